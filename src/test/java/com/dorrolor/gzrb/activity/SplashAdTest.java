/*
 * These Robolectric tests cover the splash advertisement. The first test goes through a full
 * cycle: the main screen fetches an ad and stores its image, the next splash shows the ad with its
 * skip button, a tap on the ad opens the linked article, and coming back moves on to the main
 * screen. The second test stores an ad directly. It checks that the ad shows only when its image
 * file exists, and that an ad of type 2 opens its link in the HTML screen.
 */
package com.dorrolor.gzrb.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.Advertisement;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.utils.Utils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static String text(SplashActivity splash, int id) {
        // This reads the text of a TextView on the splash by its id.
        return ((TextView) splash.findViewById(id)).getText().toString();
    }

    @Test
    public void adLoadedByTheMainScreenShowsOnTheNextStartAndATapOpensTheArticle() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On the first start no ad is stored yet, so the skip button is hidden. The next line
        // still clicks it to move on.
        assertEquals(View.GONE, first.findViewById(R.id.tiaoguo).getVisibility());
        first.findViewById(R.id.tiaoguo).performClick();
        shadowOf(first.getMainLooper()).idle();
        Robolectric.buildActivity(Main2Activity.class, shadowOf(first).getNextStartedActivity()).setup();
        DBTools db = DBTools.getDBTools(first);
        // The test waits until DBTools.isAdvertisementEntity returns false and the image file
        // exists at Utils.GetAdvertisingPath, which is when the main screen has finished loading
        // the ad.
        TestSupport.waitFor(() -> !db.isAdvertisementEntity() && new File(Utils.GetAdvertisingPath()).exists());

        ActivityController<SplashActivity> next = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = next.get();
        // A second splash built in the same process reads the ad stored by the first run.
        assertEquals("开屏广告", text(splash, R.id.tv_title));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tiaoguo).getVisibility());
        assertNotNull(((ImageView) splash.findViewById(R.id.advertising)).getDrawable());

        splash.findViewById(R.id.advertising).performClick();
        Intent article = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // This ad opens news 102 in NewsDetailActivity.
        assertEquals("102", article.getStringExtra("newsid"));
        // Coming back from the article goes on to the main screen.
        next.pause().resume();
        assertEquals(Main2Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash must both start the main screen and finish itself, so it is not left in the
        // back stack.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedAdShowsOnlyWithItsImageAndAWebPageAdOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This ad has type 2, a link URL and showtime 0.
        DBTools.getDBTools(app).save(new Gson().fromJson(
                "{\"name\":\"家居博览会\",\"showtime\":0,\"type\":\"2\",\"linkurl\":\"http://127.0.0.1/html/ad107.html\"}", Advertisement.class));
        // The image path is set up before GetAdvertisingPath is read. The file is deleted so that
        // the first splash finds no image.
        Utils.initImagePath(app);
        new File(Utils.GetAdvertisingPath()).delete();
        SplashActivity noImage = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without the image, the splash shows neither the ad title nor the skip button.
        assertEquals("", text(noImage, R.id.tv_title));
        assertEquals(View.GONE, noImage.findViewById(R.id.tiaoguo).getVisibility());

        // Once TestSupport.savePicture has written an image at the ad path, the same stored ad is
        // shown.
        TestSupport.savePicture(Utils.GetAdvertisingPath());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("家居博览会", text(splash, R.id.tv_title));
        splash.findViewById(R.id.advertising).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        // A type 2 ad opens HtmlActivity with the stored link URL instead of a news article.
        assertEquals("http://127.0.0.1/html/ad107.html", page.getStringExtra("url"));
    }
}
