// Plain stand-in for Google Analytics (Play services analytics), written from how the app's
// code uses it. Not the vendor's code: nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out {@link Tracker}s.
 */
public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /**
     * A new tracker configured by the given XML resource (the resource is not read here).
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
