// Plain stand-in for the Google Analytics Tracker (Play services analytics), written from how
// the app's code uses it. Not the vendor's code: hits are only counted, nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Keeps the screen name last set and the number of hits it was sent.
 */
public class Tracker {

    private String mScreenName;
    private int mHitCount;
    private boolean mAdvertisingIdCollection;

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        mHitCount++;
    }

    public synchronized void enableAdvertisingIdCollection(boolean enabled) {
        mAdvertisingIdCollection = enabled;
    }
}
