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

    private PublisherAdView mAnchorAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAnchorAdView = new PublisherAdView(this);
        mAnchorAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id_banner));
        mAnchorAdView.setAdSizes(AdSize.BANNER);
        mAnchorAdView.setVisibility(View.GONE);
        mAnchorAdView.loadAd(new PublisherAdRequest.Builder().build());

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            final Fragment fragment = new SpecificNewsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's view is in place by now, so the banner is drawn over it.
        addContentView(mAnchorAdView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * The anchored banner; the fragment toggles its visibility.
     */
    public View getAnchorAdView() {
        return mAnchorAdView;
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
