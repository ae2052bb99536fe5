/*
 * Draws one horizontal bar per candidate, with the name at the left and a whole-number percentage
 * at the right, stacked in fixed-height rows. setChartData or setEmptyData works out each row's
 * percentage and hands it to a per-row Dynamics object, and onDraw reads each object's current
 * position. When the list keeps its size, the animator runnable steps every Dynamics and reposts
 * itself until all are at rest. Otherwise new objects start at their final values and the view
 * simply redraws. onDestroy stops that frame loop.
 */
package com.elbenia.nigerianelections.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.elbenia.nigerianelections.R;

import election.CandidateModelDb;

import java.util.ArrayList;
import java.util.List;

public class CandidatesResultsView extends View {

    private static final String TAG = CandidatesResultsView.class.getSimpleName();

    /**
     * calcHeight reserves LINE_HEIGHT plus LINE_SPACE_HEIGHT per row, while drawCandidateStat
     * steps rows by LINE_HEIGHT alone and uses LINE_SPACE_HEIGHT only as the bar's top inset.
     */
    private static final int LINE_HEIGHT = 100;
    private static final int LINE_SPACE_HEIGHT = 2;
    private static final int PERCENTAGE_TEXT_PADDING_RIGHT = 20;

    // Empty until chart data is set, so a draw before that draws no rows.
    private List<CandidateModelDb> mCandidatesList = new ArrayList<>();
    /**
     * Holds one entry per candidate at the same index as mCandidatesList, and is kept between
     * calls so that an update with the same count animates from the current bars instead of
     * replacing them.
     */
    private Dynamics[] datapoints;

    private int mViewHeight;
    private int mPollBackgroundColor = Color.GREEN;
    private int mTextSizePx = 42;
    private int mTextColor = Color.BLACK;

    /**
     * Sum of getResultVotes over the list, used as the denominator when percentages are computed
     * from raw votes.
     */
    private long mSummaryVotesCount;

    /**
     * Checked by the animator so that it neither reposts itself nor invalidates once onDestroy has
     * run.
     */
    private volatile boolean mIsViewDestroyed = false;

