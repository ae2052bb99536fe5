package com.manuelpeinado.fadingactionbar.extras.actionbarcompat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.manuelpeinado.fadingactionbar.view.OnScrollAdsListener;

/**
 * Puts a header layout above a content layout in a vertical scroll view, and fades the support
 * action bar's background in as the header scrolls away: transparent at the top, opaque once the
 * header is behind the action bar. Scroll changes are also passed to an OnScrollAdsListener.
 * Call the builder methods and initActionBar before createView.
 */
public class FadingActionBarHelper {

    private int mActionBarBackgroundResId;
    private int mHeaderLayoutResId;
    private int mContentLayoutResId;
    private Drawable mActionBarBackground;
    private ActionBar mActionBar;
    private View mHeaderView;
    private OnScrollAdsListener mOnScrollAdsListener;

    /**
     * A colour or a drawable resource for the action bar's background.
     */
    public FadingActionBarHelper actionBarBackground(int colorOrDrawableResId) {
        mActionBarBackgroundResId = colorOrDrawableResId;
        return this;
    }

    public FadingActionBarHelper headerLayout(int layoutResId) {
        mHeaderLayoutResId = layoutResId;
        return this;
    }

    public FadingActionBarHelper contentLayout(int layoutResId) {
        mContentLayoutResId = layoutResId;
        return this;
    }

    public void setOnScrollAdsListener(OnScrollAdsListener listener) {
        mOnScrollAdsListener = listener;
    }

    /**
     * Gives the activity's support action bar a transparent copy of the background. The activity
     * must be an ActionBarActivity; without an action bar nothing fades.
     */
    public void initActionBar(Activity activity) {
        mActionBar = ((ActionBarActivity) activity).getSupportActionBar();
        if (mActionBar == null || mActionBarBackgroundResId == 0) {
            return;
        }
        final Resources res = activity.getResources();
        Drawable background;
        if ("color".equals(res.getResourceTypeName(mActionBarBackgroundResId))) {
            background = new ColorDrawable(res.getColor(mActionBarBackgroundResId));
        } else {
            background = res.getDrawable(mActionBarBackgroundResId);
        }
        // mutated, so the shared drawable of other screens keeps its alpha
        mActionBarBackground = background.mutate();
        mActionBarBackground.setAlpha(0);
        mActionBar.setBackgroundDrawable(mActionBarBackground);
    }

    /**
     * Inflates the header above the content inside a scroll view and returns the scroll view.
     */
    public View createView(LayoutInflater inflater) {
        final Context context = inflater.getContext();
        final FadingScrollView scrollView = new FadingScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        mHeaderView = inflater.inflate(mHeaderLayoutResId, container, false);
        container.addView(mHeaderView);
        container.addView(inflater.inflate(mContentLayoutResId, container, false));

        scrollView.addView(container, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    /**
     * Alpha goes from 0 to 255 over the first (header height - action bar height) pixels.
     */
    private void onNewScroll(int scrollY) {
        if (mActionBarBackground == null || mHeaderView == null) {
            return;
        }
        final int actionBarHeight = mActionBar != null ? mActionBar.getHeight() : 0;
        final int fadeDistance = mHeaderView.getHeight() - actionBarHeight;
        float ratio;
        if (fadeDistance <= 0) {
            ratio = scrollY > 0 ? 1f : 0f;
        } else {
            ratio = Math.min(Math.max(scrollY, 0), fadeDistance) / (float) fadeDistance;
        }
        mActionBarBackground.setAlpha((int) (ratio * 255));
    }

    private class FadingScrollView extends ScrollView {

        private final Rect mVisibleRect = new Rect();

        FadingScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            onNewScroll(t);
            if (mOnScrollAdsListener != null) {
                // the part of the content now on screen, in content coordinates
                getDrawingRect(mVisibleRect);
                mOnScrollAdsListener.onScroll(l, t, oldl, oldt, mVisibleRect);
            }
        }
    }
}
