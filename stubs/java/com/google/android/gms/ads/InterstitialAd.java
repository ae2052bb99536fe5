// Plain stand-in for the Google Mobile Ads InterstitialAd (Play services ads), written from how
// the app's code uses it. Not the vendor's code: ads never fill here, so nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads: {@link #isLoaded()} is always false and the other methods
 * do nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
