/*
 * Tests DownloadNaijAcivity, the promo screen. Without extras it shows a placeholder image and a
 * download title from resources. A tap on its layout starts the other app's launcher activity in a
 * new task and finishes when that package is installed; otherwise it opens the store page for that
 * package and stays open. The installed case is simulated by registering a package, an activity
 * and a launcher intent filter with Robolectric's package manager.
 */
package com.elbenia.nigerianelections.ui.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.nigerianelections.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadNaijAcivityTest {

    /**
     * The package the screen launches or sends the user to in the store.
     */
    private static final String OTHER_APP = "com.elbenia.android";

    @Test
    public void withoutExtrasShowsThePlaceholderAndTheDownloadTitle() {
        // Built with no intent extras, so every field falls back to its default.
        ActivityController<DownloadNaijAcivity> c = Robolectric.buildActivity(DownloadNaijAcivity.class).setup();
        ImageView image = (ImageView) c.get().findViewById(R.id.news_item_image);
        // getCreatedFromResId shows the drawable came from the placeholder resource.
        assertEquals(R.drawable.dummy, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(c.get().getString(R.string.click_to_downlaod),
                ((TextView) c.get().findViewById(R.id.news_item_title)).getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void tapLaunchesTheOtherAppWhenInstalled() {
        ActivityController<DownloadNaijAcivity> c = Robolectric.buildActivity(DownloadNaijAcivity.class).setup();
        // The package alone is not enough: a launcher activity with a MAIN/LAUNCHER filter must
        // resolve for the launch to happen.
        ShadowPackageManager pm = shadowOf(c.get().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER_APP;
        pm.installPackage(info);
        ComponentName main = new ComponentName(OTHER_APP, OTHER_APP + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        // The click listener sits on the whole layout, not only on the image or title.
        c.get().findViewById(R.id.download_naij_layout).performClick();
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        // The other app starts in its own task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The screen finishes after launching the other app.
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void tapOpensTheStorePageWhenNotInstalled() {
        ActivityController<DownloadNaijAcivity> c = Robolectric.buildActivity(DownloadNaijAcivity.class).setup();
        // With nothing installed, the launch intent does not resolve, so the tap falls back to the
        // store.
        c.get().findViewById(R.id.download_naij_layout).performClick();
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The store link is built from the same package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + OTHER_APP,
                started.getData().toString());
        // Unlike the installed case, the screen stays open after sending the user to the store.
        assertFalse(c.get().isFinishing());
        c.pause().stop().destroy();
    }
}
