// Plain stand-in for the Play services ConnectionResult (Play services common), written from how
// the app's code uses it. Not the vendor's code: only the status codes.
package com.google.android.gms.common;

/**
 * Status codes of the Play services availability check.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
