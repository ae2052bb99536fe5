package com.elbenia.nigerianelections.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.elbenia.nigerianelections.ui.fragments.SpecificCandidateFragment;

/**
 * Hosts SpecificCandidateFragment, which gets the intent's extras (CANDIDATE_ID_EXTRA,
 * TAG_ID_EXTRA) as its arguments. Up closes the screen.
 */
public class SpecificCandidateActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            final Fragment fragment = new SpecificCandidateFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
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
