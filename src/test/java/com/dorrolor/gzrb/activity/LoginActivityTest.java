/*
 * Drives the login screen as opened from the main screen's personal-centre entry, checking the
 * empty-field toasts, a rejected password, and an accepted one. The rejected password leaves the
 * user logged out and the screen open. The accepted one stores user 1 with its nickname and
 * finishes the screen. Once logged in, the same entry on the main screen opens MyActivity instead
 * of LoginActivity, so the test covers both outcomes of that entry.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.widget.EditText;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.db.DBTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Runs before each test so every test starts from what TestSupport.freshDb and
     * TestSupport.startServer set up.
     */
    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    @Test
    public void personalCentreEntryLogsInThenOpensThePersonalCentre() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.view_my).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen is built from the intent the main screen actually started, so anything
        // that intent carries reaches LoginActivity as it would in the app.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        DBTools db = DBTools.getDBTools(login);
        EditText mobile = (EditText) login.findViewById(R.id.ed_mobile);
        EditText password = (EditText) login.findViewById(R.id.ed_password);

        // Validation is checked in order: with both fields empty only the mobile toast appears,
        // and the password toast appears only once a mobile number is present.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        mobile.setText("13800000000");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        password.setText("654321");
        login.findViewById(R.id.tv_login).performClick();
        // The rejection arrives asynchronously, so the test waits for its toast before checking
        // that no login was stored and the screen is still open.
        TestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(db.isLogin());
        assertFalse(login.isFinishing());

        password.setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals(1, db.GetUser().getId());
        assertEquals("城市网友", db.GetUser().getNickname());
        // After the successful login the same entry is clicked again to show that it now leads to
        // the personal centre.
        main.findViewById(R.id.view_my).performClick();
        assertEquals(MyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
