package com.elbenia.nigerianelections.ui;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Small helpers for the support action bar of the app's screens.
 */
public class ActionBarController {

    private ActionBarController() {
    }

    /**
     * Sets the title when the activity is an ActionBarActivity with an action bar; otherwise
     * does nothing.
     */
    public static void setActionBarTitle(Activity activity, String title) {
        if (activity instanceof ActionBarActivity) {
            final ActionBar actionBar = ((ActionBarActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }
}
