/*
 * Tests InterviewActivity for news 302: the live tab, the discussion tab, tab and swipe switching,
 * posting a comment, and sharing. The live test records StubServer.liveClients before opening, so
 * it can see the screen's own live connection open and then close on destroy. Entries pushed with
 * StubServer.addLive land on top of the list, while refresh and load-more walk pages of 20. texts
 * and dayLabel read the list's rows past its header, so a test can check order, day labels and
 * duplicates.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
import com.dorrolor.gzrb.refresh.XListViews;
import com.dorrolor.gzrb.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterviewActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static ActivityController<InterviewActivity> open() {
        // Carries the news id and the cover picture the screen is opened with.
        Intent intent = new Intent().putExtra("newsid", "302").putExtra("picurl", HttpUrl.HOST + "images/n302.png");
        return Robolectric.buildActivity(InterviewActivity.class, intent).setup();
    }

    /** Text of view id in each of the list's own rows (its header and footer left out). */
    private static List<String> texts(XListView list, int id) {
        List<String> out = new ArrayList<>();
        // Skips adapter position 0, the header, and the last position, the footer; only real
        // entries are returned.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static boolean dayLabel(XListView list, int row) {
        // row is an entry index; +1 steps past the header to its adapter position.
        return list.getAdapter().getView(row + 1, null, list).findViewById(R.id.tv_time_yue).getVisibility() == View.VISIBLE;
    }

    @Test
    public void liveTabShowsHistoryAndPushesAndRefreshesAndPagesOn() throws Exception {
        // A baseline, so the later checks see this screen's own connection and not others already
        // open.
        final int before = StubServer.liveClients("302");
        ActivityController<InterviewActivity> screen = open();
        InterviewActivity a = screen.get();
        final XListView list = (XListView) a.LiveListFragment_2.getView().findViewById(R.id.listView);
        // Both conditions must hold: history has arrived and the live connection is open, so the
        // pushes below can reach it.
        TestSupport.waitFor(() -> texts(list, R.id.tv_title).contains("欢迎收看今天的访谈。") && StubServer.liveClients("302") > before);

        // The four-picture entry: a tap on its third picture opens the gallery there.
        int row = texts(list, R.id.tv_title).indexOf("今年将新开三条公交线路。");
        // indexOf gives the entry index; +1 turns it into the adapter position past the header.
        GridView grid = (GridView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.gridView1);
        // Grid position 2 is the third picture, so the gallery must open at that picture's URL.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_newsPic).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageSetActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> pictures = next.getStringArrayListExtra("imageSources");
        assertEquals(4, pictures.size());
        assertTrue(pictures.get(next.getIntExtra("index", -1)).endsWith("/images/live302_3.png"));

        // 19 pushes make 21 entries, one more than a page; each lands on top, one day label for today.
        for (int i = 1; i <= 19; i++) StubServer.addLive("302", "推送" + i, "主持人", "", "", "1");
        // Waiting for the 19th push on top makes sure all the earlier pushes have arrived.
        TestSupport.waitFor(() -> texts(list, R.id.tv_title).get(0).equals("推送19"));
        assertEquals(21, texts(list, R.id.tv_title).size());
        assertTrue(dayLabel(list, 0));
        assertFalse(dayLabel(list, 1));
        // Rows 0 to 18 are the pushes and share the label on row 0; row 19, the newer of the two
        // history entries, carries a label of its own.
        assertTrue(dayLabel(list, 19));

        XListViews.pullToRefresh(list);
        TestSupport.waitFor(() -> !XListViews.refreshing(list));
        // A refresh reloads page one only, 20 entries, so the oldest history entry drops onto page
        // two.
        assertEquals(20, texts(list, R.id.tv_title).size());
        assertFalse(texts(list, R.id.tv_title).contains("欢迎收看今天的访谈。"));

        // failed loads stop their indicator; the failed page 2 is asked for again below
        TestSupport.whileDown(() -> {
            // Inside whileDown the requests are expected to fail; the waits only check that each
            // indicator stops.
            XListViews.pullToRefresh(list);
            TestSupport.waitFor(() -> !XListViews.refreshing(list));
            XListViews.loadMore(list);
            TestSupport.waitFor(() -> !XListViews.loadingMore(list));
        });

        XListViews.loadMore(list);
        TestSupport.waitFor(() -> !XListViews.loadingMore(list));
        List<String> all = texts(list, R.id.tv_title);
        // 21 distinct titles show that page two adds the missing entry without repeating any of
        // page one.
        assertEquals(21, new HashSet<>(all).size());
        assertEquals("欢迎收看今天的访谈。", all.get(20));

        // leaving the screen closes its live connection
        screen.pause().stop().destroy();
        // Destroying the activity must bring the client count back to the baseline.
        TestSupport.waitFor(() -> StubServer.liveClients("302") == before);
    }

    @Test
    public void tabsAndSwipeSwitchPagesAndAPostedCommentShowsInTheDiscussion() throws Exception {
        // Logged in as user 1 before opening, so posting needs no login round trip.
        ServerSteps.storeUser("{\"id\":1,\"nickname\":\"读者\"}");
        InterviewActivity a = open().get();
        final ViewPager pager = (ViewPager) a.findViewById(R.id.live_listview);
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.mScroolIndrictor);
        assertEquals("讨论区", ((TextView) tabs.getChildAt(1)).getText().toString());
        TextView tab = (TextView) tabs.getChildAt(1);
        // The tab's laid-out text must fit inside its padded height, so the label is not clipped.
        assertTrue(tab.getLayout().getHeight() <= tab.getHeight() - tab.getPaddingTop() - tab.getPaddingBottom());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.beginFakeDrag();
        // Dragging right by 80% of the width moves from page 1 back to page 0.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        // Gives the pager time to settle after the fake drag before its page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
        int selected = ((TextView) tabs.getChildAt(0)).getCurrentTextColor();
        // The selected tab's text color must differ from the unselected one's.
        assertTrue(selected != ((TextView) tabs.getChildAt(1)).getCurrentTextColor());

        a.findViewById(R.id.pinglun).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View box = popup.getContentView();
        ((EditText) box.findViewById(R.id.comment_edit)).setText("公交线路何时开通？");
        box.findViewById(R.id.post2).performClick();
        // The popup closes only once the post has succeeded, so the toast below belongs to it.
        TestSupport.waitFor(() -> !popup.isShowing());
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        // Lets delayed work posted after the comment run before the discussion list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        final XListView comments = (XListView) a.CommentFragment_2.getView().findViewById(R.id.listView);
        TestSupport.waitFor(() -> texts(comments, R.id.floor_content).contains("公交线路何时开通？"));

        // The share button's listener is set up asynchronously, so a click before that would do
        // nothing.
        TestSupport.waitFor(() -> a.findViewById(R.id.topbar_fenxiao).hasOnClickListeners());
        a.findViewById(R.id.topbar_fenxiao).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }
}
