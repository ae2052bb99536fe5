// Plain stand-in for the Google Mobile Ads PublisherAdView (Play services ads, DoubleClick),
// written from how the app's code uses it. Not the vendor's code: an empty FrameLayout whose
// ads never fill.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * A banner slot that stays empty. {@link #loadAd(PublisherAdRequest)} never reports
 * {@code onAdLoaded}; it posts a failure (no fill) to the main thread, delivered to the listener
 * set by the time it runs (callers set the listener right after loadAd).
 */
public class PublisherAdView extends FrameLayout {

    /** Error code reported when no ad is available. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdSize[] mAdSizes;
    private AdListener mAdListener;

    private final Runnable mReportNoFill = new Runnable() {
        @Override
        public void run() {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        }
    };

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        mMainHandler.removeCallbacks(mReportNoFill);
        mMainHandler.post(mReportNoFill);
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Drops the listener and any failure report not yet delivered.
     */
    public void destroy() {
        mMainHandler.removeCallbacks(mReportNoFill);
        mAdListener = null;
    }
}
