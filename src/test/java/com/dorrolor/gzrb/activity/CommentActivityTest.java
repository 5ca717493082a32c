/*
 * Drives CommentActivity under Robolectric against comments seeded with CommentSteps.post and
 * checks paging, reply floors, login gating, posting, replying and likes. Each test opens the
 * activity with open() and then polls with TestSupport.waitFor, because the list fills in
 * asynchronously. position, thread and row turn a comment's text into its CommentInfo and into the
 * list row drawn for it. List positions are one higher than indexes in commentInfos, because
 * position 0 is the header. setUp calls TestSupport.freshDb and startServer before every test, so
 * each test starts from that state rather than from an earlier test's data.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolor.gzrb.CommentSteps;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.CommentEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dorrolor.gzrb.CommentSteps.LOGIN;
import static com.dorrolor.gzrb.CommentSteps.login;
import static com.dorrolor.gzrb.CommentSteps.popupEdit;
import static com.dorrolor.gzrb.CommentSteps.popupShowing;
import static com.dorrolor.gzrb.CommentSteps.post;
import static com.dorrolor.gzrb.CommentSteps.screen;
import static com.dorrolor.gzrb.CommentSteps.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    /**
     * Takes either a ready Intent or a news id; open("701") builds an Intent carrying the extra
     * newsid=701. Any argument that is neither an Intent nor a String fails the String cast.
     * setup() takes the activity through create, start and resume before it is returned.
     */
    static ActivityController<CommentActivity> open(Object newsidOrIntent) {
        return Robolectric.buildActivity(CommentActivity.class, newsidOrIntent instanceof Intent ? (Intent) newsidOrIntent
                : new Intent().putExtra("newsid", (String) newsidOrIntent)).setup();
    }

    /** List position (header at 0) of the thread opened by this comment, or 0. */
    static int position(CommentActivity ca, String content) {
        // indexOf gives -1 when no thread matches, so the +1 turns "not found" into 0 and index 0
        // into list position 1.
        return ca.commentInfos.indexOf(thread(ca, content)) + 1;
    }

    static CommentEntity.CommentInfo thread(CommentActivity ca, String content) {
        return CommentSteps.thread(ca.commentInfos, content);
    }

    /** The row as the list draws it. */
    private static View row(CommentActivity ca, String content) {
        // A null convertView makes the adapter build a fresh row on every call, so each lookup
        // returns its own view, which is not the one on screen.
        return ca.listview.getAdapter().getView(position(ca, content), null, ca.listview);
    }

    private static String floorText(ViewGroup floors, int i) {
        return ((TextView) floors.getChildAt(i).findViewById(R.id.sub_floor_content)).getText().toString();
    }

    @Test
    public void commentsLoadPageByPageWithRepliesAsFloorsCollapsedWhenLong() throws Exception {
        // These 20 top-level comments plus the one posted next make 21, one more than the 20 on
        // the first page.
        for (int i = 1; i <= 20; i++) post("701", "2", "第" + i + "条", "");
        int top = post("701", "2", "楼主", "");
        // Each reply names top as its parent; the user id alternates with i: i=1 gives "2", i=2
        // gives "1", and so on.
        for (int i = 1; i <= 5; i++) post("701", "" + (1 + i % 2), "回复" + i, "" + top);

        CommentActivity ca = open("701").get();
        TestSupport.waitFor(() -> ca.commentInfos.size() == 20);
        // Tapping a row while logged out opens the login screen instead of the reply popup.
        ca.listview.performItemClick(null, 1, 1);
        assertEquals(LOGIN, screen(ca));
        View row = row(ca, "楼主");
        // Five replies: the first two, a collapsed floor, the last one; a tap on the collapsed floor shows all.
        ViewGroup floors = (ViewGroup) row.findViewById(R.id.sub_floors);
        // Children 0, 1 and 3 are replies 1, 2 and 5; child 2 is the collapsed floor standing in
        // for replies 3 and 4.
        assertEquals(4, floors.getChildCount());
        assertEquals("回复5", floorText(floors, 3));
        assertEquals(View.VISIBLE, floors.getChildAt(2).findViewById(R.id.hide_sub_floor_content).getVisibility());
        floors.getChildAt(2).performClick();
        // Expanding replaces the collapsed floor with the two hidden replies, so reply 3 now sits
        // at index 2.
        assertEquals(5, floors.getChildCount());
        assertEquals("回复3", floorText(floors, 2));
        // A comment without replies hides its floor container entirely.
        assertEquals(View.GONE, row(ca, "第20条").findViewById(R.id.sub_floors).getVisibility());

        ca.onLoadMore();
        // idleFor advances the main looper's clock so that delayed work posted by the load can
        // run.
        shadowOf(ca.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Page two holds only the 21st comment, so the list grows from 20 to 21.
        TestSupport.waitFor(() -> ca.commentInfos.size() == 21);
        ca.onRefresh();
        shadowOf(ca.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A refresh asks for page one again and replaces the list, so it falls back to 20 entries.
        TestSupport.waitFor(() -> ca.commentInfos.size() == 20);
    }

    @Test
    public void postingAndReplyingNeedLoginAndText() throws Exception {
        ActivityController<CommentActivity> controller = open("202");
        CommentActivity ca = controller.get();
        ca.pinglun.performClick();
        assertEquals(LOGIN, screen(ca));

        login(1);
        // The login happens while the activity is open, so it is paused and resumed before the
        // next tap, as on a return from the login screen.
        controller.pause().resume();
        ca.pinglun.performClick();
        // An empty text is rejected with a toast and posts nothing.
        send("");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        send("公交线路要优化");
        TestSupport.waitFor(() -> position(ca, "公交线路要优化") > 0);
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        // The popup closes only after the server has accepted the post.
        assertFalse(popupShowing());

        // A tap on the row replies to it: the popup names whom, the reply lands under that comment.
        int pos = position(ca, "公交线路要优化");
        // The same value is passed as both position and id; pos already counts the header row.
        ca.listview.performItemClick(null, pos, pos);
        // The reply hint names the author of the tapped comment, here the user from login(1).
        assertEquals("【回复：城市网友】", popupEdit().getHint().toString());
        send("赞同");
        // A reply lands in the parent thread's getList rather than as a new top-level entry.
        TestSupport.waitFor(() -> thread(ca, "公交线路要优化").getList().size() == 1);
        assertEquals("赞同", thread(ca, "公交线路要优化").getList().get(0).getContent());
    }

    @Test
    public void rowAndFloorLikesRiseByOneAndAreKept() throws Exception {
        // The inner post runs first and creates the top comment; its returned id makes the outer
        // post a reply to it.
        post("201", "2", "补充一点", "" + post("201", "2", "会议很重要", ""));
        CommentActivity ca = open("201").get();
        TestSupport.waitFor(() -> position(ca, "会议很重要") > 0);
        View row = row(ca, "会议很重要");
        TextView rowLikes = (TextView) row.findViewById(R.id.tv_zan);
        TextView floorLikes = (TextView) ((ViewGroup) row.findViewById(R.id.sub_floors)).getChildAt(0).findViewById(R.id.sub_floor_num);
        // The like count is drawn with two trailing spaces, so every comparison includes them.
        assertEquals("0  ", rowLikes.getText().toString());
        rowLikes.performClick();
        assertEquals(LOGIN, screen(ca));
        floorLikes.performClick();
        // Neither the row like nor the floor like counts while logged out; both open the login
        // screen.
        assertEquals(LOGIN, screen(ca));

        login(1);
        rowLikes.performClick();
        TestSupport.waitFor(() -> "1  ".equals(rowLikes.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        floorLikes.performClick();
        TestSupport.waitFor(() -> "1  ".equals(floorLikes.getText().toString()));

        // A second activity instance reloads from the server, so the counts of 1 show that both
        // likes were stored, not just drawn.
        CommentActivity again = open("201").get();
        TestSupport.waitFor(() -> position(again, "会议很重要") > 0);
        assertEquals(1, thread(again, "会议很重要").getReplay().getPraisecount());
        assertEquals(1, thread(again, "会议很重要").getList().get(0).getPraisecount());
    }

    @Test
    public void aPostAfterMorePagesShowsPageOneAgain() throws Exception {
        // 21 comments fill page one with 20 and leave 1 for page two.
        for (int i = 1; i <= 21; i++) post("1303", "2", "旧" + i, "");
        login(1);
        CommentActivity ca = open("1303").get();
        TestSupport.waitFor(() -> ca.commentInfos.size() == 20);
        ca.onLoadMore();
        shadowOf(ca.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> ca.commentInfos.size() == 21);
        ca.pinglun.performClick();
        send("新评论");
        TestSupport.waitFor(() -> position(ca, "新评论") > 0);
        // After a post the list shows page one again, so it holds 20 entries even though 21 were
        // showing before.
        assertEquals(20, ca.commentInfos.size());
    }
}
