/*
 * Checks two parts of BaseActivity state under Robolectric. The uid field follows the user row in
 * DBTools across pause/resume, reading "0" with no stored user and the stored id otherwise. Calls
 * to showLoadDialog, on the activity or on an attached BaseFragment, raise no dialog once the
 * activity is destroyed.
 */
package com.dorrolor.gzrb.base;

import com.dorrolor.gzrb.TestSupport;
import com.google.gson.Gson;
import com.dorrolor.gzrb.bean.User;
import com.dorrolor.gzrb.db.DBTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
    }

    @Test
    public void uidFollowsTheStoredUser() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();
        DBTools db = DBTools.getDBTools(activity);
        assertFalse(db.isLogin());
        assertEquals("0", activity.uid);

        // uid is checked only after the pause/resume below, so the test relies on the activity
        // reading the stored user again on resume and giving "42", not on it reacting when the
        // user is saved.
        db.save(new Gson().fromJson("{\"id\":42,\"nickname\":\"读者\"}", User.class));
        controller.pause().resume();
        assertTrue(db.isLogin());
        assertEquals("42", activity.uid);

        db.delUser();
        controller.pause().resume();
        assertFalse(db.isLogin());
        assertEquals("0", activity.uid);
    }

    @Test
    public void loadDialogIsNotShownOnceDestroyed() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseFragment fragment = new BaseFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        // The fragment is attached with commitNow so it exists before the activity goes through
        // pause, stop and destroy. Both show calls then come after destruction, and ShadowDialog
        // must still report no dialog.
        controller.pause().stop().destroy();
        controller.get().showLoadDialog();
        assertNull(ShadowDialog.getLatestDialog());
        fragment.showLoadDialog("加载中...");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
