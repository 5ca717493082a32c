/*
 * Shows a picture through three matrices: mBaseMatrix fits it into the view, mSuppMatrix holds the
 * user's zoom and pan on top of that, and mDrawMatrix is their product passed to setImageMatrix.
 * Every change to mSuppMatrix goes through applyMatrix, which re-centres the picture or pulls its
 * edges back before display. Touches feed a pinch detector and a gesture detector for drags and
 * double taps. The parent is kept from intercepting until a horizontal drag reaches an edge. A new
 * drawable or frame size refits the picture and drops the zoom.
 */
package com.dorrolor.gzrb.view.photoview;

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
 * ImageView that fits its picture to the view and zooms it by pinch or double tap, and pans it when zoomed.
 */
public class EasePhotoView extends ImageView {

    /**
     * Scales are relative to the fitted picture, since getScale reads only mSuppMatrix.
     */
    private static final float MIN_SCALE = 1f, MID_SCALE = 2f, MAX_SCALE = 3f;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public EasePhotoView(Context context) {
        this(context, null);
    }

    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale(), factor = detector.getScaleFactor();
                // A pinch may go on only if it does not push further past a limit, and the factor
                // is clamped to land inside the range: at scale 2.5 a factor of 1.5 becomes
                // min(1.5, 3 / 2.5) = 1.2, ending exactly at 3.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScaleDetector.isInProgress()) return false;
                // The detector's dx and dy are the distance scrolled, previous minus current
                // position, so the picture moves by their negatives.
                mSuppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                // At a horizontal edge the drag goes to the parent (e.g. a ViewPager turning pages).
                RectF rect = getDisplayRect();
                // A one-pixel tolerance absorbs float rounding at the edges; dx < 0 means a drag
                // to the right, so the left edge is checked, and the other way round.
                boolean atEdge = rect == null || (dx < 0 && rect.left >= -1) || (dx > 0 && rect.right <= getWidth() + 1);
                if (atEdge && Math.abs(dx) > Math.abs(dy) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 2 it zooms in to 2, and at 2 or more it goes back to the fit, so a double
                // tap at 3 returns to 1.
                zoomTo(scale < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) updateBaseMatrix();
        return changed;
    }

    /** Fits the picture inside the view, centred, and drops any zoom. */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        // Returns until the view has been laid out and the drawable has a real size; setFrame
        // calls it again after layout.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        mSuppMatrix.reset();
        applyMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Zoom is uniform, so the x scale stands for both axes.
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the picture centred when smaller than the view and edge to edge when larger, then shows it. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0, dy = 0, w = getWidth(), h = getHeight();
            // In a 1080-wide view, a picture 800 wide with its left edge at 40 gets dx = 140 - 40
            // = 100, which centres it. A wider picture with its left edge at 50 gets dx = -50,
            // which closes the gap.
            if (rect.width() <= w) dx = (w - rect.width()) / 2 - rect.left;
            else if (rect.left > 0) dx = -rect.left;
            else if (rect.right < w) dx = w - rect.right;
            if (rect.height() <= h) dy = (h - rect.height()) / 2 - rect.top;
            else if (rect.top > 0) dy = -rect.top;
            else if (rect.bottom < h) dy = h - rect.bottom;
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /** Animates the zoom to target around (x, y), one step per animation frame. */
    private void zoomTo(final float target, final float x, final float y) {
        final long start = System.currentTimeMillis();
        final float from = getScale();
        SDK16.postOnAnimation(this, new Runnable() {
            @Override
            public void run() {
                // Linear over 200 ms; once t reaches 1 the chain of frames stops.
                float t = Math.min(1f, (System.currentTimeMillis() - start) / 200f);
                float scale = from + (target - from) * t;
                // Scaling by the ratio to the current scale lands each frame exactly on the
                // interpolated value, whatever earlier frames applied.
                float factor = scale / getScale();
                mSuppMatrix.postScale(factor, factor, x, y);
                applyMatrix();
                if (t < 1f) SDK16.postOnAnimation(EasePhotoView.this, this);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Claiming the touch stream from the parent at the first touch lets pinch and drag
            // work inside a scrolling parent; onScroll hands it back at the edges.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returns true so the view keeps receiving the rest of the gesture.
        return true;
    }
}
