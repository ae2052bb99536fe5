// Plain stand-in for the Google Mobile Ads AdSize (Play services ads), written from how the
// app's code uses it. Not the vendor's code.
package com.google.android.gms.ads;

/**
 * The size of an ad slot.
 */
public final class AdSize {

    /** A standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize();

    /** A medium rectangle, 300x250 dp. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
