/*
 * Exercises the push path: a GCM RECEIVE broadcast reaches the app's receiver, which starts
 * GcmIntentService while holding a wake lock. The service then posts a notification whose tap
 * intent opens a screen. push sends the broadcast, runs the started service synchronously, checks
 * that the wake lock is taken before and released after, and returns the posted notifications. The
 * tests cover a news push, with and without a message; the promo push and its extras; and unknown,
 * empty and control pushes, which post nothing.
 */
package com.elbenia.nigerianelections.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.ui.activities.DownloadNaijAcivity;
import com.elbenia.nigerianelections.ui.activities.SpecificNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import backend.BackendServer;
import host.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push broadcast, the notification it posts and the screen its tap opens. */
@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {

    /**
     * The broadcast, the started service and the notification manager are all read through this
     * one application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the push as GCM does and runs the service the receiver starts; returns what it posted. */
    private List<Notification> push(Bundle data) {
        // The category and package limit delivery to this app's receiver, as with a real GCM
        // delivery.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtras(data);
        // Idling the main looper delivers the broadcast, and the receiver records the service
        // start.
        app.sendOrderedBroadcast(receive, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The wake lock must already be held when the service is started, before it does any work.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // handleIntent runs the service's work on the test thread, so the notifications exist once
        // it returns.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        // Released after handling: the service ends the work the receiver started under the lock.
        assertFalse("wake lock released", ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static Bundle data(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }

    @Test
    public void newsPushOpensTheNewsPageOfItsId() {
        AppStart.bootDevice();
        // The server is needed here because the tapped page fetches the post by its id.
        BackendServer.startOnce(80).reset();
        List<Notification> shown = push(data("type", "news", "id", "366002",
                "msg", "Six candidates sign peace accord"));
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Nigerian Elections", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Six candidates sign peace accord",
                n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Share", n.actions[0].title.toString());
        // The push carries no image key, yet a large icon is set.
        assertNotNull("fallback icon", n.getLargeIcon());
        // The pending intent's saved intent is what a tap would start, so the page can be built
        // from it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SpecificNewsActivity.class.getName(), tap.getComponent().getClassName());

        ActivityController<SpecificNewsActivity> page =
                Robolectric.buildActivity(SpecificNewsActivity.class, tap).setup();
        AppStart.settle(3000);
        TextView title = (TextView) page.get().findViewById(R.id.specific_news_item_title);
        // The page shows the post's full title from the backend, not the push message.
        assertEquals("Six candidates sign peace accord ahead of the vote", title.getText().toString());
        page.pause().stop().destroy();
    }

    @Test
    public void newsPushWithoutMessageStillNotifies() {
        // No server is needed: only the notification is checked.
        List<Notification> shown = push(data("type", "news", "id", "366002"));
        assertEquals(1, shown.size());
        // A missing msg becomes empty big text rather than skipping the notification.
        assertEquals("", shown.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void naijPushOpensThePromoScreenWithItsExtras() {
        // Each extra is passed through to the promo screen, and msg becomes its title.
        List<Notification> shown = push(data("type", "naij_app_news", "msg", "Get the news app",
                "image", "http://localhost/img/a.png", "short_description", "All the news",
                "banner", "http://localhost/b.png"));
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(DownloadNaijAcivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Get the news app", tap.getStringExtra(DownloadNaijAcivity.NEWS_TITLE_EXTRA));
        assertEquals("All the news", tap.getStringExtra(DownloadNaijAcivity.NEWS_DESC_EXTRA));
        assertEquals("http://localhost/b.png", tap.getStringExtra(DownloadNaijAcivity.NEWS_BANNER_EXTRA));
        assertEquals("http://localhost/img/a.png", tap.getStringExtra(DownloadNaijAcivity.NEWS_IMAGE_EXTRA));

        // The promo screen is built from the tap intent and shows the title and description
        // without any network call.
        ActivityController<DownloadNaijAcivity> promo =
                Robolectric.buildActivity(DownloadNaijAcivity.class, tap).setup();
        assertEquals("Get the news app",
                ((TextView) promo.get().findViewById(R.id.news_item_title)).getText().toString());
        assertEquals("All the news",
                ((TextView) promo.get().findViewById(R.id.short_description)).getText().toString());
        promo.pause().stop().destroy();
    }

    @Test
    public void otherPushesShowNothing() {
        // an unknown type, an empty push, and a GCM control message (not a "gcm" message)
        assertTrue(push(data("type", "poll", "msg", "unknown type")).isEmpty());
        // Each call sees all notifications posted so far in the test, so any earlier post would
        // also make later checks fail.
        assertTrue(push(data()).isEmpty());
        // The message_type key takes precedence over the news type and id.
        assertTrue(push(data("message_type", "deleted_messages", "type", "news", "id", "1")).isEmpty());
    }
}
