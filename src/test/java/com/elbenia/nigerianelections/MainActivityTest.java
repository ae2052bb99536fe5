/*
 * Checks that MainActivity's tab bar shows exactly five tabs, in order, reading each tab's label
 * as text.
 */
package com.elbenia.nigerianelections;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheFiveTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first child of the tabs view is the strip, with one TextView per tab. A tab that is
        // not a TextView would fail the cast before any assertion runs.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        String[] shown = new String[strip.getChildCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((TextView) strip.getChildAt(i)).getText().toString();
        }
        assertArrayEquals(new String[]{"CANDIDATES", "VOTE", "RESULTS", "NEWS", "HOW TO VOTE"}, shown);
    }
}
