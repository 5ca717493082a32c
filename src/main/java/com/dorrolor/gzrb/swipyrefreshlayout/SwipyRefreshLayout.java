/*
 * Hosts one content child plus its own ProgressBar and turns vertical drags at the child's edges
 * into refresh requests. onInterceptTouchEvent watches moves until checkStartDrag sees a pull past
 * the touch slop toward an edge the child cannot scroll beyond, then takes over the gesture.
 * onTouchEvent shifts the child by half the finger distance through moveTo. On release past
 * mThreshold, it calls setRefreshing(true) and passes the direction to the listener. While
 * refreshing, touches are ignored until the caller calls setRefreshing(false), which animates the
 * child back to 0.
 */
package com.dorrolor.gzrb.swipyrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Wraps one scrolling child: pulling down at its top fires TOP, pulling up at its bottom fires BOTTOM.
 */
public class SwipyRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private OnRefreshListener mListener;
    private final ProgressBar mProgress;
    /**
     * mThreshold (64 dp) is both the offset needed to refresh and the resting offset while
     * refreshing; mProgressSize is the 36 dp spinner side.
     */
    private final int mTouchSlop, mThreshold, mProgressSize;
    /**
     * mOffset is the child's current translation: positive for a TOP pull, negative for a BOTTOM
     * pull.
     */
    private float mDownY, mOffset;
    private boolean mDragging, mRefreshing;
    private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.TOP;
    private ValueAnimator mAnimator;

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (64 * density);
        mProgressSize = (int) (36 * density);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        // Added first, so the spinner is child 0 and any child from the layout comes after it;
        // getTarget skips it by identity.
        addView(mProgress, new LayoutParams(mProgressSize, mProgressSize));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // Uses the direction of the last pull, so after a BOTTOM pull the child rests at
        // -mThreshold, leaving the gap at the bottom edge.
        animateTo(refreshing ? (mDirection == SwipyRefreshLayoutDirection.TOP ? mThreshold : -mThreshold) : 0);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            // Returns the first child that is not the spinner; any later content child is not
            // measured, laid out or moved by this class.
            if (getChildAt(i) != mProgress) return getChildAt(i);
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = getTarget();
        if (target != null) {
            // The child exactly fills the area inside the padding. It moves only by translation,
            // so its size never changes while pulling.
            target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        mProgress.measure(MeasureSpec.makeMeasureSpec(mProgressSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mProgressSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), b - t - getPaddingBottom());
        }
        // Laid out at the top centre; moveTo then positions it vertically with translation.
        mProgress.layout((width - mProgressSize) / 2, 0, (width + mProgressSize) / 2, mProgressSize);
    }

    /** Starts a drag once the finger has moved past the slop towards an edge the child cannot scroll past. */
    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        View target = getTarget();
        // canScrollVertically(-1) being false means the child is at its top, so a downward pull
        // there becomes TOP; the BOTTOM case mirrors this at the lower edge.
        if (dy > mTouchSlop && !target.canScrollVertically(-1)) {
            mDirection = SwipyRefreshLayoutDirection.TOP;
        } else if (dy < -mTouchSlop && !target.canScrollVertically(1)) {
            mDirection = SwipyRefreshLayoutDirection.BOTTOM;
        } else {
            return;
        }
        mDragging = true;
        // Resetting the start point makes the offset begin at 0 where the drag starts, rather than
        // jumping by the slop distance.
        mDownY = ev.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || getTarget() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Once a drag has started, returning true takes the rest of the gesture away from the
        // child.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || getTarget() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) checkStartDrag(ev);
                if (mDragging) {
                    // Half the finger distance, capped at 1.5 times the threshold. At density 2
                    // the threshold is 128 px and the cap 192 px, so a 300 px pull down gives 150
                    // px, enough to refresh on release.
                    float offset = (ev.getY() - mDownY) * 0.5f;
                    float max = mThreshold * 1.5f;
                    // Clamping to the drag's side stops a TOP pull from crossing into negative
                    // offsets, and a BOTTOM pull from crossing into positive ones.
                    if (mDirection == SwipyRefreshLayoutDirection.TOP) offset = Math.max(0, Math.min(offset, max));
                    else offset = Math.min(0, Math.max(offset, -max));
                    moveTo(offset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Compares the last offset reached. A pull short of the threshold, or one with
                    // no listener set, just springs back.
                    if (Math.abs(mOffset) >= mThreshold && mListener != null) {
                        setRefreshing(true);
                        mListener.onRefresh(mDirection);
                    } else {
                        animateTo(0);
                    }
                }
                break;
        }
        // Claims every event so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Ignored: the list asks for this as soon as it scrolls, which would hide the edge pulls.
    }

    /** Shifts the child by offset and centres the spinner in the gap it leaves. */
    private void moveTo(float offset) {
        mOffset = offset;
        getTarget().setTranslationY(offset);
        // The spinner is hidden only at rest when no refresh is running.
        mProgress.setVisibility(offset == 0 && !mRefreshing ? GONE : VISIBLE);
        // Centres the spinner in the uncovered strip. For TOP that is offset/2 from the top; for
        // BOTTOM with height 1000 and offset -100, it is 950.
        float gapCentre = mDirection == SwipyRefreshLayoutDirection.TOP ? offset / 2 : getHeight() + offset / 2;
        mProgress.setTranslationY(gapCentre - mProgressSize / 2f);
    }

    private void animateTo(float target) {
        if (getTarget() == null) return;
        if (mAnimator != null) mAnimator.cancel();
        // Starts from the current offset, so an interrupted pull or earlier animation continues
        // smoothly. Cancelling the previous animator keeps two animations from writing at once.
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
