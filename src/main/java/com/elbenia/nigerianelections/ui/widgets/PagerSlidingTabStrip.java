/*
 * Mirrors a ViewPager as a horizontal row of text tabs: setViewPager rebuilds one TextView per
 * adapter page and registers PageListener, which records the pager's position and scroll fraction,
 * restyles the selected tab and scrolls the strip so the active tab stays in view. onDraw reads
 * that shared position state to place the sliding underline and draws dividers between tabs. The
 * style setters only change fields and then restyle or redraw, so they may be called before or
 * after setViewPager.
 */
package com.elbenia.nigerianelections.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A scrollable row of text tabs for a ViewPager, one per page, titled by the adapter's
 * getPageTitle. The selected tab is underlined by an indicator that follows the pager's scroll,
 * and tabs are separated by thin dividers.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Sole child of the scroll view; it holds the tab TextViews in page order, so child index
     * equals page index.
     */
    private final LinearLayout mTabsContainer;
    private final PageListener mPageListener = new PageListener();
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private ViewPager mPager;

    private int mTabCount;
    /**
     * Page the indicator starts from, and the fraction (0 to 1) scrolled toward the next page;
     * both are written by PageListener and read by onDraw.
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;
    /**
     * Page whose tab text gets mSelectedTextColor; it changes only on page selection or a rebuild,
     * not while dragging.
     */
    private int mSelectedPosition = 0;

    private final Paint mRectPaint;
    private final Paint mDividerPaint;

    // Colours and sizes; pixel values unless named otherwise.
    private int mIndicatorColor = 0xFF666666;
    private int mDividerColor = 0x1A000000;
    private int mIndicatorHeight;
    private int mDividerPadding;
    private int mDividerWidth;
    private int mTabPadding;
    /**
     * Left margin kept before the active tab when scrolling, so part of the previous tab stays
     * visible.
     */
    private int mScrollOffset;
    private int mTextSize;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFF000000;
    private boolean mTextAllCaps = true;
    private Typeface mTypeface = null;
    private int mTypefaceStyle = Typeface.NORMAL;
    /**
     * Last X passed to scrollTo, used to skip repeated scrolls to the same place.
     */
    private int mLastScrollX = 0;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tab container at least as wide as the strip even when the tabs are narrower.
        setFillViewport(true);
        // Ensures onDraw is called, which the indicator and dividers depend on.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mIndicatorHeight = dp(3);
        mDividerPadding = dp(12);
        mDividerWidth = dp(1);
        mTabPadding = dp(20);
        mScrollOffset = dp(52);
        // Text size is in scaled pixels, so it follows the user's font size setting;
        // updateTabStyles applies it as raw pixels.
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeWidth(mDividerWidth);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds the tabs from the pager's adapter and listens to the pager's page changes.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * The listener receives the pager's events after the strip has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        // Cleared first so a rebuild does not append a second set of tabs.
        mTabsContainer.removeAllViews();
        // The pager must already have an adapter, since its page count is read straight away.
        final PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            final CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab rather than failing in updateTabStyles, which
            // reads the title back from the tag.
            addTab(i, title != null ? title.toString() : "");
        }
        mCurrentPosition = mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        mCurrentPositionOffset = 0f;
        updateTabStyles();

        // Tab positions are known only after layout, so the strip scrolls to the current tab then.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed at once so the scroll to the current tab happens only on the first
                // layout after a rebuild.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mCurrentPosition = mPager.getCurrentItem();
                scrollToChild(mCurrentPosition, 0);
            }
        });
    }

    private void addTab(final int position, String title) {
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        // The original title is kept in the tag so caps can be switched back off.
        tab.setTag(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a tab selects its page; the pager then reports the change back through
                // PageListener, which restyles the tabs.
                mPager.setCurrentItem(position);
            }
        });
        // Inserted at its page index; tabs take their text width plus padding and the strip's full
        // height.
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            final View v = mTabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                final TextView tab = (TextView) v;
                // COMPLEX_UNIT_PX because mTextSize already holds pixels.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                tab.setTypeface(mTypeface, mTypefaceStyle);
                tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
                final String title = (String) tab.getTag();
                // Uppercased from the stored title each time, so switching caps off restores the
                // original casing; the device locale decides the case mapping.
                tab.setText(mTextAllCaps ? title.toUpperCase(Locale.getDefault()) : title);
            }
        }
    }

    /**
     * Scrolls so the given tab sits mScrollOffset from the left edge (the first tab stays at 0).
     */
    private void scrollToChild(int position, int offset) {
        // Nothing to scroll to before the tabs exist or for a page without a tab.
        if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        // Only the very start of the strip skips the margin. Example: at density 2 the margin is
        // 104 px, so a tab whose left edge is at 400 px scrolls the strip to 296 px, while tab 0
        // at rest scrolls to 0.
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            // scrollTo lets the scroll view limit the value to its scrollable range.
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0 || mTabsContainer.getChildCount() == 0) {
            return;
        }
        final int height = getHeight();

        // indicator under the current tab, sliding towards the next one while the pager scrolls
        final View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // Blends the current tab's edges with the next tab's by the scroll fraction. Example:
            // offset 0.25, a current tab spanning 0 to 100 and a next tab spanning 100 to 260 give
            // an indicator from 25 to 140.
            if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
                final View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
                lineLeft = mCurrentPositionOffset * nextTab.getLeft()
                        + (1f - mCurrentPositionOffset) * lineLeft;
                lineRight = mCurrentPositionOffset * nextTab.getRight()
                        + (1f - mCurrentPositionOffset) * lineRight;
            }
            mRectPaint.setColor(mIndicatorColor);
            canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
        }

        // dividers between the tabs
        mDividerPaint.setColor(mDividerColor);
        // One divider on the right edge of each tab except the last, inset by mDividerPadding from
        // top and bottom.
        for (int i = 0; i < mTabCount - 1; i++) {
            final View tab = mTabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(),
                    height - mDividerPadding, mDividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            if (position < mTabsContainer.getChildCount()) {
                // Scrolls the strip in step with the pager by the same fraction of the current
                // tab's width; for example, halfway across a 200 px tab adds 100 px.
                scrollToChild(position, (int) (positionOffset
                        * mTabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the pager comes to rest the strip snaps to the settled page with no partial
                // offset.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            // A jump without scrolling (setCurrentItem before layout) still moves the indicator.
            mCurrentPosition = position;
            mCurrentPositionOffset = 0f;
            updateTabStyles();
            scrollToChild(position, 0);
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColorResource(int resId) {
        // Colour setters read resources and just redraw, as the indicator and divider colours are
        // only used in onDraw.
        mIndicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        mDividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        mIndicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setAllCaps(boolean textAllCaps) {
        mTextAllCaps = textAllCaps;
        updateTabStyles();
    }

    public void setTextSizeResources(int dimenResId) {
        mTextSize = getResources().getDimensionPixelSize(dimenResId);
        updateTabStyles();
    }

    /**
     * Text colours live on the tab views, so these setters restyle every tab instead of only
     * redrawing.
     */
    public void setTextColorResource(int resId) {
        mTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTabSelectedTextColorResource(int resId) {
        mSelectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }
}
