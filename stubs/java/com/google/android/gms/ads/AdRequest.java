// Plain stand-in for the Google Mobile Ads AdRequest (Play services ads), written from how the
// app's code uses it. Not the vendor's code: it carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request. Built with {@code new AdRequest.Builder().build()}.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
