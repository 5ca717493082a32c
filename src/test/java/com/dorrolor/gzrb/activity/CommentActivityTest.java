package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrolor.gzrb.CommentSeed;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.CommentEntity;
import com.dorrolor.gzrb.bean.User;
import com.dorrolor.gzrb.db.DBTools;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    static void login(int id) {
        DBTools.getDBTools(RuntimeEnvironment.getApplication())
                .save(new Gson().fromJson("{\"id\":" + id + ",\"nickname\":\"读者\"}", User.class));
    }

    static ActivityController<CommentActivity> open(String newsid) {
        return Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("newsid", newsid)).setup();
    }

    /** The row view of list position (header at 0) as the list would draw it. */
    static View row(CommentActivity ca, int position) {
        return ca.listview.getAdapter().getView(position, null, ca.listview);
    }

    static int position(CommentActivity ca, String content) {
        for (int i = 0; i < ca.commentInfos.size(); i++)
            if (content.equals(ca.commentInfos.get(i).getReplay().getContent())) return i + 1;
        return -1;
    }

    static CommentEntity.CommentInfo info(CommentActivity ca, String content) {
        return ca.commentInfos.get(position(ca, content) - 1);
    }

    /** Types text into the open comment popup and taps send. */
    static void send(String text) {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.comment_edit)).setText(text);
        popup.findViewById(R.id.post2).performClick();
    }

    static Intent next(android.app.Activity a) {
        shadowOf(a.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void commentsLoadPageByPageWithRepliesAsFloorsCollapsedWhenLong() throws Exception {
        for (int i = 1; i <= 20; i++) CommentSeed.post("701", "2", "第" + i + "条", "");
        int top = CommentSeed.post("701", "2", "楼主", "");
        for (int i = 1; i <= 5; i++) CommentSeed.post("701", i % 2 == 0 ? "2" : "1", "回复" + i, "" + top);

        CommentActivity ca = open("701").get();
        TestSupport.waitFor(() -> ca.commentInfos.size() == 20);
        View row = row(ca, position(ca, "楼主"));
        assertEquals("楼主", ((TextView) row.findViewById(R.id.floor_content)).getText().toString());
        // Five replies: the first two, a collapsed floor, the last one; a tap on the collapsed floor shows all.
        ViewGroup floors = (ViewGroup) row.findViewById(R.id.sub_floors);
        assertEquals(4, floors.getChildCount());
        assertEquals("回复5", ((TextView) floors.getChildAt(3).findViewById(R.id.sub_floor_content)).getText().toString());
        assertEquals(View.VISIBLE, floors.getChildAt(2).findViewById(R.id.hide_sub_floor_content).getVisibility());
        floors.getChildAt(2).performClick();
        assertEquals(5, floors.getChildCount());
        assertEquals("回复3", ((TextView) floors.getChildAt(2).findViewById(R.id.sub_floor_content)).getText().toString());
        assertEquals(View.GONE, row(ca, position(ca, "第20条")).findViewById(R.id.sub_floors).getVisibility());

        ca.onLoadMore();
        shadowOf(ca.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> ca.commentInfos.size() == 21);
        ca.onRefresh();
        shadowOf(ca.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> ca.commentInfos.size() == 20);
    }

    @Test
    public void postingAndReplyingNeedLoginAndText() throws Exception {
        ActivityController<CommentActivity> controller = open("202");
        CommentActivity ca = controller.get();
        ca.pinglun.performClick();
        assertEquals(LoginActivity.class.getName(), next(ca).getComponent().getClassName());

        login(1);
        controller.pause().resume();
        ca.pinglun.performClick();
        send("");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        send("公交线路要优化");
        TestSupport.waitFor(() -> position(ca, "公交线路要优化") > 0);
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // A tap on the row replies to it: the popup names whom, the reply lands under that comment.
        int pos = position(ca, "公交线路要优化");
        ca.listview.performItemClick(null, pos, pos);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("【回复：城市网友】", ((EditText) popup.getContentView().findViewById(R.id.comment_edit)).getHint().toString());
        send("赞同");
        TestSupport.waitFor(() -> info(ca, "公交线路要优化").getList().size() == 1);
        assertEquals("赞同", info(ca, "公交线路要优化").getList().get(0).getContent());
    }

    @Test
    public void rowAndFloorLikesRiseByOneAndAreKept() throws Exception {
        int top = CommentSeed.post("201", "2", "会议很重要", "");
        CommentSeed.post("201", "2", "补充一点", "" + top);
        ActivityController<CommentActivity> controller = open("201");
        CommentActivity ca = controller.get();
        TestSupport.waitFor(() -> position(ca, "会议很重要") > 0);
        View row = row(ca, position(ca, "会议很重要"));
        TextView rowLikes = (TextView) row.findViewById(R.id.tv_zan);
        TextView floorLikes = (TextView) ((ViewGroup) row.findViewById(R.id.sub_floors)).getChildAt(0).findViewById(R.id.sub_floor_num);
        assertEquals("0  ", rowLikes.getText().toString());
        rowLikes.performClick();
        assertEquals(LoginActivity.class.getName(), next(ca).getComponent().getClassName());
        floorLikes.performClick();
        assertEquals(LoginActivity.class.getName(), next(ca).getComponent().getClassName());

        login(1);
        rowLikes.performClick();
        TestSupport.waitFor(() -> "1  ".equals(rowLikes.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        floorLikes.performClick();
        TestSupport.waitFor(() -> "1  ".equals(floorLikes.getText().toString()));

        CommentActivity again = open("201").get();
        TestSupport.waitFor(() -> position(again, "会议很重要") > 0);
        assertEquals(1, info(again, "会议很重要").getReplay().getPraisecount());
        assertEquals(1, info(again, "会议很重要").getList().get(0).getPraisecount());
    }
}
