/*
 * Checks the font-size and night-mode popup of NewsDetailActivity. The choices are saved in
 * SPUtils, the article fragment is replaced by a new one that applies them, and screens opened
 * afterwards take the theme's window background. JsCalls shadows WebView so each page's loaded
 * URLs can be read, and NewsDetailFragmentTest's open, content and fill open the screen, wait for
 * its content fragment and drive its page. The file also covers link articles shown in an
 * HtmlFragment and a detail that never arrives.
 */
package com.dorrolor.gzrb.activity;

import android.app.Activity;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dorrolor.gzrb.*;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.fragment.HtmlFragment;
import com.dorrolor.gzrb.fragment.NewsDetailFragment;
import com.dorrolor.gzrb.fragment.NewsDetailFragmentTest;
import com.dorrolor.gzrb.utils.SPUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import static com.dorrolor.gzrb.fragment.NewsDetailFragmentTest.content;
import static com.dorrolor.gzrb.fragment.NewsDetailFragmentTest.fill;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewsDetailFragmentTest.JsCalls.class)
public class NewsDetailActivityTest {

    /**
     * Reads from the newest PopupWindow the app showed, so it must be called after the click that
     * opens the popup being inspected.
     */
    private static android.view.View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** How many fragments of that type the screen holds. */
    private static long count(NewsDetailActivity a, Class<?> type) {
        return a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    /**
     * Builds a new BaseActivity and resolves windowBackground from its theme, which shows the
     * background a screen opened now would get.
     */
    private static int laterScreenBackground() {
        Activity later = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TypedValue v = new TypedValue();
        later.getTheme().resolveAttribute(android.R.attr.windowBackground, v, true);
        return v.resourceId;
    }

    @Test
    public void fontSizeAndNightModeAreSavedAndThePageFollows() throws Exception {
        TestSupport.freshDb();
        TestSupport.startServer();
        ServerSteps.storeUser("{\"id\":1}");
        NewsDetailActivity a = NewsDetailFragmentTest.open("102");
        NewsDetailFragment first = content(a, NewsDetailFragment.class);
        fill(first);

        a.findViewById(R.id.iv_font).performClick();
        SeekBar size = (SeekBar) popup(R.id.seekBar);
        // The slider starts at 50 for the default stored size 3. Set to 90 and released, it snaps
        // to 100 and size 5 is stored.
        assertEquals(50, size.getProgress());
        size.setProgress(90);
        // setProgress alone does not fire the stop-tracking callback that saves the size, so the
        // callback is invoked by hand.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(100, size.getProgress());
        assertEquals(5, (int) SPUtils.get(a, "text_fout", 3));
        NewsDetailFragment bigger = content(a, NewsDetailFragment.class);
        // A new size replaces the fragment instead of restyling it, and exactly one
        // NewsDetailFragment remains. Its fifth loaded URL applies the stored size.
        assertNotSame(first, bigger);
        assertEquals(1, count(a, NewsDetailFragment.class));
        assertEquals("javascript:changerFontSize(5)", fill(bigger).get(4));
        // the page built for the new size still answers a comment's reply link
        WebView page = (WebView) bigger.getView().findViewById(R.id.webview);
        // The replacement page must still route a reply link to the comment popup.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.hisw.pinglun0");
        assertEquals("【回复：读者小王】", ((EditText) popup(R.id.comment_edit)).getText().toString());

        a.findViewById(R.id.iv_font).performClick();
        // The switch turns the theme to 1, and the rebuilt fragment loads the dark template first.
        popup(R.id.kaiguan).performClick();
        assertEquals(1, (int) SPUtils.get(a, "theme", 0));
        NewsDetailFragment dark = content(a, NewsDetailFragment.class);
        assertNotSame(bigger, dark);
        assertEquals(1, count(a, NewsDetailFragment.class));
        NewsDetailFragmentTest.JsCalls web = Shadow.extract(dark.getView().findViewById(R.id.webview));
        assertEquals("file:///android_asset/newsdetaildark.html", web.urls.get(0));
        assertEquals(R.color.c313131, laterScreenBackground());

        a.findViewById(R.id.iv_font).performClick();
        // Tapping the switch again returns the theme to 0 and later screens to a white background.
        popup(R.id.kaiguan).performClick();
        assertEquals(0, (int) SPUtils.get(a, "theme", 0));
        assertEquals(R.color.white, laterScreenBackground());
    }

    @Test
    public void aLinkArticleKeepsItsOnePageWhenSizeOrThemeChange() throws Exception {
        TestSupport.freshDb();
        TestSupport.startServer();
        // News 106 is shown in an HtmlFragment. Size and theme changes must not swap a
        // NewsDetailFragment in for it.
        NewsDetailActivity a = NewsDetailFragmentTest.open("106");
        content(a, HtmlFragment.class);
        a.findViewById(R.id.iv_font).performClick();
        SeekBar size = (SeekBar) popup(R.id.seekBar);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        popup(R.id.kaiguan).performClick();
        // Running the main looper flushes any pending fragment transactions before the counts are
        // taken.
        shadowOf(a.getMainLooper()).idle();
        assertEquals(0, count(a, NewsDetailFragment.class));
        assertEquals(1, count(a, HtmlFragment.class));
    }

    @Test
    public void withoutItsDetailShareAndThemeDoNothing() throws Exception {
        TestSupport.freshDb();
        TestSupport.startServer();
        // With the server down the detail never arrives, so share starts nothing. The theme switch
        // still saves its value.
        TestSupport.whileDown(() -> {
            NewsDetailActivity a = NewsDetailFragmentTest.open("102");
            a.findViewById(R.id.fenxiang).performClick();
            a.findViewById(R.id.topbar_fenxiao).performClick();
            a.findViewById(R.id.iv_font).performClick();
            popup(R.id.kaiguan).performClick();
            assertEquals(1, (int) SPUtils.get(a, "theme", 0));
            assertNull(shadowOf(a).getNextStartedActivity());
        });
    }
}
