package com.elbenia.nigerianelections.ui;

import android.app.Activity;
import android.support.v7.app.ActionBarActivity;

/**
 * Small helpers for the support action bar of the app's screens.
 */
public class ActionBarController {

    public static void setActionBarTitle(Activity activity, String title) {
        ((ActionBarActivity) activity).getSupportActionBar().setTitle(title);
    }
}
