/*
 * Drives the News screens end to end against the local backend. The tests cover the News tab's
 * paged list and a tapped row opening SpecificNewsActivity, a NewsFragment given a tag id in its
 * arguments, and a news page opened by id that is fetched and built into native views. They also
 * cover PopImageActivity closing on a single tap. Robolectric only records started activities, so
 * each test takes the recorded intent and builds the next activity from it. The screen qualifier
 * fixes the pixel width that iframe heights are scaled against.
 */
package com.elbenia.nigerianelections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.nigerianelections.ui.activities.PopImageActivity;
import com.elbenia.nigerianelections.ui.activities.SpecificNewsActivity;
import com.elbenia.nigerianelections.ui.fragments.NewsFragment;

import election.NewsModelDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.BackendServer;
import host.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The News tab, a news page and the full-screen image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTest {

    /**
     * Reads the text of the TextView with this id under root; a view of any other type fails the
     * cast.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void newsTabListsPageOneLoadsPageTwoAtTheEndAndARowOpensItsPost() {
        AppStart.bootDevice();
        BackendServer.startOnce(80).reset();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.settle(3000); // registration and config: the config's tag (101) is stored
        ((ViewGroup) ((ViewGroup) main.get().findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3).performClick();
        // Advances the main looper so the tab switch completes before the news request is given
        // time in the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.settle(3000);

        ListView list = (ListView) main.get().findViewById(R.id.news_list);
        // Page one holds ten rows, and the first is the backend's newest post for the stored tag.
        assertEquals(10, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Final rallies draw large crowds in Lagos and Kano", text(row, R.id.news_item_title));
        assertEquals("719", text(row, R.id.news_item_views_count));
        assertFalse(text(row, R.id.news_item_date).isEmpty());

        // the user scrolls to the end of the list: page 2 (the tag's last 4 posts) is appended
        for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            // Scrolls 200 px per step, at most 30 steps, and stops as soon as the last row is
            // visible. The short settle after each step lets the list react to the scroll, which
            // triggers the page-two request.
            list.scrollListBy(200);
            AppStart.settle(50);
        }
        AppStart.settle(3000);
        // 10 rows from page one plus the tag's remaining 4 gives 14, which also shows page two is
        // appended and does not replace page one.
        assertEquals(14, list.getCount());

        // The row is clicked by position. performItemClick needs the row's child view, whose index
        // counts from the first visible row: for example, first visible 9 and last 13 gives child
        // 4.
        int last = list.getLastVisiblePosition();
        String title = ((NewsModelDb) list.getItemAtPosition(last)).getTitle();
        list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, last);
        // The click only records the intent, so the page is built from it explicitly.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SpecificNewsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SpecificNewsActivity> page = Robolectric.buildActivity(SpecificNewsActivity.class, intent).setup();
        AppStart.settle(2000);
        // Matching the page title to the clicked row's model shows the intent carried that row's
        // post id.
        assertEquals(title, text(page.get().getWindow().getDecorView(), R.id.specific_news_item_title));
        page.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void aNewsListGivenATagListsThatTagsPosts() {
        AppStart.bootDevice();
        BackendServer.startOnce(80).reset();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Building the fragment by hand lets the tag come from TAG_ID_EXTRA instead of the tag
        // stored from the config.
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt(NewsFragment.TAG_ID_EXTRA, 206);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so getView() is not null after settling.
        main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppStart.settle(3000);

        ListView list = (ListView) fragment.getView().findViewById(R.id.news_list);
        assertEquals(3, list.getCount());
        // Only the first row's tag is checked; the count of 3 is the backend's post count for tag
        // 206.
        assertEquals(206, ((NewsModelDb) list.getItemAtPosition(0)).getTagId());
        main.pause().stop().destroy();
    }

    @Test
    public void aNewsPageNotStoredIsFetchedAndRenderedNatively() {
        AppStart.bootDevice();
        BackendServer.startOnce(80).reset();
        // NEWS_ID_EXTRA as an int, as a push message's notification makes it
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SpecificNewsActivity.class)
                .putExtra("NEWS_ID_EXTRA", 366126);
        // No list is involved: the page is reached only through the intent extra.
        ActivityController<SpecificNewsActivity> page = Robolectric.buildActivity(SpecificNewsActivity.class, push).setup();
        AppStart.settle(3000);

        View root = page.get().getWindow().getDecorView();
        assertEquals("How to vote", text(root, R.id.specific_news_item_title));
        assertFalse(text(root, R.id.specific_news_date).isEmpty());
        LinearLayout info = (LinearLayout) root.findViewById(R.id.specific_news_information);
        // three texts, the inline ad after the third, the picture, a text, the iframe (spinner and web view),
        // a text, the tweet
        assertTrue(((TextView) info.getChildAt(0)).getText().toString().startsWith("Voting takes place"));
        // The third text keeps a link, which is why it has a movement method set.
        TextView third = (TextView) info.getChildAt(2);
        assertTrue(third.getText().toString().contains("commission's guide"));
        assertTrue(third.getMovementMethod() != null);
        // Tag 2 marks the inline ad's container, as ElementsFactoryTest also checks.
        assertEquals(2, info.getChildAt(3).getTag());
        assertTrue(info.getChildAt(4) instanceof ImageView);
        // Children 5 and 6 are the text and the spinner before it.
        WebView web = (WebView) info.getChildAt(7);
        // The web view loads the iframe address over https.
        assertEquals("https://localhost/embed/video", shadowOf(web).getLastLoadedUrl());
        // 560x315 scaled to the 720 px wide screen
        assertEquals(405, web.getLayoutParams().height);
        // the twitter blockquote keeps its place, empty: the tweet stand-in fails to load it
        assertEquals(10, info.getChildCount());
        assertEquals(0, ((ViewGroup) info.getChildAt(9)).getChildCount());

        // Tapping the picture opens PopImageActivity, which gets the picture's address in its
        // extra.
        info.getChildAt(4).performClick();
        // The started intent is read from the application's record of started activities.
        Intent image = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://localhost/img/ballot.png", image.getStringExtra(PopImageActivity.IMAGE_URL_EXTRA));

        // The toolbar's home item finishes the page rather than opening another screen.
        shadowOf(page.get()).clickMenuItem(android.R.id.home);
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    @Test
    public void aSingleTapClosesTheFullScreenImage() {
        // No backend is reset: the image address is only passed in the extra.
        AppStart.bootDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopImageActivity.class)
                .putExtra(PopImageActivity.IMAGE_URL_EXTRA, "http://localhost/img/ballot.png");
        ActivityController<PopImageActivity> pop = Robolectric.buildActivity(PopImageActivity.class, intent).setup();
        AppStart.settle(1000);
        Activity activity = pop.get();
        View image = activity.findViewById(R.id.scalable_image);
        // Down and up at the same point, 50 ms apart, make one tap.
        long t = android.os.SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 600, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 600, 0));
        assertFalse(activity.isFinishing()); // a single tap is told only once no second tap follows
        // 400 ms of looper time passes the platform's default 300 ms double-tap timeout, so the
        // single tap is then delivered and the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(activity.isFinishing());
        pop.pause().stop().destroy();
    }
}
