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

    /** Pulls the header down and lets go; the screens wait 2 s before they reload. */
    public static void pullToRefresh(XListView lv) {
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** Taps the "加载更多" footer. */
    public static void loadMore(XListView lv) {
        ListAdapter a = lv.getAdapter();
        a.getView(a.getCount() - 1, null, lv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** True while the header or footer still says a load is running. */
    public static boolean busy(XListView lv) {
        ListAdapter a = lv.getAdapter();
        return shows(a.getView(0, null, lv), "正在刷新...") || shows(a.getView(a.getCount() - 1, null, lv), "正在加载...");
    }

    public static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
