// Plain stand-in for the Flurry analytics FlurryAgent, written from how the app's code uses it.
// Not the vendor's code: no-ops, nothing leaves the device.
package com.flurry.android;

import android.content.Context;

/**
 * Session start and end; both do nothing here.
 */
public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }
}
