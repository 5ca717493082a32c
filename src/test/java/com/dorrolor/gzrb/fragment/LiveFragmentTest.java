/*
 * Checks LiveFragment as the tab of the 直播 column. It covers the rows for live, interview,
 * picture-set and video news, refresh and load-more against the test server, and which activity a
 * tap starts for each kind. It also covers how failed loads and a rebuilt view handle paging. The
 * tap helper clicks an adapter-built row and returns the intent the activity then started.
 */
package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.activity.InterviewActivity;
import com.dorrolor.gzrb.activity.LiveActivity;
import com.dorrolor.gzrb.activity.Main2Activity;
import com.dorrolor.gzrb.activity.NewsDetailActivity;
import com.dorrolor.gzrb.activity.NewsPicDetailActivity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorrolor.gzrb.refresh.XListViews.loadMore;
import static com.dorrolor.gzrb.refresh.XListViews.loadingMore;
import static com.dorrolor.gzrb.refresh.XListViews.pullToRefresh;
import static com.dorrolor.gzrb.refresh.XListViews.refreshing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static Intent tap(Main2Activity main, XListView list, int position) {
        // The view is built from the adapter so performItemClick gets a real row. Position 0 holds
        // no news, so news 301 is at position 1.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void liveColumnShowsRowsRefreshesAndOpensEachKindOfNews() throws Exception {
        Main2Activity main = TestSupport.mainWithTab(3, "直播", "直播");
        LiveFragment fragment = (LiveFragment) TestSupport.firstTab(main);
        // Page one has four news; adapter positions 1 to 4 hold them, one more than their index in
        // newsLists.
        TestSupport.waitFor(() -> fragment.newsLists.size() == 4);
        XListView list = fragment.listView;

        // Newest first: live 301, interview 302, picture set 303, video 304 (tag 回放, play mark).
        View video = list.getAdapter().getView(4, null, list);
        // Only the video row shows its tag and play mark; the live row at position 1 hides both.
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
        // Refresh keeps four rows, so it replaces them rather than appending, and the empty page 2
        // leaves four as well.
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

    @Test
    public void failedLoadsStopAndRetryTheirPageAndARebuiltViewShowsPageOneOnce() throws Exception {
        // The 政务 and 公益 columns give the ViewPager more pages. Moving to position 2 later takes
        // the first page beyond ViewPager's default offscreen limit of one, so its view is
        // destroyed.
        TestSupport.saveColumn(2, "政务", "新闻", 1);
        TestSupport.saveColumn(5, "公益", "公益", 1);
        Main2Activity main = TestSupport.mainWithTab(1, "头条", "直播");
        LiveFragment f = (LiveFragment) TestSupport.firstTab(main);
        // Page one of this column holds 20 rows and page 2 one more, so the counts 20 and 21 tell
        // the pages apart.
        TestSupport.waitFor(() -> f.newsLists.size() == 20);
        TestSupport.whileDown(() -> {
            pullToRefresh(f.listView);
            TestSupport.waitFor(() -> !refreshing(f.listView));
            loadMore(f.listView);
            TestSupport.waitFor(() -> !loadingMore(f.listView));
        });
        // page 2 (one row) is asked for again
        loadMore(f.listView);
        // After the failed load-more, the next one asks for page 2 again rather than page 3, so
        // its single row appears.
        TestSupport.waitFor(() -> f.newsLists.size() == 21);

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        // Returning to page 0 builds the fragment's view again, and it must load page one once: 20
        // rows, not 21.
        TestSupport.waitFor(() -> f.newsLists.size() != 21);
        assertEquals(20, f.newsLists.size());
    }
}
