package com.dorrolor.gzrb.refresh;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test steps on an XListView: the user's pull and load-more gestures, its rows, and whether a load is still running. */
public final class XListViews {

    private XListViews() {
    }

    /** The adapter the screen set (without the header and footer). */
    public static ListAdapter rows(XListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    public static int count(XListView lv) {
        return rows(lv) == null ? 0 : rows(lv).getCount();
    }

    /** XListView's "加载更多" footer, the last row. */
    public static TextView footer(XListView lv) {
        ListAdapter a = lv.getAdapter();
        return (TextView) a.getView(a.getCount() - 1, null, lv);
    }

    /**
     * The pull-down gesture XListView turns into onRefresh (dragged in steps: a list scrolled past
     * its header first scrolls back, then the header grows), then the 2 s the screens wait before they reload.
     */
    public static void pullToRefresh(XListView lv) {
        assertFalse(refreshing(lv));
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 610; y += 50)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 5, MotionEvent.ACTION_MOVE, 50, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, 50, 610, 0));
        assertTrue(refreshing(lv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** A tap on the "加载更多" footer, then the 2 s the screens wait before they load. */
    public static void loadMore(XListView lv) {
        footer(lv).performClick();
        assertTrue(loadingMore(lv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** Pulled and waiting for the reply: the header says so until stopRefresh. */
    public static boolean refreshing(XListView lv) {
        return shows(lv.getAdapter().getView(0, null, lv), "正在刷新...");
    }

    /** Waiting for the next page: the footer says so until stopLoadMore. */
    public static boolean loadingMore(XListView lv) {
        return shows(footer(lv), "正在加载...");
    }

    /** True while the header or footer still says a load is running. */
    public static boolean busy(XListView lv) {
        return refreshing(lv) || loadingMore(lv);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
