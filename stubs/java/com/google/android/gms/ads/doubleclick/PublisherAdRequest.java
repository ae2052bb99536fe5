// Plain stand-in for the Google Mobile Ads PublisherAdRequest (Play services ads, DoubleClick),
// written from how the app's code uses it. Not the vendor's code: it carries nothing.
package com.google.android.gms.ads.doubleclick;

/**
 * A publisher ad request. Built with {@code new PublisherAdRequest.Builder().build()}.
 */
public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
