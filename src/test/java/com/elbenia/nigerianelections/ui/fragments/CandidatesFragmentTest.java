/*
 * Robolectric tests of the candidates tab in MainActivity. Each screen test boots the device
 * through AppStart, resets the backend, sets the activity up and lets the loaders run with
 * AppStart.settle before reading any view. shownNames flattens the two cards and the two-cell rows
 * of the other-candidates table into one list, so the whole screen is compared with VOTE_ORDER in
 * a single assertion. The tests also check three further paths: a table cell starts
 * SpecificCandidateActivity with its candidate's extras, RealResultsModel deserializes from JSON,
 * and a refresh with the backend stopped keeps the stored list and ends the spinner.
 */
package com.elbenia.nigerianelections.ui.fragments;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbenia.nigerianelections.MainActivity;
import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.db.CandidateRepository;
import com.elbenia.nigerianelections.models.RealResultsModel;
import com.elbenia.nigerianelections.ui.activities.SpecificCandidateActivity;

import org.droidparts.persist.serializer.JSONSerializer;
import org.json.JSONObject;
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
import host.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CandidatesFragmentTest {

    /**
     * Expected display order of the six candidates. The first two fill the cards and the other
     * four fill the table two per row; both screen tests compare against this list.
     */
    private static final List<String> VOTE_ORDER = Arrays.asList("Emeka Adeyemi-Bello",
            "Ibrahim Musa Garba", "Folake Adeola Martins", "Chidi Okorie Nnamdi",
            "Oluwaseun Bankole Adewale", "Grace Amina Etim");

    /** The names on the two cards, then the table's cells row by row. */
    static List<String> shownNames(MainActivity activity) {
        List<String> names = new ArrayList<>();
        // Cards come first, candidate_0 then candidate_1, so the list starts with the two card
        // names.
        for (int card : new int[]{R.id.candidate_0, R.id.candidate_1}) {
            names.add(text(activity.findViewById(card), R.id.candidate_name));
        }
        ViewGroup table = (ViewGroup) activity.findViewById(R.id.other_candidates);
        for (int i = 0; i < table.getChildCount(); i++) {
            for (int cell : new int[]{R.id.row_1, R.id.row_2}) {
                View name = table.getChildAt(i).findViewById(cell).findViewById(R.id.candidate_name);
                // A cell with no candidate_name view adds nothing instead of failing the cast.
                if (name != null) {
                    names.add(((TextView) name).getText().toString());
                }
            }
        }
        return names;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if parent has no such view.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void tabFillsTheCardsAndTheTableInVoteOrder() {
        AppStart.bootDevice();
        BackendServer.startOnce(AppStart.BACKEND_PORT).reset();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the main looper and real time for up to four seconds, so the loaders' background
        // threads finish and the fragment binds before the assertions.
        AppStart.settle(4000);
        MainActivity activity = main.get();

        assertEquals(VOTE_ORDER, shownNames(activity));
        View first = activity.findViewById(R.id.candidate_0);
        assertEquals("United Progress Alliance (UPA)", text(first, R.id.candidate_party));
        assertEquals("Born in Enugu in 1958, Emeka Adeyemi-Bello studied civil engineering before"
                + " running a road construction firm for twenty years.",
                text(first, R.id.candidate_description));
        // The progress spinner must be hidden once the data is bound.
        assertEquals(View.GONE, activity.findViewById(android.R.id.progress).getVisibility());
        // Reads candidate 11 straight from the database, showing that the load also stored the
        // running mate's place.
        assertEquals("Bauchi", CandidateRepository.getCandidateForIdInDb(activity, 11).getVeepModelDb().getPlace());

        // a table cell opens the page of its candidate: votes key and tag
        ViewGroup table = (ViewGroup) activity.findViewById(R.id.other_candidates);
        // Child 1 of the table, second cell: by the VOTE_ORDER layout this is the last table name,
        // Grace Amina Etim.
        table.getChildAt(1).findViewById(R.id.row_2).performClick();
        // Returns null if the click started nothing, which would fail on the next line.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecificCandidateActivity.class.getName(), page.getComponent().getClassName());
        // The id extra is read as a long with default -1, so a missing or int-typed extra gives
        // -1, not 16.
        assertEquals(16L, page.getLongExtra("CANDIDATE_ID_EXTRA", -1));
        assertEquals(101, page.getExtras().getInt("TAG_ID_EXTRA"));
        // Takes the activity through pause, stop and destroy so it does not outlive the test.
        main.pause().stop().destroy();
    }

    @Test
    public void realResultsReadTheirTitleFromTheTitleKey() throws Exception {
        // JSONSerializer maps the JSON keys onto RealResultsModel's fields; count is present in
        // the input but not asserted.
        RealResultsModel results = new JSONSerializer<>(RealResultsModel.class, RuntimeEnvironment.getApplication())
                .deserialize(new JSONObject("{\"count\":5,\"percent\":47,\"title\":\"North\"}"));
        assertEquals("North", results.getTitle());
        assertEquals(47, results.getPercent());
    }

    @Test
    public void failedFetchKeepsTheStoredCandidatesAndStopsTheSpinner() throws Exception {
        AppStart.bootDevice();
        BackendServer.startOnce(AppStart.BACKEND_PORT).reset();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.settle(4000);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.get().findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener; reading
        // it by reflection lets the test fire a refresh without a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Stops the backend only after the first load, so the candidates are already stored when
        // the refresh fails.
        BackendServer.startOnce(AppStart.BACKEND_PORT).stop();
        try {
            // the user pulls to refresh while the backend can't be reached
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // The spinner must already be on when onRefresh returns, before any network answer.
            assertTrue(swipe.isRefreshing());
            AppStart.settle(3000);
            assertFalse(swipe.isRefreshing());
            assertEquals(VOTE_ORDER, shownNames(main.get()));
        } finally {
            // Being in finally, this runs even when an assertion fails, so the backend stopped
            // above is started again for the tests that follow.
            BackendServer.startOnce(AppStart.BACKEND_PORT);
            main.pause().stop().destroy();
        }
    }
}
