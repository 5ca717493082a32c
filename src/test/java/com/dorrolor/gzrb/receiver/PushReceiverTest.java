/*
 * Tests the path from a push broadcast to the screen that opens. The broadcast must start
 * AdvertisingActivity in a new task, showing the message title over the saved ad picture. After 2
 * s that screen moves to the main screen and finishes, unless the picture is tapped, which opens
 * the pushed article instead and stops the move. A screen opened without extras and left with back
 * must start nothing after it is destroyed.
 */
package com.dorrolor.gzrb.receiver;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.activity.AdvertisingActivity;
import com.dorrolor.gzrb.activity.Main2Activity;
import com.dorrolor.gzrb.activity.NewsDetailActivity;
import com.dorrolor.gzrb.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDb();
        // The ad picture the main screen saved; a push message shows it.
        TestSupport.savePicture(Utils.GetAdvertisingPath());
    }

    private static AdvertisingActivity push(Application app) {
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent("com.dorrolor.gzrb.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("title", "地铁新线今日开通运营").putExtra("newsid", "102").putExtra("newstype", "1"));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the
        // started intent is read.
        shadowOf(app.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertisingActivity.class.getName(), shown.getComponent().getClassName());
        // A receiver is not an activity, so starting a screen from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the screen from the received intent passes it the title, newsid and newstype
        // extras.
        AdvertisingActivity ad = Robolectric.buildActivity(AdvertisingActivity.class, shown).setup().get();
        assertEquals("地铁新线今日开通运营", ((TextView) ad.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) ad.findViewById(R.id.advertising)).getDrawable());
        return ad;
    }

    @Test
    public void pushMessageGoesOnToTheMainScreenAfterTwoSecondsUnlessTappedForTheArticle() {
        Application app = RuntimeEnvironment.getApplication();
        AdvertisingActivity ad = push(app);
        // 1900 ms falls just short of the 2 s delay and the next 200 ms pass it, bracketing the
        // timer on both sides.
        shadowOf(ad.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(ad).getNextStartedActivity());
        shadowOf(ad.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Main2Activity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());

        ad = push(app);
        ad.findViewById(R.id.advertising).performClick();
        Intent article = shadowOf(ad).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("102", article.getStringExtra("newsid"));
        assertEquals("1", article.getStringExtra("newstype"));
        // After the tap, 3 s pass with no further start and the screen stays open, so the tap
        // stopped the timed move.
        shadowOf(ad.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(ad).getNextStartedActivity());
        assertFalse(ad.isFinishing());

        // A screen started with no extras, left with back and destroyed, must not start the main
        // screen once its delay has passed.
        ActivityController<AdvertisingActivity> left = Robolectric.buildActivity(AdvertisingActivity.class, new Intent()).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // All activities share the main looper, so idling it through ad also runs any callback
        // left's screen still has queued.
        shadowOf(ad.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
