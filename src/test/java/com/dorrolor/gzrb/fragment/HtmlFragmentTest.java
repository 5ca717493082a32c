/*
 * Checks that news 106, opened through the NewsDetailFragmentTest helpers, shows an HtmlFragment
 * whose WebView last loaded html/news106.html under HttpUrl.HOST.
 */
package com.dorrolor.gzrb.fragment;

import android.webkit.WebView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.http.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HtmlFragmentTest {

    @Test
    public void htmlNewsShowsItsLink() throws Exception {
        TestSupport.freshDb();
        TestSupport.startServer();
        // content waits until the newest HtmlFragment has a view, so the findViewById below does
        // not run on a null view.
        HtmlFragment f = NewsDetailFragmentTest.content(NewsDetailFragmentTest.open("106"), HtmlFragment.class);
        assertEquals(HttpUrl.HOST + "html/news106.html", shadowOf((WebView) f.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
