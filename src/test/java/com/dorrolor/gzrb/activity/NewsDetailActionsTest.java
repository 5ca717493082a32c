/*
 * Drives NewsDetailActivity against the local server started by TestSupport, with a fresh database
 * for each test. It checks that comment, reply, like, collect and share actions send a guest to
 * the login screen. Once a user is logged in, the same actions reach the server and show its
 * answers. The helpers open the screen and wait for its fragment view, fire the template page's
 * finish callback so the comment list is injected, and replay link taps through the page's
 * WebViewClient. CommentSteps handles login, popup sending and screen checks, and CommentActivity
 * reads the stored comments back.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.http.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.dorrolor.gzrb.CommentSteps.LOGIN;
import static com.dorrolor.gzrb.CommentSteps.login;
import static com.dorrolor.gzrb.CommentSteps.next;
import static com.dorrolor.gzrb.CommentSteps.popupEdit;
import static com.dorrolor.gzrb.CommentSteps.post;
import static com.dorrolor.gzrb.CommentSteps.screen;
import static com.dorrolor.gzrb.CommentSteps.send;
import static com.dorrolor.gzrb.activity.CommentActivityTest.position;
import static com.dorrolor.gzrb.activity.CommentActivityTest.thread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Comments, likes, collections and sharing from the article screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActionsTest {
    /**
     * Each test starts from an empty database and a newly started server, so counts such as the
     * praise number are read fresh rather than carried over.
     */
    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static ActivityController<NewsDetailActivity> open(String newsid) throws Exception {
        ActivityController<NewsDetailActivity> c = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("newsid", newsid)).setup();
        // setup() can return before the fragment and its view exist, and every action below needs
        // NewsDetailFragment.mview, so the helper waits for both.
        TestSupport.waitFor(() -> c.get().NewsDetailFragment != null && c.get().NewsDetailFragment.mview != null);
        return c;
    }

    /**
     * Returns the resource id the view's drawable was created from, so tests can compare the icon
     * with R.mipmap ids.
     */
    static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The template page finished loading, so the article and its comments are filled in. */
    private static WebView page(NewsDetailActivity nda) throws Exception {
        WebView web = (WebView) nda.NewsDetailFragment.mview.findViewById(R.id.webview);
        // Robolectric loads no real page, so the finish callback is fired by hand. The wait ends
        // once the last loaded URL is the javascript call that fills in the comment list, after
        // which the page's link handlers have comments to act on.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/newsdetail.html");
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:tianchongpinglunList"));
        return web;
    }

    /** A tap on a link of the page. */
    private static void link(WebView web, String url) {
        // Goes through the same WebViewClient a real tap would, so the activity's URL routing
        // decides what the link does.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void commentAndReplyFromThePopupAndThePage() throws Exception {
        post("501", "2", "献爱心", "");
        ActivityController<NewsDetailActivity> controller = open("501");
        NewsDetailActivity nda = controller.get();
        WebView web = page(nda);
        // As a guest, the write button, a comment's reply link and its like link each land on the
        // login screen.
        nda.xiepinglun.performClick();
        assertEquals(LOGIN, screen(nda));
        link(web, "http://www.hisw.pinglun0");
        assertEquals(LOGIN, screen(nda));
        link(web, "http://www.hisw.zan0");
        assertEquals(LOGIN, screen(nda));

        login(1);
        // Pausing and resuming lets the screen see the new login before the next tap.
        controller.pause().resume();
        link(web, "http://www.hisw.pinglun0");
        // A reply link opens the popup already holding the reply prefix for comment 0's author.
        assertEquals("【回复：读者小王】", popupEdit().getText().toString());
        send("【回复：读者小王】同去");
        TestSupport.waitFor(() -> "发表评论成功".equals(ShadowToast.getTextOfLatestToast()));
        link(web, "http://www.hisw.zan0");
        TestSupport.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));

        nda.xiepinglun.performClick();
        // Empty text is refused locally with a toast and nothing is sent.
        send("");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        send("我也报名");
        // The fourth toast is this send's result: comment sent, like, empty text, then this one.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());

        nda.pinglun.performClick();
        // next(nda) is the intent the comment button started, used to open CommentActivity on the
        // same news.
        CommentActivity ca = CommentActivityTest.open(next(nda)).get();
        TestSupport.waitFor(() -> position(ca, "我也报名") > 0);
        // The popup comment is not a reply; the page's reply and like went to the first comment.
        assertEquals(0, thread(ca, "我也报名").getList().size());
        assertEquals("【回复：读者小王】同去", thread(ca, "献爱心").getList().get(0).getContent());
        assertEquals(1, thread(ca, "献爱心").getReplay().getPraisecount());
    }

    @Test
    public void likeAndCollectShowTheStoredStateAndChangeIt() throws Exception {
        NewsDetailActivity guest = open("502").get();
        // Like and collect both require login for a guest.
        guest.view_dianzan.performClick();
        assertEquals(LOGIN, screen(guest));
        guest.shoucang.performClick();
        assertEquals(LOGIN, screen(guest));

        login(2);
        NewsDetailActivity nda = open("502").get();
        // The server's current praise count is the baseline for the +1 check.
        int praise = Integer.parseInt(nda.tv_dianzannum.getText().toString());
        assertNotEquals(R.mipmap.dianzan, icon(nda.dianzan));
        nda.view_dianzan.performClick();
        // The like icon changes only after the server answers, hence the wait.
        TestSupport.waitFor(() -> icon(nda.dianzan) == R.mipmap.dianzan);
        assertEquals("" + (praise + 1), nda.tv_dianzannum.getText().toString());
        // A second like or collect is refused with a toast instead of counting twice.
        nda.view_dianzan.performClick();
        TestSupport.waitFor(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        nda.shoucang.performClick();
        TestSupport.waitFor(() -> icon(nda.shoucang) == R.mipmap.shoucang2);
        nda.shoucang.performClick();
        TestSupport.waitFor(() -> "您已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));

        // A newly opened screen shows the stored like and collect state and the raised count, so
        // the state comes from the server rather than from the old screen.
        NewsDetailActivity again = open("502").get();
        TestSupport.waitFor(() -> icon(again.dianzan) == R.mipmap.dianzan && icon(again.shoucang) == R.mipmap.shoucang2);
        assertEquals("" + (praise + 1), again.tv_dianzannum.getText().toString());
    }

    @Test
    public void bothShareButtonsHandTitleSummaryAndLinkToTheShareSheet() throws Exception {
        NewsDetailActivity nda = open("102").get();
        // Both share buttons must behave the same. next() returns the chooser, and the ACTION_SEND
        // intent is inside it under EXTRA_INTENT. The text is the summary, a space, then HOST +
        // "share/102.html".
        for (int id : new int[]{R.id.fenxiang, R.id.topbar_fenxiao}) {
            nda.findViewById(id).performClick();
            Intent send = next(nda).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("地铁新线今日开通运营", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("新线全长二十公里，设站十二座。 " + HttpUrl.HOST + "share/102.html", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
