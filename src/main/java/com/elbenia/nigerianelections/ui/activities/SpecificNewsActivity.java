package com.elbenia.nigerianelections.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.ui.fragments.SpecificNewsFragment;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Hosts SpecificNewsFragment, which gets the intent's extras (NEWS_ID_EXTRA) as its arguments,
 * with an anchored banner pinned at the bottom over it. The banner starts hidden; the fragment
 * shows it while its inline ad is scrolled away. Up closes the screen.
 */
public class SpecificNewsActivity extends ActionBarActivity {

    /**
     * Id of the fragment container built in code; below the range of aapt's ids (0x7f...), so it
     * clashes with no resource id.
     */
    private static final int CONTAINER_ID = 0x00c0ffef;

    private PublisherAdView mAnchorAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout root = new FrameLayout(this);

        final FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // added after the container, so it is drawn over the fragment
        mAnchorAdView = new PublisherAdView(this);
        mAnchorAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id_banner));
        mAnchorAdView.setAdSizes(AdSize.BANNER);
        mAnchorAdView.setVisibility(View.GONE);
        root.addView(mAnchorAdView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mAnchorAdView.loadAd(new PublisherAdRequest.Builder().build());

        setContentView(root);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            final Fragment fragment = new SpecificNewsFragment();
            final Bundle args = getIntent().getExtras();
            fragment.setArguments(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
        }
    }

    /**
     * The anchored banner; the fragment toggles its visibility.
     */
    public View getAnchorAdView() {
        return mAnchorAdView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAnchorAdView != null) {
            mAnchorAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mAnchorAdView != null) {
            mAnchorAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAnchorAdView != null) {
            mAnchorAdView.destroy();
        }
        super.onDestroy();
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
