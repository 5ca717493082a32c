/*
 * Drives NewsPicDetailActivity for news 303, a set of two pictures, against the local server with
 * a fresh database for each test. Likes, collections and comments must send a guest to login, and
 * for a logged-in user they must reach the server and survive reopening the screen. Share must
 * build a chooser whose custom copy action puts the link on the clipboard. The open helper waits
 * for the picture counter so the tests act only after the detail has loaded.
 */
package com.dorrolor.gzrb.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.service.chooser.ChooserAction;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.http.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dorrolor.gzrb.CommentSteps.LOGIN;
import static com.dorrolor.gzrb.CommentSteps.login;
import static com.dorrolor.gzrb.CommentSteps.next;
import static com.dorrolor.gzrb.CommentSteps.popupShowing;
import static com.dorrolor.gzrb.CommentSteps.screen;
import static com.dorrolor.gzrb.CommentSteps.send;
import static com.dorrolor.gzrb.activity.NewsDetailActionsTest.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Comments, likes, collections and sharing from the picture-set screen (news 303, two pictures). */
@RunWith(RobolectricTestRunner.class)
public class NewsPicDetailActionsTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static NewsPicDetailActivity open() throws Exception {
        NewsPicDetailActivity npda = Robolectric.buildActivity(NewsPicDetailActivity.class,
                new Intent().putExtra("newsid", "303")).setup().get();
        // The counter reads "1/2" only after the detail has arrived, so it serves as a loaded
        // signal.
        TestSupport.waitFor(() -> "1/2".equals(((TextView) npda.findViewById(R.id.count)).getText().toString()));
        return npda;
    }

    @Test
    public void likeCollectAndCommentFromTheGallery() throws Exception {
        NewsPicDetailActivity guest = open();
        // All three buttons require login for a guest.
        for (int id : new int[]{R.id.view_dianzan, R.id.shoucang, R.id.xiepinglun}) {
            guest.findViewById(id).performClick();
            assertEquals(LOGIN, screen(guest));
        }

        login(1);
        NewsPicDetailActivity npda = open();
        int praise = Integer.parseInt(npda.tv_dianzannum.getText().toString());
        assertNotEquals(R.mipmap.dianzan, icon(npda.dianzan));
        npda.view_dianzan.performClick();
        // The count rises by one from the server's baseline, and the icon is checked after that.
        TestSupport.waitFor(() -> ("" + (praise + 1)).equals(npda.tv_dianzannum.getText().toString()));
        assertEquals(R.mipmap.dianzan, icon(npda.dianzan));
        npda.shoucang.performClick();
        TestSupport.waitFor(() -> icon(npda.shoucang) == R.mipmap.shoucang2);
        // A newly opened gallery shows the stored like and collect state.
        NewsPicDetailActivity again = open();
        TestSupport.waitFor(() -> icon(again.dianzan) == R.mipmap.dianzan && icon(again.shoucang) == R.mipmap.shoucang2);

        again.xiepinglun.performClick();
        send("");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        send("冲线那张最好");
        TestSupport.waitFor(() -> "发表评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send closes the comment popup. An empty send leaves it open after the
        // toast.
        assertFalse(popupShowing());
    }

    @Test
    public void shareOpensTheShareSheetWhoseCopyEntryCopiesTheLink() throws Exception {
        NewsPicDetailActivity npda = open();
        npda.fenxiao.performClick();
        // next() is the chooser intent, and the ACTION_SEND intent sits inside it under
        // EXTRA_INTENT.
        Intent chooser = next(npda);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = HttpUrl.HOST + "share/303.html";
        assertEquals("图集：赛事花絮", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Unlike the article screen, the text is the title, a space and the link.
        assertEquals("图集：赛事花絮 " + link, send.getStringExtra(Intent.EXTRA_TEXT));

        // The first custom chooser action is the copy entry. Sending its PendingIntent and running
        // the main looper lets the copy run before the clipboard is read.
        ChooserAction copy = (ChooserAction) chooser.getParcelableArrayExtra(Intent.EXTRA_CHOOSER_CUSTOM_ACTIONS)[0];
        assertEquals("复制", copy.getLabel().toString());
        copy.getAction().send();
        shadowOf(npda.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) npda.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareDoesNothingWithoutTheDetail() throws Exception {
        // With the server down no detail loads, so the share button starts nothing.
        TestSupport.whileDown(() -> {
            NewsPicDetailActivity npda = Robolectric.buildActivity(NewsPicDetailActivity.class,
                    new Intent().putExtra("newsid", "303")).setup().get();
            npda.fenxiao.performClick();
            assertNull(shadowOf(npda).getNextStartedActivity());
        });
    }
}
