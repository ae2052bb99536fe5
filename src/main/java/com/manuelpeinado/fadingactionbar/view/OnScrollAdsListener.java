/*
 * Single-method callback, onScroll, taking four ints and a Rect.
 */
package com.manuelpeinado.fadingactionbar.view;

import android.graphics.Rect;

public interface OnScrollAdsListener {
    void onScroll(int l, int t, int oldl, int oldt, Rect frame);

}
