/*
 * Robolectric tests of the vote tab, PollResultsFragment, and the results tab,
 * RealPollResultsFragment, both reached from MainActivity. Before each test the device is booted
 * and the backend reset. openTab builds a MainActivity, records its controller for teardown, taps
 * a tab and returns that fragment's view. pick, vote and stored drive the list, the vote button
 * and the database. draw renders a chart onto a canvas whose Robolectric shadow records the texts
 * and rects drawn. The tests cover an accepted vote, a refused vote, an empty registration id, a
 * second screen voting after a first, and the results tab before and after real results are shown.
 */
package com.elbenia.nigerianelections.ui.fragments;

import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elbenia.nigerianelections.AppHelper;
import com.elbenia.nigerianelections.MainActivity;
import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.db.CandidateRepository;
import com.elbenia.nigerianelections.ui.widgets.CandidatesResultsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import election.CandidateModelDb;
import host.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vote tab, its chart and the results tab, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class VoteAndResultsTabsTest {

    /**
     * Every controller openTab builds, so closeActivities can destroy each one, including when a
     * test opened two.
     */
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    @Before
    public void cleanServer() {
        // Runs before each test, so each starts with the device id set and the backend reset.
        AppStart.bootDevice();
        BackendServer.startOnce(AppStart.BACKEND_PORT).reset();
    }

    @After
    public void closeActivities() {
        for (ActivityController<MainActivity> c : launched) {
            c.pause().stop().destroy();
        }
    }

    /** Starts the app (it registers the device, tab 0 stores the candidates), then taps a tab. */
    private View openTab(int tab, Class<? extends Fragment> fragmentClass) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(controller);
        AppStart.settle(3000);
        // The tab strip is the first child of the tabs layout; child tab of the strip is the tab's
        // button, counting from 0.
        ViewGroup strip = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(tab).performClick();
        AppStart.settle(500);
        // Returns the view of the first attached fragment of the given class; if none is found
        // after the tap, the test fails naming the class.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + fragmentClass.getSimpleName());
    }

    /** Taps the candidate row at list position (0 is the header), or its radio button; gives the name. */
    private static String pick(View tab, int position, boolean radio) {
        ListView list = (ListView) tab.findViewById(android.R.id.list);
        // ListView holds only its visible rows, so the adapter position is shifted by the first
        // visible position; a position off screen gives a null row and fails.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        (radio ? row.findViewById(R.id.candidate_radio_button) : row).performClick();
        AppStart.settle(100);
        // The row is fetched again after the click, since the list may rebind its children when
        // the selection changes.
        row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Whichever was tapped, the row or its radio button, the radio must end up checked and the
        // vote button visible.
        assertTrue(((RadioButton) row.findViewById(R.id.candidate_radio_button)).isChecked());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.make_vote).getVisibility());
        return ((TextView) row.findViewById(R.id.candidate_name)).getText().toString();
    }

    private static void vote(View tab) {
        View button = tab.findViewById(R.id.make_vote);
        button.performClick();
        // The button must be disabled right after the click, before any answer; settle then allows
        // up to two seconds for the answer.
        assertFalse(button.isEnabled());
        AppStart.settle(2000);
    }

    private static CandidateModelDb stored(View tab, String name) {
        // The first stored candidate with this name wins; no match fails the test.
        for (CandidateModelDb c : CandidateRepository.getAllCandidates(tab.getContext())) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        throw new AssertionError("not stored: " + name);
    }

    /** Lets the bars' animation end and draws the chart: its texts are name, percent, name, ... */
    private static ShadowCanvas draw(View chart) {
        // Advances the main looper ten seconds so the bars' animation has reached its end before
        // drawing.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Canvas canvas = new Canvas();
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    private static void assertChartShown(View tab, boolean shown) {
        // Chart and vote form swap visibility: shown means chart VISIBLE and form GONE, otherwise
        // the reverse.
        assertEquals(shown ? View.VISIBLE : View.GONE, tab.findViewById(R.id.show_poll_results_view).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, tab.findViewById(R.id.make_vote_layout).getVisibility());
    }

    @Test
    public void aVoteTheServerAcceptsIsStoredAndCountedOnceAndTheChartShows() {
        View tab = openTab(1, PollResultsFragment.class);
        // Position 2 is the second candidate row, since 0 is the header.
        String name = pick(tab, 2, false);
        // The count is read before voting, so the check below proves exactly one vote was added.
        long before = stored(tab, name).getResultVotes();

        vote(tab);

        // The device's own vote is stored as the picked candidate.
        assertEquals(name, AppHelper.getInstance().getMyVote(tab.getContext()).getName());
        assertEquals(before + 1, (long) stored(tab, name).getResultVotes());
        assertChartShown(tab, true);
    }

    @Test
    public void aVoteTheServerRefusesShowsTheErrorAndKeepsTheList() {
        View tab = openTab(1, PollResultsFragment.class);
        pick(tab, 1, true); // the first pick on a radio button also brings the vote button
        BackendServer.startOnce(AppStart.BACKEND_PORT).reset(); // the server forgets the device: result 0
        ShadowToast.reset();

        vote(tab);

        // On refusal the internet_error toast shows, the list stays, the button is enabled again
        // and no vote of this device is stored.
        assertEquals(tab.getContext().getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertChartShown(tab, false);
        assertTrue(tab.findViewById(R.id.make_vote).isEnabled());
        assertNull(AppHelper.getInstance().getMyVote(tab.getContext()));
    }

    @Test
    public void aVoteBeforeTheDeviceHasAnIdShowsTheErrorAndKeepsTheButton() {
        View tab = openTab(1, PollResultsFragment.class);
        pick(tab, 1, false);
        // Clears the stored registration id to an empty string, so the vote is tried without an
        // id.
        AppHelper.getInstance().storeRegistrationId(tab.getContext(), "");
        ShadowToast.reset();

        // Clicks the button directly rather than through vote, which asserts that the button is
        // disabled right after the click.
        tab.findViewById(R.id.make_vote).performClick();
        AppStart.settle(500);

        assertEquals(tab.getContext().getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertTrue(tab.findViewById(R.id.make_vote).isEnabled());
        assertChartShown(tab, false);
    }

    @Test
    public void alreadyVotedShowsTheChartOfEachCandidatesShare() {
        View first = openTab(1, PollResultsFragment.class);
        // Two MainActivity instances, each on the vote tab; both are in launched.
        View second = openTab(1, PollResultsFragment.class);
        pick(first, 1, false);
        vote(first);
        pick(second, 3, false); // a screen still showing the list: the server answers 2

        vote(second);

        assertChartShown(second, true);
        View chart = second.findViewById(R.id.poll_results);
        // A new CandidatesResultsView with no data draws no text, so the texts counted below come
        // from the data bound to the chart.
        assertEquals(0, draw(new CandidatesResultsView(chart.getContext())).getTextHistoryCount());
        ShadowCanvas drawn = draw(chart);
        // getAllCandidatesMaxVote gives the order in which the chart must draw its bars.
        List<CandidateModelDb> candidates = CandidateRepository.getAllCandidatesMaxVote(chart.getContext());
        long sum = 0;
        for (CandidateModelDb c : candidates) {
            sum += c.getResultVotes();
        }
        // Two texts per candidate, name then percent.
        assertEquals(2 * candidates.size(), drawn.getTextHistoryCount());
        for (int i = 0; i < candidates.size(); i++) {
            // Example: with 3 votes of 8 the share is 37.5, so the label is 37% because the int
            // cast truncates, and the bar ends at 37.5% of the chart width, allowed 1 pixel off.
            float share = 100f * candidates.get(i).getResultVotes() / sum;
            assertEquals(candidates.get(i).getName(), drawn.getDrawnTextEvent(2 * i).text);
            assertEquals((int) share + "%", drawn.getDrawnTextEvent(2 * i + 1).text);
            // Each candidate draws one rect, the i-th, whose right edge marks its share of the
            // width.
            assertEquals(chart.getWidth() * share / 100, drawn.getDrawnRect(i).right, 1);
        }
    }

    @Test
    public void theResultsTabShowsTheRealChartOrThatResultsAreNotOutYet() {
        // Tab 2 is the results tab. With the backend reset it shows the schedule and the
        // real_results_empty text, and hides the chart and the congratulation view.
        View tab = openTab(2, RealPollResultsFragment.class);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.real_poll_schedule).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.real_poll_results_scroll).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.congratulation_view).getVisibility());
        assertEquals(tab.getContext().getString(R.string.real_results_empty),
                ((TextView) tab.findViewById(R.id.back_counter)).getText().toString());

        // Real results are turned on at the backend, then a new MainActivity is opened so the tab
        // loads again under that setting.
        BackendServer.startOnce(AppStart.BACKEND_PORT).setDisplayRealVote(true);
        tab = openTab(2, RealPollResultsFragment.class);
        assertEquals(View.GONE, tab.findViewById(R.id.real_poll_schedule).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.real_poll_results_scroll).getVisibility());
        ShadowCanvas drawn = draw(tab.findViewById(R.id.real_poll_results));
        List<CandidateModelDb> candidates = CandidateRepository.getAllCandidatesMaxVote(tab.getContext());
        assertEquals(2 * candidates.size(), drawn.getTextHistoryCount());
        for (int i = 0; i < candidates.size(); i++) {
            // Only the percent texts, at odd indexes, are checked; each is the stored real votes
            // percent followed by %.
            assertEquals(candidates.get(i).getRealVotesPercent() + "%", drawn.getDrawnTextEvent(2 * i + 1).text);
        }
    }
}
