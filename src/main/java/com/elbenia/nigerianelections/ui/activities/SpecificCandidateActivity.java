package com.elbenia.nigerianelections.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.elbenia.nigerianelections.ui.fragments.SpecificCandidateFragment;

/**
 * Hosts SpecificCandidateFragment, which gets the intent's extras (CANDIDATE_ID_EXTRA,
 * TAG_ID_EXTRA) as its arguments. Up closes the screen.
 */
public class SpecificCandidateActivity extends ActionBarActivity {

    /**
     * Id of the fragment container built in code; below the range of aapt's ids (0x7f...), so it
     * clashes with no resource id.
     */
    private static final int CONTAINER_ID = 0x00c0ffee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            final Fragment fragment = new SpecificCandidateFragment();
            final Bundle args = getIntent().getExtras();
            fragment.setArguments(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
