/*
 * Tests the logged-in user's comment list: the rows it loads, which list positions open a news
 * item, paging with load-more and refresh, and recovery after a failed load-more. The list has a
 * header and a footer, so data row i sits at list position i + 1 and the list count is rows + 2.
 * XListViews helpers trigger load-more and read the footer text and busy state. In the second
 * test, CommentSteps seeds 21 comments so that one row is left over for a second page.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.os.Looper;

import com.dorrolor.gzrb.CommentSteps;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.CommentEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.dorrolor.gzrb.refresh.XListViews.busy;
import static com.dorrolor.gzrb.refresh.XListViews.footer;
import static com.dorrolor.gzrb.refresh.XListViews.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    @Test
    public void myCommentsPageAndATapOpensTheCommentedNews() throws Exception {
        ServerSteps.loggedIn("13800000000");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.my_comment).performClick();
        MyComment mine = Robolectric.buildActivity(MyComment.class, shadowOf(my).getNextStartedActivity()).setup().get();
        // Comments load asynchronously; at least two are needed for the position checks below.
        TestSupport.waitFor(() -> mine.commentInfos.size() >= 2);
        int n = mine.commentInfos.size();
        int row = -1;
        // Finds the row whose reply is the one on news 103; if several rows matched, the last one
        // would be used.
        for (int i = 0; i < n; i++) if ("视频拍得很清楚。".equals(mine.commentInfos.get(i).getReplay().getContent())) row = i;

        // Header (0) and footer (n + 1) open nothing; row i sits at position i + 1.
        mine.listview.performItemClick(null, 0, 0);
        mine.listview.performItemClick(null, n + 1, 0);
        assertNull(shadowOf(mine).getNextStartedActivity());
        // The tapped comment opens NewsDetailActivity with the commented news id passed as the
        // "newsid" string extra.
        mine.listview.performItemClick(null, row + 1, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("103", open.getStringExtra("newsid"));

        // More asks for page 2 (empty here) and keeps page 1; a refresh replaces the rows with page 1.
        loadMore(mine.listview);
        // The footer text returning to its idle label marks the end of the page-2 request; because
        // page 2 is empty, the row count stays at n.
        TestSupport.waitFor(() -> "加载更多".contentEquals(footer(mine.listview).getText()));
        assertEquals(n, mine.commentInfos.size());
        CommentEntity.CommentInfo first = mine.commentInfos.get(0);
        // The main looper is advanced two seconds after onRefresh so any delayed work it posts can
        // run; a new object at row 0 with the same count shows page 1 replaced the rows rather
        // than being appended.
        mine.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> mine.commentInfos.get(0) != first);
        assertEquals(n, mine.commentInfos.size());
        assertEquals(n + 2, mine.listview.getCount());
    }

    @Test
    public void aFailedMoreStopsItsSpinnerAndTheNextMoreAsksForThatPageAgain() throws Exception {
        int uid = ServerSteps.newUser().getId();
        // All 21 comments belong to one fresh user on the same news; the first load shows 20 of
        // them, so exactly one comment is left for page 2.
        for (int i = 1; i <= 21; i++) CommentSteps.post("1302", "" + uid, "评" + i, "");
        MyComment mine = Robolectric.buildActivity(MyComment.class).setup().get();
        TestSupport.waitFor(() -> mine.commentInfos.size() == 20);
        // The first load-more runs inside whileDown, which this test treats as a failing request;
        // waiting for busy to clear proves the spinner stops.
        TestSupport.whileDown(() -> {
            loadMore(mine.listview);
            TestSupport.waitFor(() -> !busy(mine.listview));
        });
        // The next load-more must request page 2 again and bring in the 21st row.
        loadMore(mine.listview);
        TestSupport.waitFor(() -> mine.commentInfos.size() == 21);
    }
}
