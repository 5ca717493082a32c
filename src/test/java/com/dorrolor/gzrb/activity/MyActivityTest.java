/*
 * Checks the personal centre for a logged-in user: the nickname, the avatar loaded through Glide,
 * the invite-code popup with its text and QR picture, saving that picture, sharing the register
 * link, and logging out. The QR bitmap is decoded with ZXing, so the test proves the image encodes
 * the invite code rather than only that some image is shown. Logging out clears the database login
 * and finishes the screen. After that, the main screen's entry goes to LoginActivity again.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.User;
import com.dorrolor.gzrb.db.DBTools;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    @Test
    public void personalCentreShowsTheUserAndItsInviteCodeThenLogsOut() throws Exception {
        User user = ServerSteps.loggedIn("13800000000");
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.view_my).performClick();
        final MyActivity my = Robolectric.buildActivity(MyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("城市网友", ((TextView) my.findViewById(R.id.tv_name)).getText().toString());
        ImageView head = (ImageView) my.findViewById(R.id.iv_head);
        // Glide loads the avatar asynchronously; the drawable's current layer becomes a
        // GlideBitmapDrawable only once the picture has been decoded, which is what the wait looks
        // for.
        TestSupport.waitFor(() -> head.getDrawable().getCurrent() instanceof GlideBitmapDrawable);

        my.findViewById(R.id.yaoqingma).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup must use the PopupAnimation style, and its code label shows the invite code of
        // the logged-in user.
        assertEquals(R.style.PopupAnimation, popup.getAnimationStyle());
        assertEquals("我的邀请码：  GZ0001", ((TextView) popup.getContentView().findViewById(R.id.code)).getText().toString());
        // The popup's QR bitmap is copied into ARGB pixels and run through a binarizer and the QR
        // reader; the decoded text must equal the code shown in the label.
        Bitmap qr = ((BitmapDrawable) ((ImageView) popup.getContentView().findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("GZ0001", new QRCodeReader().decode(image).getText());

        popup.getContentView().findViewById(R.id.tv_save).performClick();
        // The save button writes gzrbCord.png at the root of external storage and reports that
        // full path in a toast.
        File saved = new File(Environment.getExternalStorageDirectory(), "gzrbCord.png");
        assertTrue(saved.length() > 0);
        assertEquals("图片保存路径：" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        saved.delete();
        assertTrue(new File(saved, "x").mkdirs()); // a folder where the picture goes: nothing saved or shown
        // Clearing the recorded toasts first means the null check below proves this failed save
        // raised no toast at all, not just that the earlier one is still the latest.
        ShadowToast.reset();
        popup.getContentView().findViewById(R.id.tv_save).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        popup.getContentView().findViewById(R.id.share).performClick();
        // Share starts a chooser, so the real send intent is read from its EXTRA_INTENT; its text
        // must end with the user's register-code URL.
        Intent send = shadowOf(my).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(user.getRegitercodeurl()));

        // The iv_finsh button logs out: the database login flag is cleared and the personal centre
        // finishes.
        my.findViewById(R.id.iv_finsh).performClick();
        assertFalse(DBTools.getDBTools(my).isLogin());
        assertTrue(my.isFinishing());
        main.findViewById(R.id.view_my).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
