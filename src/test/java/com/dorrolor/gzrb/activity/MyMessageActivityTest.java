/*
 * Tests the message screen opened from the personal centre. Opening it clears the redmess flag.
 * The replies tab lists replies to the user's comments, and the system tab lists system messages
 * newest first. Both tabs share one list view, and switching tabs swaps the adapter beneath the
 * header wrapper between MyCommentAdapter and SystemMessageAdapter. That is why shown unwraps the
 * adapter to tell which tab is displayed. moreThenRefresh runs the same paging checks on either
 * tab's backing list.
 */
package com.dorrolor.gzrb.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.adapter.MyCommentAdapter;
import com.dorrolor.gzrb.adapter.SystemMessageAdapter;
import com.dorrolor.gzrb.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static com.dorrolor.gzrb.refresh.XListViews.busy;
import static com.dorrolor.gzrb.refresh.XListViews.footer;
import static com.dorrolor.gzrb.refresh.XListViews.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static ListAdapter shown(MyMessageActivity messages) {
        // The list view wraps the tab's adapter in a HeaderViewListAdapter for its header and
        // footer; unwrapping it gives the tab's own adapter.
        return ((HeaderViewListAdapter) messages.listview.getAdapter()).getWrappedAdapter();
    }

    /** A failed more ends its spinner; more (page 2 is empty here) keeps the rows; a refresh replaces them with page 1; both stay on the tab. */
    private static void moreThenRefresh(MyMessageActivity messages, List<?> rows, Class<?> adapter) throws Exception {
        // n is taken before paging so the later checks can prove that neither load-more nor
        // refresh changed the row count.
        int n = rows.size();
        // The first load-more runs inside whileDown; waiting for busy to clear proves a failed
        // request ends its spinner.
        TestSupport.whileDown(() -> {
            loadMore(messages.listview);
            TestSupport.waitFor(() -> !busy(messages.listview));
        });
        loadMore(messages.listview);
        TestSupport.waitFor(() -> "加载更多".contentEquals(footer(messages.listview).getText()));
        assertEquals(n, rows.size());
        Object first = rows.get(0);
        messages.onRefresh();
        // Advancing two seconds lets delayed refresh work run; a new object at index 0 shows the
        // rows were replaced, and the adapter check shows the tab did not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> rows.get(0) != first);
        assertEquals(n, rows.size());
        assertTrue(adapter.isInstance(shown(messages)));
    }

    @Test
    public void repliesAndSystemMessagesPageAndAReplyTapOpensItsNews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerSteps.loggedIn("13800000000");
        // redmess is set to true first, so the check below proves that opening the screen clears
        // it.
        SPUtils.put(app, "redmess", true);
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.my_message).performClick();
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        assertFalse((boolean) SPUtils.get(app, "redmess", true));

        // Replies to the user's comments: the editor's reply to the comment on news 103 opens that news.
        TestSupport.waitFor(() -> messages.commentInfos.size() >= 2);
        int row = -1;
        for (int i = 0; i < messages.commentInfos.size(); i++)
            if ("感谢支持。".equals(messages.commentInfos.get(i).getReplay().getContent())) row = i;
        // Position row + 1 skips the header; the editor's reply on news 103 must open that news.
        messages.listview.performItemClick(null, row + 1, 0);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("103", open.getStringExtra("newsid"));
        moreThenRefresh(messages, messages.commentInfos, MyCommentAdapter.class);

        // System messages, newest first; their rows open nothing.
        messages.tv_xitong.performClick();
        TestSupport.waitFor(() -> shown(messages) instanceof SystemMessageAdapter);
        assertEquals(2, messages.list.size());
        assertEquals("版本更新", messages.list.get(0).getTitle());
        // Position 1 is the first system message, and tapping it starts nothing.
        messages.listview.performItemClick(null, 1, 0);
        assertNull(shadowOf(messages).getNextStartedActivity());
        moreThenRefresh(messages, messages.list, SystemMessageAdapter.class);

        // tv_wode switches back, and the replies adapter must be shown again.
        messages.tv_wode.performClick();
        TestSupport.waitFor(() -> shown(messages) instanceof MyCommentAdapter);
    }
}
