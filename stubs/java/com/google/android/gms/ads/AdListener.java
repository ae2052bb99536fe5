// Plain stand-in for the Google Mobile Ads AdListener (Play services ads), written from how the
// app's code uses it. Not the vendor's code: ads never fill here.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad view or interstitial. Every method is empty; callers override the ones they
 * care about.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
