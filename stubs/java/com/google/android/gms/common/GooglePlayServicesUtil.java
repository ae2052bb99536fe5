// Plain stand-in for the Play services GooglePlayServicesUtil (Play services common), written
// from how the app's code uses it. Not the vendor's code: this device has no Play services.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Answers that Play services are missing.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
