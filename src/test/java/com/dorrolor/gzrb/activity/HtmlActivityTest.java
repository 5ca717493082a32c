/*
 * Checks that HtmlActivity loads the URL given in its "url" extra into its WebView and shows the
 * "title" extra in the top bar. Without a title extra the top bar text is empty.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.http.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    private static String[] shown(Intent intent) {
        // There is no @Before here, and shown runs twice in one test, so the database is reset on
        // each call.
        TestSupport.freshDb();
        HtmlActivity a = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        // Returns a pair: the top bar text and the last URL the shadow WebView was asked to load.
        return new String[]{((TextView) a.findViewById(R.id.topbar_title)).getText().toString(),
                shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl()};
    }

    @Test
    public void showsTheUrlWithItsTitleOrWithoutOne() {
        String about = HttpUrl.HOST + "html/aboutme.html", ad = HttpUrl.HOST + "html/ad107.html";
        assertArrayEquals(new String[]{"关于我们", about}, shown(new Intent().putExtra("url", about).putExtra("title", "关于我们")));
        assertArrayEquals(new String[]{"", ad}, shown(new Intent().putExtra("url", ad)));
    }
}
