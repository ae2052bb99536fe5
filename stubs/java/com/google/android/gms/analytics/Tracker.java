// Plain stand-in for the Google Analytics Tracker (Play services analytics), written from how
// the app's code uses it. Not the vendor's code: nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * A tracker whose methods do nothing.
 */
public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
