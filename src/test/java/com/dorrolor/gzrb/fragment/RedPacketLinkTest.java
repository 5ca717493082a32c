package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.net.Uri;

import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.activity.HtmlActivity;
import com.dorrolor.gzrb.activity.Main2Activity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.friends.Wechat;

import static com.dorrolor.gzrb.CommentSteps.LOGIN;
import static com.dorrolor.gzrb.CommentSteps.login;
import static com.dorrolor.gzrb.CommentSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The red-packet row (newstype 10, news 109) of the 头条 column. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketLinkTest {
    private DBTools db;
    private Main2Activity main;
    private NewsFragment column;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDb();
        TestSupport.startServer();
        Wechat.setAccount(null, null, null);
        db = DBTools.getDBTools(RuntimeEnvironment.getApplication());
        main = TestSupport.mainWithTab(1, "头条", "新闻");
        column = (NewsFragment) TestSupport.firstTab(main);
        // The column loads from the server asynchronously; tapping earlier would find no row and
        // compute a position from -1.
        TestSupport.waitFor(() -> row() >= 0);
    }

    private int row() {
        // Linear scan by news id; -1 means the item has not loaded yet.
        for (int i = 0; i < column.newsLists.size(); i++) if (column.newsLists.get(i).getId() == 109) return i;
        return -1;
    }

    private Intent tapRedPacket() {
        // ListView positions count header views first, e.g. with one header, data index 2 is list
        // position 3.
        int position = column.listView.getHeaderViewsCount() + row();
        column.listView.performItemClick(null, position, position);
        return next(main);
    }

    @Test
    public void loggedOutOpensLogin() {
        assertEquals(LOGIN, tapRedPacket().getComponent().getClassName());
    }

    @Test
    public void unboundUserBindsWechatThenOpensTheSignedLink() throws Exception {
        // Logs in as the user the signed link later names as userid=2.
        login(2);
        // Sign-in cancelled: nothing is bound, nothing opens.
        assertNull(tapRedPacket());
        assertEquals("授权操作已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.findUserList().size());

        Wechat.setAccount("wx-open-2", "微信小王", "http://127.0.0.1/head.png");
        assertNull(tapRedPacket());
        // The binding goes through the local server, so the stored user only appears after
        // polling.
        TestSupport.waitFor(() -> db.findUserList().size() == 1);
        // The stored user is replaced by the server's copy.
        assertEquals("读者小王", db.GetUser().getNickname());
        assertEquals("13900000000", db.GetUser().getMobile());
        TestSupport.waitFor(() -> "绑定微信成功，请重新进入".equals(ShadowToast.getTextOfLatestToast()));

        Intent html = tapRedPacket();
        assertEquals(HtmlActivity.class.getName(), html.getComponent().getClassName());
        String url = html.getStringExtra("url");
        assertTrue(url, url.startsWith(HttpUrl.HOST + "html/hongbao.html?userid=2&times="));
        Uri link = Uri.parse(url);
        // last caps the search at 1000 ms past times: if sign was made at times+3, the loop tries
        // times, +1, +2, +3 and stops, and it fails once no candidate below last matches.
        long t = Long.parseLong(link.getQueryParameter("times")), last = t + 1000;
        // times and sign each read the clock, so the sign may be a few ms later.
        while (!HttpUrl.md5("2$" + t + "$" + HttpUrl.KEY).equals(link.getQueryParameter("sign"))) assertTrue(url, ++t < last);
    }
}
