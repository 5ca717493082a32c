package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.activity.InterviewActivity;
import com.dorrolor.gzrb.activity.LiveActivity;
import com.dorrolor.gzrb.activity.Main2Activity;
import com.dorrolor.gzrb.activity.NewsDetailActivity;
import com.dorrolor.gzrb.activity.NewsPicDetailActivity;
import com.dorrolor.gzrb.bean.Columnitem;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    /** The pull-down gesture XListView turns into onRefresh, then the 2 s the list waits before loading. */
    public static void pullToRefresh(XListView list) {
        assertFalse(refreshing(list));
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 600, 0));
        assertTrue(refreshing(list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** A tap on the "load more" footer, then the 2 s the list waits before loading. */
    public static void loadMore(XListView list) {
        ListAdapter a = list.getAdapter();
        a.getView(a.getCount() - 1, null, list).performClick();
        assertTrue(loadingMore(list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    private static Intent tap(Main2Activity main, XListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void liveColumnShowsRowsRefreshesAndOpensEachKindOfNews() throws Exception {
        Columnitem live = new Columnitem();
        live.setId(3);
        live.setName("直播");
        live.setAliasname("直播");
        live.setIsSubscription(1);
        DBTools.getDBTools(RuntimeEnvironment.getApplication()).save(live);
        final Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestSupport.waitFor(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
        Fragment f = main.getSupportFragmentManager().getFragments().get(0);
        final LiveFragment fragment = (LiveFragment) f;
        TestSupport.waitFor(() -> fragment.newsLists.size() == 4);
        XListView list = fragment.listView;

        // Newest first: live 301, interview 302, picture set 303, video 304 (tag 回放, play mark).
        View video = list.getAdapter().getView(4, null, list);
        assertEquals("回放：马拉松冲线时刻", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("回放", ((TextView) video.findViewById(R.id.sectionName)).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.sectionName).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_bofang).getVisibility());
        View liveRow = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, liveRow.findViewById(R.id.sectionName).getVisibility());
        assertEquals(View.GONE, liveRow.findViewById(R.id.iv_bofang).getVisibility());

        // Refresh replaces the rows; "more" asks for page 2, which is empty, so nothing is repeated.
        pullToRefresh(list);
        TestSupport.waitFor(() -> !refreshing(list));
        assertEquals(4, fragment.newsLists.size());
        loadMore(list);
        TestSupport.waitFor(() -> !loadingMore(list));
        assertEquals(4, fragment.newsLists.size());

        Intent intent = tap(main, list, 1);
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("301", intent.getStringExtra("newsid"));
        // The interview's picList has two pictures; the header gets the first one only.
        intent = tap(main, list, 2);
        assertEquals(InterviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("302", intent.getStringExtra("newsid"));
        assertEquals(HttpUrl.HOST + "images/n302.png", intent.getStringExtra("picurl"));
        intent = tap(main, list, 3);
        assertEquals(NewsPicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("303", intent.getStringExtra("newsid"));
        intent = tap(main, list, 4);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("304", intent.getStringExtra("newsid"));
    }

    /** Pulled and waiting for the reply: the header says so until stopRefresh. */
    public static boolean refreshing(XListView list) {
        return shows(list.getAdapter().getView(0, null, list), "正在刷新...");
    }

    /** Waiting for the next page: the footer says so until stopLoadMore. */
    public static boolean loadingMore(XListView list) {
        ListAdapter a = list.getAdapter();
        return shows(a.getView(a.getCount() - 1, null, list), "正在加载...");
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
