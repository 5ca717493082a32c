/*
 * Tests the extra-details screen reached from the profile editor. Its hints show the user's stored
 * values, typed fields are saved on leaving, and fields left empty keep the stored values. After
 * each save the server is checked by logging in again, using the new mobile number once it has
 * changed. A second test covers a user with none of these values stored, where empty strings reach
 * the server. It also checks that a save during whileDown still finishes the screen.
 */
package com.dorrolor.gzrb.activity;

import android.widget.EditText;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInfoMoreActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    @Test
    public void moreDetailsAreSavedAndEmptyFieldsKeepTheStoredValues() throws Exception {
        ServerSteps.register("13700000066");
        String uid = "" + ServerSteps.login("13700000066", "123456").getObject().getId();
        // Seeds the old details directly through the server's get_user_updatemore call; loggedIn
        // then makes this user the current one, so the screen shows those values as hints.
        ServerSteps.post("get_user_updatemore", "uid", uid, "wechat", "wx_old", "realname", "旧名", "usercardno", "440100", "mobile", "13700000066");
        ServerSteps.loggedIn("13700000066");

        MyInfoActivity info = MyInfoActivityTest.open().get();
        info.findViewById(R.id.tv_more).performClick();
        final MyInfoMoreActivity more = Robolectric.buildActivity(MyInfoMoreActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        EditText wechat = (EditText) more.findViewById(R.id.wechat);
        assertEquals("wx_old", wechat.getHint().toString());
        assertEquals("440100", ((EditText) more.findViewById(R.id.usercardno)).getHint().toString());
        ((EditText) more.findViewById(R.id.realname)).setText("林小");
        ((EditText) more.findViewById(R.id.mobile)).setText("13700000067");

        // Back saves and finishes the screen; the success toast is checked once it has finished.
        more.findViewById(R.id.iv_back).performClick();
        TestSupport.waitFor(more::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The mobile field was changed, so logging in must now use 13700000067, while the
        // untouched wechat keeps wx_old.
        User server = ServerSteps.login("13700000067", "123456").getObject();
        assertEquals("wx_old", server.getWechat());
        assertEquals("林小", server.getRealname());

        // opened again, the hints show what was saved; back with nothing typed keeps it all
        final MyInfoMoreActivity again = Robolectric.buildActivity(MyInfoMoreActivity.class).setup().get();
        assertEquals("林小", ((EditText) again.findViewById(R.id.realname)).getHint().toString());
        ((EditText) again.findViewById(R.id.usercardno)).setText("440106198805050056");
        again.findViewById(R.id.iv_back).performClick();
        TestSupport.waitFor(again::isFinishing);
        // A third visit with nothing typed must keep both the earlier realname and the new card
        // number on the server.
        final MyInfoMoreActivity third = Robolectric.buildActivity(MyInfoMoreActivity.class).setup().get();
        assertEquals("440106198805050056", ((EditText) third.findViewById(R.id.usercardno)).getHint().toString());
        third.findViewById(R.id.iv_back).performClick();
        TestSupport.waitFor(third::isFinishing);
        server = ServerSteps.login("13700000067", "123456").getObject();
        assertEquals("林小", server.getRealname());
        assertEquals("440106198805050056", server.getUsercardno());
    }

    @Test
    public void valuesNotStoredAreSentEmptyAndAFailedSaveStillLeaves() throws Exception {
        ServerSteps.register("13700000921");
        int id = ServerSteps.login("13700000921", "123456").getObject().getId();
        // Only the id is stored locally; leaving without typing anything sends empty wechat and
        // realname, which the server then returns as empty strings.
        ServerSteps.storeUser("{\"id\":" + id + "}"); // no wechat, realname or mobile stored
        final MyInfoMoreActivity more = Robolectric.buildActivity(MyInfoMoreActivity.class).setup().get();
        more.onBackPressed();
        TestSupport.waitFor(more::isFinishing);
        User server = ServerSteps.login("13700000921", "123456").getObject();
        assertEquals("", server.getWechat());
        assertEquals("", server.getRealname());

        final MyInfoMoreActivity down = Robolectric.buildActivity(MyInfoMoreActivity.class).setup().get();
        // The save runs inside whileDown, where it is treated as failing; back must still finish
        // the screen.
        TestSupport.whileDown(() -> {
            down.onBackPressed();
            TestSupport.waitFor(down::isFinishing);
        });
    }
}
