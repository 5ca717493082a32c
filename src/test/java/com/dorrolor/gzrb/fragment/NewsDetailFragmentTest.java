/*
 * Tests NewsDetailFragment, which loads a local HTML template into a WebView, fills it with a
 * series of javascript: calls once the page finishes, and routes link taps to other screens. A
 * WebView shadow records every loaded URL, so fill can trigger onPageFinished and read back the
 * seven calls after the template load. open, content, fill and opened are static so that other
 * tests, such as HtmlFragmentTest and NewsFragmentTest, use them too. Covered are a full article,
 * one without summary, advert or comments, a failed detail request, and video playback in the page
 * and full screen.
 */
package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrolor.gzrb.*;
import com.dorrolor.gzrb.activity.NewsDetailActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.*;

import tv.danmaku.ijk.media.demo.Mydemo;
import tv.danmaku.ijk.media.widget.MediaController;

import static com.dorrolor.gzrb.http.HttpUrl.HOST;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewsDetailFragmentTest.JsCalls.class)
public class NewsDetailFragmentTest {

    /** Keeps every URL a WebView is asked to load, the page's javascript: calls included. */
    @Implements(WebView.class)
    public static class JsCalls extends ShadowWebView {
        /**
         * URLs are kept in call order, so fill can skip the first entry and read the rest by
         * position.
         */
        public final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            urls.add(url);
            // Calling super keeps ShadowWebView's own record, which getLastLoadedUrl reads.
            super.loadUrl(url, headers);
        }
    }

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    /** The screen an intent opens and one of its extras, e.g. "NewsDetailActivity 102". */
    public static String opened(Intent i, String extra) {
        // The greedy regex strips everything up to the last dot, leaving the simple class name. A
        // missing Bundle prints null, as in "LoginActivity null".
        return i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + (i.getExtras() == null ? null : i.getExtras().get(extra));
    }

    public static NewsDetailActivity open(String newsid) {
        return Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("newsid", newsid)).setup().get();
    }

    /** The newest content fragment of that type once it has its view. */
    public static <T extends Fragment> T content(NewsDetailActivity a, Class<T> type) throws Exception {
        // newest is looked up again on each poll, and a fragment that has no view yet does not
        // count.
        TestSupport.waitFor(() -> newest(a, type) != null && newest(a, type).getView() != null);
        return newest(a, type);
    }

    private static <T extends Fragment> T newest(NewsDetailActivity a, Class<T> type) {
        T found = null;
        // The last matching fragment in the manager's list is kept.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found = type.cast(f);
        return found;
    }

    /** Lets the template page finish loading and returns the javascript: calls that fill it. */
    public static List<String> fill(NewsDetailFragment f) throws Exception {
        JsCalls web = Shadow.extract(f.webView);
        // Robolectric's WebView does not run the page, so onPageFinished is called by hand with
        // the template URL it last loaded.
        web.getWebViewClient().onPageFinished(f.webView, web.getLastLoadedUrl());
        // Eight URLs are expected: the template load plus seven fill calls. The list returned
        // holds those seven, read by fixed position.
        TestSupport.waitFor(() -> web.urls.size() == 8);
        return web.urls.subList(1, 8);
    }

    private static Intent tap(NewsDetailFragment f, String url) {
        // The client must claim each tapped URL by returning true. The started intent is returned,
        // or null when the URL was only loaded in place.
        assertTrue(shadowOf(f.webView).getWebViewClient().shouldOverrideUrlLoading(f.webView, url));
        return shadowOf(f.getActivity()).getNextStartedActivity();
    }

    @Test
    public void articleIsFilledThroughTheTemplateAndItsLinksOpenTheirScreens() throws Exception {
        NewsDetailFragment f = content(open("102"), NewsDetailFragment.class);
        assertEquals("file:///android_asset/newsdetail.html", shadowOf(f.webView).getLastLoadedUrl());
        List<String> js = fill(f);
        // Title, a time of the form yyyy-MM-dd HH:mm, and the source are passed in one call.
        assertTrue(js.get(0), js.get(0).matches("javascript:tianchong\\(\"地铁新线今日开通运营\",\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\",\"本报讯\"\\)"));
        assertTrue(js.get(1), js.get(1).startsWith("javascript:tianchongcontentstr(\"<p>地铁新线今日上午正式开通运营"));
        assertEquals("javascript:tianchongzhaiyaostr(\"新线全长二十公里，设站十二座。\")", js.get(2));
        assertTrue(js.get(3), js.get(3).matches("javascript:tianchongtuijian\\(.*视频：珠江夜景灯光秀.*图集：春日花城.*专题：城市更新进行时.*\\)"));
        assertEquals("javascript:changerFontSize(3)", js.get(4));
        // JSONObject.quote writes "/" as "\/"
        assertEquals("javascript:showimage2(\"" + (HOST + "images/ad_detail.png").replace("/", "\\/") + "\")", js.get(5));
        assertTrue(js.get(6), js.get(6).matches("javascript:tianchongpinglunList\\(.*读者小王.*这篇报道很及时。.*\\)"));
        // The main looper is advanced one second before visibility is checked, so work posted with
        // a delay after the fill has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, f.webView.getVisibility());

        // The hisw links map to related news 104, to the advert page and, for a logged-out comment
        // tap, to login. An article image opens ImageSetActivity with that image. Another http
        // link loads in the same WebView without starting a screen.
        assertEquals("NewsDetailActivity 104", opened(tap(f, "http://www.hisw.xiangguan1"), "newsid"));
        assertEquals("HtmlActivity " + HOST + "html/ad107.html", opened(tap(f, "http://www.hisw.guanggao"), "url"));
        assertEquals("ImageSetActivity [" + HOST + "images/n102_1.png]", opened(tap(f, HOST + "images/n102_1.png"), "imageSources"));
        assertEquals("LoginActivity null", opened(tap(f, "http://www.hisw.pinglun0"), "x"));
        assertNull(tap(f, HOST + "html/news106.html"));
        assertEquals(HOST + "html/news106.html", shadowOf(f.webView).getLastLoadedUrl());
    }

    @Test
    public void articleWithoutSummaryAdvertOrCommentsHidesThemAndAnImageOpensTheGalleryThere() throws Exception {
        NewsDetailFragment f = content(open("141"), NewsDetailFragment.class);
        List<String> js = fill(f);
        // Positions 2, 5 and 6 carry the summary, the advert image and the comment list; with none
        // of them present, each becomes a hide call.
        assertEquals("[javascript:hidezhaiyao(), javascript:hideimg2(), javascript:hidepinglun()]",
                Arrays.asList(js.get(2), js.get(5), js.get(6)).toString());
        Intent image = tap(f, HOST + "images/n141_2.png");
        // The gallery gets both images of the article, with index 1 for the second image, the one
        // tapped.
        assertEquals(Arrays.asList(HOST + "images/n141_1.png", HOST + "images/n141_2.png"), image.getSerializableExtra("imageSources"));
        assertEquals(1, image.getIntExtra("index", -1));
    }

    @Test
    public void aFailedDetailRequestEndsTheDialogAndSaysSo() throws Exception {
        NewsDetailFragment f = content(open("102"), NewsDetailFragment.class);
        // The loading dialog is up while the detail is requested; the failed request must close it
        // and show the network-error toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.whileDown(() -> {
            shadowOf(f.webView).getWebViewClient().onPageFinished(f.webView, shadowOf(f.webView).getLastLoadedUrl());
            TestSupport.waitFor(() -> "网络错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static TextView playButton(View video) {
        ViewGroup frame = (ViewGroup) video.getParent();
        // The MediaController is taken as the last child of the video view's parent, and its first
        // child is the play/pause label.
        return (TextView) ((ViewGroup) frame.getChildAt(frame.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void videoPlaysInThePageAndFullScreen() throws Exception {
        String link = HOST + "files/video.mp4";
        // Registers the video link with ShadowMediaPlayer with a duration of 1000 ms and no
        // preparation delay, so the player can prepare it without a real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(1000, 0));
        NewsDetailFragment f = content(open("103"), NewsDetailFragment.class);
        fill(f);
        assertEquals(View.VISIBLE, f.icon_layout.getVisibility());
        f.play_btn.performClick();
        TextView play = playButton(f.getView().findViewById(R.id.video_view));
        // The label reads 暂停 once playback has started.
        TestSupport.waitFor(() -> "暂停".equals(play.getText().toString()));

        ((MediaController) play.getParent()).getChildAt(2).performClick();
        // Child 2 of the controller goes full screen: Mydemo is started with the video link and,
        // once built from that intent, plays as well.
        Intent full = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals("Mydemo " + link, opened(full, "video"));
        TextView big = playButton(Robolectric.buildActivity(Mydemo.class, full).setup().get().findViewById(R.id.video_view));
        TestSupport.waitFor(() -> "暂停".equals(big.getText().toString()));
    }
}
