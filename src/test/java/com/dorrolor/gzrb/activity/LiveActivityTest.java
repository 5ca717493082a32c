/*
 * Tests LiveActivity for news 301 through its model list a.list and its adapter rows. History
 * arrives first, then entries pushed with StubServer.addLive land on top, with one day label per
 * day. Taps on the play mark open the video player and taps on a picture open the gallery. A
 * second test covers the comment shortcut, login gating, empty-text rejection, posting and
 * sharing. liveClients is read before opening and after destroy, to check that the screen opens
 * its websocket and closes it.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.LiveEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.demo.Mydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static ActivityController<LiveActivity> open() {
        Intent intent = new Intent().putExtra("newsid", "301").putExtra("picurl", HttpUrl.HOST + "images/n301.png");
        return Robolectric.buildActivity(LiveActivity.class, intent).setup();
    }

    /**
     * Returns the first entry whose content matches, or null; calling equals on content keeps null
     * contents from throwing.
     */
    private static LiveEntity.ObjectBean.ListBean entry(List<LiveEntity.ObjectBean.ListBean> list, String content) {
        for (LiveEntity.ObjectBean.ListBean b : list) if (content.equals(b.getContent())) return b;
        return null;
    }

    /** The row the live list shows for entry i (its own adapter, header excluded). */
    private static View row(LiveActivity a, int i) {
        // Goes straight to the live adapter, so i is an index into a.list with no header offset.
        return a.adapter.getView(i, null, a.live_listview);
    }

    @Test
    public void historyThenPushedEntriesOnTopWithOneDayLabelPerDayAndPictureAndVideoTaps() throws Exception {
        final int before = StubServer.liveClients("301");
        ActivityController<LiveActivity> controller = open();
        final LiveActivity a = controller.get();
        // Waits for the history and for the websocket before any push is sent.
        TestSupport.waitFor(() -> entry(a.list, "比赛即将开始，选手已在起点集结。") != null && StubServer.liveClients("301") > before);
        // History (one day, newest first): the label shows on its newest entry only.
        assertTrue(entry(a.list, "领先集团通过十公里。").isYue());
        assertFalse(entry(a.list, "发令枪响，比赛开始！").isYue());
        assertFalse(entry(a.list, "比赛即将开始，选手已在起点集结。").isYue());

        // A text-only push: empty picture and video, kind "1".
        StubServer.addLive("301", "选手进入最后五公里。", "前方记者", "", "", "1");
        TestSupport.waitFor(() -> "选手进入最后五公里。".equals(a.list.get(0).getContent()));
        // Being newer than the history, the pushed entry takes the day label.
        assertTrue(a.list.get(0).isYue());
        String video = HttpUrl.HOST + "files/video.mp4";
        // This push carries a picture and a video, so its row shows the play mark.
        StubServer.addLive("301", "冠军冲线！", "前方记者", HttpUrl.HOST + "images/live301_push.png", video, "2");
        TestSupport.waitFor(() -> "冠军冲线！".equals(a.list.get(0).getContent()));
        // Both pushes are from today: only the newer keeps the day label.
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.tv_time_yue).getVisibility());
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.tv_time_yue).getVisibility());

        // The play mark opens the entry's video.
        View pushed = row(a, 0);
        assertEquals(View.VISIBLE, pushed.findViewById(R.id.iv_bofang).getVisibility());
        pushed.findViewById(R.id.iv_bofang).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Mydemo.class.getName(), next.getComponent().getClassName());
        // The player gets exactly the URL that was pushed.
        assertEquals(video, next.getStringExtra("video"));

        // A picture opens the gallery of all the feed's pictures at that picture.
        row(a, a.list.indexOf(entry(a.list, "发令枪响，比赛开始！"))).findViewById(R.id.iv_newsPic).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageSetActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> pictures = next.getStringArrayListExtra("imageSources");
        // The gallery gathers pictures across the whole feed, so it holds more than the tapped
        // entry's one.
        assertTrue(pictures.size() >= 4);
        // The index extra points at the tapped picture within that combined list.
        assertTrue(pictures.get(next.getIntExtra("index", -1)).endsWith("/images/live301_1.png"));

        // Leaving the screen closes its websocket.
        controller.pause().stop().destroy();
        TestSupport.waitFor(() -> StubServer.liveClients("301") == before);
    }

    @Test
    public void commentsNeedLoginAndTextThenPostAndTheListAndShareOpen() throws Exception {
        ActivityController<LiveActivity> controller = open();
        final LiveActivity a = controller.get();

        // The comment icon opens the full comment list for this news id.
        a.findViewById(R.id.iv_pinglun).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("newsid"));

        a.findViewById(R.id.pinglun).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Opening the comment popup also shows the cover behind it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_canvers).getVisibility());
        View box = popup.getContentView();
        ((EditText) box.findViewById(R.id.comment_edit)).setText("加油！");
        box.findViewById(R.id.post2).performClick();
        // A post attempt while logged out opens the login screen instead of sending.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        ServerSteps.storeUser("{\"id\":1,\"nickname\":\"读者\"}");
        // Resuming after storeUser stands in for coming back from the login screen, so the next
        // attempt counts as logged in.
        controller.pause().resume();
        ((EditText) box.findViewById(R.id.comment_edit)).setText("");
        box.findViewById(R.id.post2).performClick();
        // Empty text is refused with a toast before anything is sent.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) box.findViewById(R.id.comment_edit)).setText("加油！");
        box.findViewById(R.id.post2).performClick();
        TestSupport.waitFor(() -> !popup.isShowing());
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        // When the popup closes after a successful post, the cover is hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.rl_canvers).getVisibility());

        // The share listener is attached only after loading, so the click waits for it.
        TestSupport.waitFor(() -> a.findViewById(R.id.topbar_fenxiao).hasOnClickListeners());
        a.findViewById(R.id.topbar_fenxiao).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        Intent send = next.getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject of the shared text is the live event's title.
        assertEquals("直播：马拉松赛事现场", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
