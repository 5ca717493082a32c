/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both reporting to one
 * IXListViewListener. Dragging at the top grows the header container in onTouchEvent. Releasing
 * past the content height sets mPullRefreshing and calls onRefresh, and the header stays open
 * until the caller calls stopRefresh. The footer calls onLoadMore when tapped or when scrolling
 * stops on it, and the caller ends that state with stopLoadMore. The two flags keep refresh and
 * load-more from starting while either one is running.
 */
package com.dorrolor.gzrb.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header at position 0 and a "加载更多" footer after the rows.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private LinearLayout mHeaderContainer;
    private TextView mHintView, mTimeView, mFooterView;
    /**
     * Header content height in pixels (60 dp, e.g. 120 px at density 2). It is both the open
     * height while refreshing and the pull distance needed to trigger a refresh.
     */
    private final int mHeaderContentHeight;
    private boolean mPullRefreshing, mPullLoading, mFooterAdded;
    /**
     * -1 means no touch position is known, as between gestures.
     */
    private float mLastY = -1;
    private ValueAnimator mAnimator;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderContentHeight = (int) (60 * density);

        // The header holds a zero-height container (ListView would measure a zero-height row at
        // full size); the content sits at the container's bottom, so pulling the container taller
        // uncovers it.
        LinearLayout header = new LinearLayout(context);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mHintView = new TextView(context);
        mHintView.setText("下拉刷新");
        mHintView.setTextSize(14);
        mHintView.setTextColor(Color.GRAY);
        mTimeView = new TextView(context);
        mTimeView.setTextSize(12);
        mTimeView.setTextColor(Color.GRAY);
        content.addView(mHintView);
        content.addView(mTimeView);
        mHeaderContainer.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        // Added as not selectable, so tapping the header fires no item click.
        addHeaderView(header, null, false);

        mFooterView = new TextView(context);
        mFooterView.setText("加载更多");
        mFooterView.setTextSize(14);
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setGravity(Gravity.CENTER);
        // AbsListView params are needed because the footer is added directly as a list row.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Registered through super so the list itself receives the scroll-state changes used for
        // the footer check.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it always follows the rows.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mTimeView.setText(time);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHintView.setText("下拉刷新");
            // mPullRefreshing is cleared first so that resetHeaderHeight animates the header
            // closed to 0 rather than back to the content height.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // Only the label changes; the footer row stays in the list.
            mFooterView.setText("加载更多");
        }
    }

    private void startLoadMore() {
        // One request at a time: no load-more during another load or during a refresh, and nothing
        // happens without a listener.
        if (mPullLoading || mPullRefreshing || mListener == null) return;
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        mListener.onLoadMore();
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Clamped at 0 so that dragging up past closed can never give a negative height.
        mHeaderContainer.getLayoutParams().height = Math.max(0, height);
        mHeaderContainer.requestLayout();
    }

    private void resetHeaderHeight() {
        int target = mPullRefreshing ? mHeaderContentHeight : 0;
        // Cancelling first stops an older animation from writing heights over the new one.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(getHeaderHeight(), target).setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no preceding down (e.g. when the gesture began elsewhere) starts
                // tracking from here instead of jumping.
                if (mLastY == -1) mLastY = ev.getRawY();
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulls only while the header row is visible. Downward moves open the header, and
                // once it is open, moves in either direction resize it.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    if (mAnimator != null) mAnimator.cancel();
                    // Resistance factor: a 90 px finger move adds 50 px of header.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
                    if (!mPullRefreshing)
                        mHintView.setText(getHeaderHeight() > mHeaderContentHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the list pinned to the header so the rows do not scroll while the
                    // header grows.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
                    // A refresh needs the header pulled beyond its full content height, e.g. more
                    // than 120 px at density 2; a shorter pull just springs back.
                    if (!mPullRefreshing && mListener != null && getHeaderHeight() > mHeaderContentHeight) {
                        mPullRefreshing = true;
                        mHintView.setText("正在刷新...");
                        mListener.onRefresh();
                    }
                    // Opens to the content height if a refresh is running, otherwise closes to 0.
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that comes to rest with the footer on screen asks for the next page.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            // The count includes header and footer: with 10 rows it is 12, and the last index, 11,
            // is the footer. Requiring more than header plus footer skips empty lists.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
