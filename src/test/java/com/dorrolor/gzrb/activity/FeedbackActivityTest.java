/*
 * Opens the feedback screen the way the settings screen launches it and checks two outcomes. An
 * empty submission is refused with a toast and leaves the activity open. A non-empty one is stored
 * by the stub server and finishes the activity.
 */
package com.dorrolor.gzrb.activity;

import android.widget.EditText;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    @Test
    public void feedbackFromSettingsNeedsATextAndClosesOnceTheServerStoredIt() throws Exception {
        // The logged-in user's id must head the record the server keeps for the feedback.
        int uid = ServerSteps.loggedIn("13800000000").getId();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.tv_feedback.performClick();
        // Building FeedbackActivity from the intent that settings actually started keeps whatever
        // extras settings put on it.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();

        feedback.findViewById(R.id.iv_fasong).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // The &, = and ? characters make the exact match below check that the text reaches the
        // server unchanged.
        String text = "字号再大一点 & 夜间模式=更暗?";
        ((EditText) feedback.findViewById(R.id.editText)).setText(text);
        feedback.findViewById(R.id.iv_fasong).performClick();
        TestSupport.waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的意见。", ShadowToast.getTextOfLatestToast());
        // The stored record is the user id, a fixed 2 and the text, joined by single spaces.
        assertEquals(uid + " 2 " + text, StubServer.lastFeedback());
    }
}
