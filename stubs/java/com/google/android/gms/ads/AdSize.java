// Plain stand-in for the Google Mobile Ads AdSize (Play services ads), written from how the
// app's code uses it. Not the vendor's code.
package com.google.android.gms.ads;

/**
 * The size of an ad slot, in density-independent pixels.
 */
public final class AdSize {

    /** A standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    /** A medium rectangle, 300x250 dp. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

}
