/*
 * Shows a drawable through an image matrix: fitImage scales and centres it whenever the drawable
 * or the view size changes, and the zoom is measured against that fitted scale. Touches go to a
 * scale detector for pinches and a gesture detector for pans and taps; both edit the same matrix,
 * then fixTranslation re-centres the picture or pins its edges before the matrix is applied.
 */
package com.elbenia.nigerianelections.ui.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture is fitted to the view and can then be pinch-zoomed (up to MAX_SCALE
 * times the fitted size) and panned. A single tap is reported to the registered TouchCallback.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper zoom limit relative to the fitted size; the lower limit is 1, the fitted size itself.
     */
    private static final float MAX_SCALE = 4f;

    public interface TouchCallback {
        void onSingleClick();
    }

    private Matrix mMatrix;
    private final float[] mValues = new float[9];
    /**
     * Scale of the fitted picture; the zoom is the matrix scale divided by this.
     */
    private float mFitScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private TouchCallback mCallback;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        // The view has no size yet here, so this leaves an identity matrix; onSizeChanged fits the
        // picture once the size is known.
        fitImage();
    }

    public void registerObserver(TouchCallback callback) {
        mCallback = callback;
    }

    public void unregisterObserver() {
        mCallback = null;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Resets the matrix so the whole picture is centred in the view (zoom 1).
     */
    private void fitImage() {
        // The super constructor may set a drawable before init has run.
        if (mMatrix == null) {
            return;
        }
        final Drawable drawable = getDrawable();
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        mMatrix.reset();
        // Intrinsic sizes are -1 for drawables without one, such as plain colours; those and an
        // unmeasured view get the identity matrix.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            mFitScale = 1f;
            setImageMatrix(mMatrix);
            return;
        }
        final int imageWidth = drawable.getIntrinsicWidth();
        final int imageHeight = drawable.getIntrinsicHeight();
        // Largest scale that fits both ways. Example: a 540x540 image in a 1080x1920 view gives
        // min(2, 3.56) = 2, so it becomes 1080x1080 and is moved down by (1920 - 1080) / 2 = 420.
        mFitScale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        mMatrix.setScale(mFitScale, mFitScale);
        mMatrix.postTranslate((viewWidth - imageWidth * mFitScale) / 2f,
                (viewHeight - imageHeight * mFitScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private float getZoom() {
        mMatrix.getValues(mValues);
        // Reads only the x scale, which equals the y scale because every scale applied here is
        // uniform.
        return mValues[Matrix.MSCALE_X] / mFitScale;
    }

    /**
     * Keeps the picture centred where it is smaller than the view, and its edges at or beyond
     * the view's edges where it is larger.
     */
    private void fixTranslation() {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        final RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        mMatrix.postTranslate(fixDelta(rect.left, rect.right, getWidth()),
                fixDelta(rect.top, rect.bottom, getHeight()));
    }

    private static float fixDelta(float start, float end, int viewSize) {
        final float size = end - start;
        if (size <= viewSize) {
            // Example: a 300 px wide picture starting at 100 in a 1000 px view is moved by 350 -
            // 100 = 250, which centres it.
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; returning true keeps the rest of each gesture coming to
        // this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (getDrawable() == null) {
                return false;
            }
            final float zoom = getZoom();
            float factor = detector.getScaleFactor();
            // clamp the zoom between the fitted size and MAX_SCALE
            if (zoom * factor > MAX_SCALE) {
                factor = MAX_SCALE / zoom;
            } else if (zoom * factor < 1f) {
                factor = 1f / zoom;
            }
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            fixTranslation();
            setImageMatrix(mMatrix);
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mCallback != null) {
                mCallback.onSingleClick();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Panning is skipped while a pinch is running, so two-finger moves only zoom.
            if (mScaleDetector.isInProgress() || getDrawable() == null) {
                return false;
            }
            // The distances are the previous position minus the current one, so they are negated
            // to move the picture with the finger.
            mMatrix.postTranslate(-distanceX, -distanceY);
            fixTranslation();
            setImageMatrix(mMatrix);
            return true;
        }
    }
}