    public CandidatesResultsView(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads the XML attributes for bar colour, text size and text colour.
     */
    public CandidatesResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The defaults match the field initializers.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CandidatesResultsView);
        mPollBackgroundColor = a.getColor(R.styleable.CandidatesResultsView_resultsBarColor, Color.GREEN);
        mTextSizePx = a.getDimensionPixelSize(R.styleable.CandidatesResultsView_resultsTextSize, 42);
        mTextColor = a.getColor(R.styleable.CandidatesResultsView_resultsTextColor, Color.BLACK);
        a.recycle();
    }

    public CandidatesResultsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every row gets 0 percent, whichever vote mode applies.
     */
    public void setEmptyData(List<CandidateModelDb> candidatesList) {
        setChartData(candidatesList, true, false);
    }

    /**
     * requestLayout makes onMeasure run again so the new row count changes the view height.
     */
    public void setChartData(List<CandidateModelDb> candidatesList, boolean isRealVotes) {
        setChartData(candidatesList, false, isRealVotes);
        requestLayout();
    }

    /**
     * Height and vote total are recomputed first because the percentage loops divide by
     * mSummaryVotesCount. For example, 30 of 120 votes gives 0.25, stored as 25, while isEmpty
     * forces 0 in both modes.
     */
    private void setChartData(List<CandidateModelDb> candidatesList, boolean isEmpty, boolean isRealVotes) {
        mCandidatesList = candidatesList;
        calcHeight();
        updateSummaryVoteCount();

        long now = AnimationUtils.currentAnimationTimeMillis();
        // Same count as before, so the existing objects are retargeted and animated from where
        // they are.
        if (datapoints != null && datapoints.length == mCandidatesList.size()) {
            for (int i = 0; i < mCandidatesList.size(); i++) {
                float votes;

                if (!isRealVotes) {
                    float votesPerc;
                    if (isEmpty) {
                        votesPerc = 0;
                    } else {
                        votesPerc = ((float)mCandidatesList.get(i).getResultVotes()) / mSummaryVotesCount;
                    }
                    votes = votesPerc * 100;
                } else {
                    Integer votesRes = mCandidatesList.get(i).getRealVotesPercent();
                    votesRes = votesRes != null ? votesRes : 0;
                    if (isEmpty) {
                        votes = 0;
                    } else {
                        votes = votesRes;
                    }
                }

                datapoints[i].setTargetPosition(votes, now);
                // The original position is recorded as well so the animator can set each bar to it
                // once motion has stopped.
                datapoints[i].setOriginalPosition(votes);
            }

            // Removing before posting keeps a single frame loop running when updates arrive in
            // quick succession.
            removeCallbacks(animator);
            post(animator);
        } else {
            // The count changed, so new objects are built with the position already equal to the
            // target, and there is nothing to animate.
            datapoints = new Dynamics[mCandidatesList.size()];
            for (int i = 0; i < mCandidatesList.size(); i++) {
                float votes;

                if (!isRealVotes) {
                    if (isEmpty) {
                        votes = 0;
                    } else {
                        votes = ((float)mCandidatesList.get(i).getResultVotes()) / mSummaryVotesCount;
                    }
                    votes *= 100;
                } else {
                    if (isEmpty) {
                        votes = 0;
                    } else {
                        Integer votesRes = mCandidatesList.get(i).getRealVotesPercent();
                        votes = votesRes != null ? votesRes : 0;
                    }
                }

                datapoints[i] = new Dynamics(70f, 0.3f, votes);
                datapoints[i].setPercentPosition(votes, now);
                datapoints[i].setTargetPosition(votes, now);
            }

            invalidate();
        }
    }

    public void onDestroy() {
        mIsViewDestroyed = true;
        removeCallbacks(animator);
    }

    /**
     * Each run advances every Dynamics to the current animation time and schedules another run 20
     * ms later while any is still moving. Once all are at rest, it sets each one to its original
     * percent.
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            boolean needNewFrame = false;
            long now = AnimationUtils.currentAnimationTimeMillis();

            for (Dynamics dynamics : datapoints) {
                dynamics.update(now);

                if (!dynamics.isAtRest()) {
                    needNewFrame = true;
                }
            }

            if (needNewFrame) {
                if (!mIsViewDestroyed) {
                    postDelayed(this, 20L);
                }
            } else {
                for (Dynamics dynamics : datapoints)
                    dynamics.setToOriginPercent();
            }

            if (!mIsViewDestroyed) {
                invalidate();
            }
        }
    };

    private void updateSummaryVoteCount() {
        mSummaryVotesCount = 0;
        for (CandidateModelDb candidateModelDb : mCandidatesList) {
            mSummaryVotesCount += candidateModelDb.getResultVotes();
        }
    }

    /**
     * Allows 102 px per candidate, so five candidates give 510.
     */
    private void calcHeight() {
        mViewHeight = 0;
        for (int i = 0; i < mCandidatesList.size(); i++) {
            mViewHeight += LINE_HEIGHT + LINE_SPACE_HEIGHT;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mCandidatesList.size(); i++) {
            drawCandidateStat(i, canvas);
        }
    }

    /**
     * The row's top is i*100+2 and its bottom i*100+100. The bar runs from the left padding to the
     * scaled width, so with 1080 px and 25 percent it ends at x=270.
     */
    private void drawCandidateStat(int i, Canvas canvas) {
        CandidateModelDb candidate = mCandidatesList.get(i);

        double candidatePercent = datapoints[i].getPercentPosition();

        int displayWidth;

        // Above Honeycomb the view's measured width is used; otherwise the default display's width
        // is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            displayWidth = getMeasuredWidth();
        } else {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            displayWidth = display.getWidth();
        }

        double widthPollPx = displayWidth * candidatePercent / 100;
        Rect rect = new Rect (getPaddingLeft(), i * LINE_HEIGHT + LINE_SPACE_HEIGHT, (int)widthPollPx, i * LINE_HEIGHT + LINE_HEIGHT);
        Paint paint = new Paint();
        paint.setColor(mPollBackgroundColor);
        canvas.drawRect(rect, paint);

        paint.setColor(mTextColor);
        paint.setTextSize(mTextSizePx);
        paint.setAntiAlias(true);

        // Puts the baseline half the spare height above the bottom: with size 42, that is
        // (100-42)/2 = 29 px up.
        int textPositionY = rect.bottom - (LINE_HEIGHT - mTextSizePx) / 2;
        canvas.drawText(candidate.getName(), getPaddingLeft(), textPositionY, paint);

        // The cast truncates, so 25.9 is shown as 25%.
        String percentageText = (int)candidatePercent + "%";

        // Right-aligns the label by subtracting its measured width, the right padding and a fixed
        // 20 px from the full width.
        canvas.drawText(
                percentageText,
                displayWidth - PERCENTAGE_TEXT_PADDING_RIGHT - getPaddingRight() - measureText(percentageText),
                textPositionY,
                paint);
    }

    /**
     * Builds a paint with the same size and anti-aliasing as the draw call, so the measured width
     * matches the drawn text.
     */
    private int measureText(String text) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(mTextSizePx);
        textPaint.setAntiAlias(true);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height comes from mViewHeight, whatever heightMeasureSpec requests.
        setMeasuredDimension(widthMeasureSpec, mViewHeight);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
