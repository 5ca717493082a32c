/*
 * These Robolectric tests cover the splash screen. The first checks that an unread-message flag
 * found during the splash shows the red dot on the main screen, and that opening My Messages
 * clears the dot on the next resume. The second checks that leaving the splash early stops its
 * countdown, so no next screen is started later. Each test begins with a fresh database and a
 * running server.
 */
package com.dorrolor.gzrb.activity;

import android.app.Application;
import android.view.View;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.Advertisement;
import com.dorrolor.gzrb.db.DBTools;
import com.google.gson.Gson;
import com.dorrolor.gzrb.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    @Test
    public void unreadMessagesShowTheRedDotUntilMyMessagesIsOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerSteps.newUser(); // the seeded system messages are unread for a new user
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash stores the "redmess" flag in SPUtils once it has found unread messages, so
        // the test waits for the flag before going on.
        TestSupport.waitFor(() -> (boolean) SPUtils.get(app, "redmess", false));

        splash.findViewById(R.id.tiaoguo).performClick();
        // Idling runs the start of the main screen that the skip click posted.
        shadowOf(splash.getMainLooper()).idle();
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class, shadowOf(splash).getNextStartedActivity()).setup();
        View redDot = main.get().findViewById(R.id.red_dot);
        assertEquals(View.VISIBLE, redDot.getVisibility());

        main.get().findViewById(R.id.view_my).performClick();
        MyActivity my = Robolectric.buildActivity(MyActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        my.findViewById(R.id.my_message).performClick();
        // Opening My Messages is expected to clear the stored flag.
        Robolectric.buildActivity(MyMessageActivity.class, shadowOf(my).getNextStartedActivity()).setup();
        // Pausing and resuming makes the main screen read the flag again. The same redDot view is
        // checked, so it must be hidden in place.
        main.pause().resume();
        assertEquals(View.GONE, redDot.getVisibility());
    }

    @Test
    public void leavingTheSplashStopsItsTimer() throws Exception {
        // A stored ad with showtime 1 makes the splash run a timer.
        DBTools.getDBTools(RuntimeEnvironment.getApplication()).save(new Gson().fromJson("{\"showtime\":1,\"type\":\"1\"}", Advertisement.class));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // from Android 12 on, back on the launcher's root screen stops it without destroying it
        splash.get().onBackPressed();
        // Only pause and stop follow the back press, so the timer is stopped without onDestroy
        // running.
        splash.pause().stop();
        // Sleeping 1.5 seconds of real time and then idling the looper would let a still-running
        // timer fire and start the next screen.
        Thread.sleep(1500);
        shadowOf(splash.get().getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());
    }
}
