/*
 * Checks that MainActivity, started with SWITCH_TO_TAB set to 4, shows the "How to vote" post with
 * its first paragraph and no running spinner. The test launches once with the local backend up,
 * then stops the backend and launches again, expecting the same content. The second launch
 * therefore passes only if the first launch kept the post on the device. The backend is restarted
 * in a finally block, so a failed assertion still leaves it running for the tests that follow.
 */
package com.elbenia.nigerianelections;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import host.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The How to vote tab shows post 366126, fetched once and then read from the database. */
@RunWith(RobolectricTestRunner.class)
public class HowToVoteTest {

    /**
     * Both launches use these checks. The progress view is looked up inside the title's parent,
     * and GONE there means the load finished rather than stalled.
     */
    private static void assertShowsHowToVote(MainActivity activity) {
        TextView title = (TextView) activity.findViewById(R.id.specific_news_item_title);
        assertEquals("How to vote", title.getText().toString());
        LinearLayout info = (LinearLayout) activity.findViewById(R.id.specific_news_information);
        assertTrue(((TextView) info.getChildAt(0)).getText().toString().startsWith("Voting takes place"));
        assertEquals(View.GONE, ((View) title.getParent()).findViewById(android.R.id.progress).getVisibility());
    }

    @Test
    public void howToVoteTabShowsThePostAndKeepsItWithoutTheServer() {
        AppStart.bootDevice();
        BackendServer.startOnce(80).reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.SWITCH_TO_TAB, 4);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Gives the fetch and the rendering time to finish before anything is read.
        AppStart.settle(3000);
        assertShowsHowToVote(first.get());
        first.pause().stop().destroy();

        // With the server down from here on, the page can only come from what the first launch
        // stored.
        BackendServer.startOnce(80).stop();
        try {
            ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, intent).setup();
            AppStart.settle(2000);
            assertShowsHowToVote(again.get());
            again.pause().stop().destroy();
        } finally {
            // Runs whether or not the assertions passed, so later tests do not find the backend
            // stopped.
            BackendServer.startOnce(80);
        }
    }
}
