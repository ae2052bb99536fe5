// Plain stand-in for the Google Mobile Ads InterstitialAd (Play services ads), written from how
// the app's code uses it. Not the vendor's code: ads never fill here, so nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads: {@link #isLoaded()} is always false and {@link #show()}
 * does nothing.
 */
public class InterstitialAd {

    /** Error code reported when no ad is available. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Ads never fill: the listener, if one is set now, is told the load failed.
     */
    public void loadAd(AdRequest adRequest) {
        if (mAdListener != null) {
            mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing is loaded, so there is nothing to show.
    }
}
