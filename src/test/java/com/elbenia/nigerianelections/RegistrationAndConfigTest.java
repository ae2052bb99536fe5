/*
 * Tests how MainActivity's start registers the device with the backend and stores the config
 * through AppHelper. Before each test, the device is booted and the server is reset. launch then
 * opens MainActivity on a tab and settles so the network work completes. The tests check that a
 * registration is submitted once and not resent, and that config values (tag id,
 * display-real-vote, voted flag) are stored. They also check that a changed voted flag posts
 * exactly one EventBus event, and that with no server nothing is marked submitted and the next
 * launch retries.
 */
package com.elbenia.nigerianelections;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elbenia.nigerianelections.models.EventBusModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import host.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Device registration and the config refresh, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationAndConfigTest {

    /**
     * The expected registration id is this value repeated; see repeatedAndroidId.
     */
    private static final String ANDROID_ID = "5f3a9c0e12b47d68";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Singleton whose getters read the stored registration and config for the given context.
     */
    private final AppHelper prefs = AppHelper.getInstance();
    private BackendServer server;

    /**
     * Each test starts from a server reset to its initial data, so registration counts start at
     * zero.
     */
    @Before
    public void cleanServer() {
        AppStart.bootDevice();
        server = BackendServer.startOnce(AppStart.BACKEND_PORT);
        server.reset();
    }

    /**
     * The tab index goes in SWITCH_TO_TAB. The 3 s settle lets the registration and config
     * requests finish before the caller asserts.
     */
    private ActivityController<MainActivity> launch(int tab) {
        Intent intent = new Intent(context, MainActivity.class).putExtra(MainActivity.SWITCH_TO_TAB, tab);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppStart.settle(3000);
        return controller;
    }

    /**
     * Appends whole copies until the length reaches 162. For the 16-character id, 10 copies give
     * 160, which is too short, so 11 copies give 176 characters.
     */
    private static String repeatedAndroidId() {
        StringBuilder id = new StringBuilder();
        while (id.length() < 162) {
            id.append(ANDROID_ID);
        }
        return id.toString();
    }

    @Test
    public void firstLaunchRegistersAndTheNextOnlyRefreshesTheConfig() {
        // First launch: the id is stored, marked submitted, and received once by the server, and
        // the config's tag 101 is stored.
        launch(0).pause().stop().destroy();
        String regId = prefs.getRegistrationId(context);
        assertEquals(repeatedAndroidId(), regId);
        assertTrue(prefs.isRegIdSubmitted(context));
        assertEquals(1, server.registrations(regId));
        assertEquals(101, prefs.getTagId(context));

        // Second launch: the server still counts one registration, so a submitted id is not sent
        // again. The config is still fetched, as the new display-real-vote value shows.
        server.setDisplayRealVote(true);
        launch(0).pause().stop().destroy();
        assertEquals(1, server.registrations(regId));
        assertTrue(prefs.isDisplayRealVote(context));
    }

    /**
     * greenrobot EventBus finds public onEvent methods by reflection, so renaming this method
     * would stop the counting.
     */
    public static class VotedChanges {
        int count;

        public void onEvent(EventBusModel event) {
            count++;
        }
    }

    @Test
    public void configIsStoredAndAVotedChangeRefreshesTheTabs() {
        // The device thinks it voted; the server knows no vote of it and shows the real results.
        prefs.setHaveVoted(context, true);
        // The stored voted flag (true) disagrees with the server, so the config refresh must
        // change it.
        server.setDisplayRealVote(true);
        VotedChanges events = new VotedChanges();
        // Registered before the launch so the event posted during it is counted. It is
        // unregistered in finally because the default bus outlives the test.
        EventBus.getDefault().register(events);
        try {
            // Starting on News builds Results, News and How to vote: none posts events itself.
            ActivityController<MainActivity> controller = launch(3);
            assertEquals(101, prefs.getTagId(context));
            assertFalse(prefs.haveVoted(context));
            assertTrue(prefs.isDisplayRealVote(context));
            // Exactly one event: the voted flag going from true to false.
            assertEquals(1, events.count);
            // The Results tab, built before the config came, refreshed on the event.
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.real_poll_results_scroll).getVisibility());
            assertEquals(View.GONE, controller.get().findViewById(R.id.real_poll_schedule).getVisibility());
            controller.pause().stop().destroy();

            // By now the stored flag already matches the server, so a second launch posts no
            // further event.
            launch(3).pause().stop().destroy();
            assertEquals(1, events.count);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void withNoServerNothingIsSubmittedAndTheNextLaunchTriesAgain() {
        // The server is stopped before the launch, so both the registration and the config
        // requests fail.
        server.stop();
        try {
            launch(0).pause().stop().destroy();
            assertFalse(prefs.isRegIdSubmitted(context));
            // Without a config the tag stays 4545.
            assertEquals(4545, prefs.getTagId(context));
        } finally {
            // Reassigning the field keeps the rest of the test and later tests pointed at the
            // running server.
            server = BackendServer.startOnce(AppStart.BACKEND_PORT);
        }
        // The retry submits the id, and the server counts it exactly once.
        launch(0).pause().stop().destroy();
        assertTrue(prefs.isRegIdSubmitted(context));
        assertEquals(1, server.registrations(repeatedAndroidId()));
    }
}
