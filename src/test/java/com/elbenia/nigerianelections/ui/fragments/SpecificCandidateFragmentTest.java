/*
 * Robolectric tests of SpecificCandidateActivity. The first opens it the way a user does: it
 * clicks the first card in MainActivity and builds the page from the intent that click recorded.
 * It then checks the title, the information paragraphs, the tag's news list and its click-through,
 * the header and action bar layout and fade, and the vote button's return intent. The second
 * stores a one-paragraph candidate straight in the database and holds the main thread so the news
 * loader finishes first. texts walks the view tree, and actionBarAlpha reads the action bar's
 * background by reflection.
 */
package com.elbenia.nigerianelections.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbenia.nigerianelections.MainActivity;
import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.db.CandidateRepository;
import com.elbenia.nigerianelections.ui.activities.SpecificCandidateActivity;
import com.elbenia.nigerianelections.ui.activities.SpecificNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import election.CandidateModelDb;
import election.VeepModelDb;
import host.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecificCandidateFragmentTest {

    /**
     * Depth-first walk that adds each TextView's trimmed text in layout order. A TextView is not
     * descended into, and views that are neither TextView nor ViewGroup add nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The alpha of the background the action bar draws. */
    private static int actionBarAlpha(SpecificCandidateActivity activity) throws Exception {
        View bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // getDeclaredField looks only at the container's own runtime class, not its superclasses.
        Field background = bar.getClass().getDeclaredField("mBackground");
        background.setAccessible(true);
        // Alpha runs from 0, transparent, to 255, opaque; the test expects 0 before scrolling and
        // 255 after.
        return ((Drawable) background.get(bar)).getAlpha();
    }

    @Test
    public void cardOpensThePageWithNameInformationNewsAndVoteButton() throws Exception {
        AppStart.bootDevice();
        BackendServer.startOnce(AppStart.BACKEND_PORT).reset();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.settle(4000);
        // Under Robolectric the click only records the intent; the next lines take it and build
        // the page from it, so the page gets the extras the app itself sends.
        main.get().findViewById(R.id.candidate_0).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<SpecificCandidateActivity> page =
                Robolectric.buildActivity(SpecificCandidateActivity.class, opened).setup();
        AppStart.settle(3000);
        SpecificCandidateActivity activity = page.get();

        // The title is the candidate's name, the first entry of the candidates order.
        assertEquals("Emeka Adeyemi-Bello", activity.getSupportActionBar().getTitle());
        List<String> information = new ArrayList<>();
        texts(activity.findViewById(R.id.specific_candidate_information), information);
        // Four texts: three information paragraphs, then a running-mate line built from the stored
        // running mate's name and place.
        assertEquals(Arrays.asList(
                "Born in Enugu in 1958, Emeka Adeyemi-Bello studied civil engineering before running"
                        + " a road construction firm for twenty years.",
                "He served two terms as governor of a central state, where he is remembered for a"
                        + " rural electrification programme.",
                "His campaign promises a national power grid overhaul, free primary school meals and"
                        + " a smaller cabinet.",
                "Running mate: Halima Sule Danjuma, born in Bauchi."), information);

        // the news of the candidate's tag (205), newest first, under a title
        ViewGroup news = (ViewGroup) activity.findViewById(R.id.candidate_news);
        List<String> titles = new ArrayList<>();
        // Starts at 1 because child 0 is the section title, not a news row.
        for (int i = 1; i < news.getChildCount(); i++) {
            titles.add(((TextView) news.getChildAt(i).findViewById(R.id.news_item_title)).getText().toString());
        }
        assertEquals(Arrays.asList("UPA running mate tours the north", "Adeyemi-Bello meets traders in Aba",
                "UPA unveils power plan", "Adeyemi-Bello campaigns in Enugu"), titles);
        // Child 2 is the second news row, "Adeyemi-Bello meets traders in Aba", whose news id is
        // expected to be 366103.
        news.getChildAt(2).performClick();
        Intent newsPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecificNewsActivity.class.getName(), newsPage.getComponent().getClassName());
        // The news id is read as a long with default -1, so a missing extra fails the check.
        assertEquals(366103L, newsPage.getLongExtra(SpecificNewsFragment.NEWS_ID_EXTRA, -1));

        // the header sits above the content and under the action bar, which is clear at the top
        // and opaque once the header has scrolled away
        View header = activity.findViewById(R.id.header_view);
        // getLocationOnScreen fills index 0 with x and index 1 with y; only y is compared.
        int[] headerAt = new int[2];
        int[] contentAt = new int[2];
        int[] barAt = new int[2];
        header.getLocationOnScreen(headerAt);
        activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container).getLocationOnScreen(barAt);
        // Equal tops mean the header starts at the top of the window, behind the action bar rather
        // than below it.
        assertEquals(barAt[1], headerAt[1]);
        activity.findViewById(R.id.specific_candidate_information).getLocationOnScreen(contentAt);
        // The content's top is at or below the header's bottom, so no information text is covered
        // by the header.
        assertTrue(headerAt[1] + header.getHeight() <= contentAt[1]);
        assertEquals(0, actionBarAlpha(activity));
        ((View) header.getParent().getParent().getParent()).scrollTo(0, header.getHeight());
        // The scroll view is reached as the header's third ancestor. Scrolling it by exactly the
        // header's height moves the header fully off screen, so the bar's background must be fully
        // opaque.
        assertEquals(255, actionBarAlpha(activity));

        // The floating vote button leads back to MainActivity instead of voting on this page.
        activity.findViewById(R.id.vote_floating).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Tab 1 is the vote tab; the default -1 makes a missing extra fail.
        assertEquals(1, back.getIntExtra(MainActivity.SWITCH_TO_TAB, -1));
        // FLAG_ACTIVITY_CLEAR_TOP returns to the MainActivity already in the task instead of
        // stacking a new one above the page.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The page is destroyed before main, the reverse of the order they were created in.
        page.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void newsDeliveredBeforeAnInformationWithNoAdIsShown() throws Exception {
        AppStart.bootDevice();
        BackendServer.startOnce(AppStart.BACKEND_PORT).reset();
        Context context = RuntimeEnvironment.getApplication();
        // Builds a candidate by hand with votes key 99 and tag 206 and stores it with an empty
        // running mate, so the page finds it in the database without any fetch.
        CandidateModelDb candidate = new CandidateModelDb();
        candidate.setVotesKey(99L);
        candidate.setName("Ada Short");
        candidate.setTagId(206);
        // Escaped HTML with a single paragraph.
        candidate.setInformation("&lt;p&gt;One paragraph, so no inline ad.&lt;/p&gt;");
        CandidateRepository.insertOrUpdate(context, candidate, new VeepModelDb());
        // The extras use the same keys and types as the intent a card click sends: a long id and
        // an int tag.
        Intent intent = new Intent(context, SpecificCandidateActivity.class)
                .putExtra("CANDIDATE_ID_EXTRA", 99L).putExtra("TAG_ID_EXTRA", 206);
        // the main thread is busy while both loaders finish: the news arrives before the
        // information view is generated
        ActivityController<SpecificCandidateActivity> page = Robolectric
                .buildActivity(SpecificCandidateActivity.class, intent).create().start().postCreate(null).resume();
        // Thread.sleep blocks the test thread, which is also the main looper's thread, so nothing
        // posted to the looper runs during these two seconds.
        Thread.sleep(2000);
        // Only now is the window made visible; settle then runs the queued loader results in the
        // order they were posted.
        page.visible();
        AppStart.settle(2000);

        // the title and the tag's three posts
        assertEquals(4, ((ViewGroup) page.get().findViewById(R.id.candidate_news)).getChildCount());
        // A title row plus three news rows gives four children.
        page.pause().stop().destroy();
    }
}
