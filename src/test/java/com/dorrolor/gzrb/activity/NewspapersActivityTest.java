/*
 * Checks that the e-paper entry on the main screen starts NewspapersActivity and that it loads the
 * server's epaper.html page.
 */
package com.dorrolor.gzrb.activity;

import android.webkit.WebView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewspapersActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    @Test
    public void ePaperFromTheMainScreenShowsTheServersPage() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.tv_newspapers).performClick();
        // The intent the main screen started is used to build the e-paper screen, so its extras
        // come from the real click path.
        NewspapersActivity paper = Robolectric.buildActivity(NewspapersActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = (WebView) paper.findViewById(R.id.webview);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/html/epaper.html"));
    }
}
