// Plain stand-in for Google Analytics (Play services analytics), written from how the app's
// code uses it. Not the vendor's code: nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out {@link Tracker}s. One instance per process.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Context mContext;

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /**
     * A new tracker configured by the given XML resource (the resource is not read here).
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
