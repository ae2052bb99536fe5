// Plain stand-in for the Facebook SDK's AppEventsLogger, written from how the app's code uses
// it. Not the vendor's code: a no-op, nothing leaves the device.
package com.facebook;

import android.content.Context;

/**
 * App activation logging; does nothing here.
 */
public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context, String applicationId) {
    }
}
