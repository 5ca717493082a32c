/*
 * Tests the profile editor opened from the personal centre. It checks that the nickname, the sex
 * and a scanned invite code are saved on leaving, and that avatar changes from the gallery with
 * crop, or from the camera, are uploaded. It also checks that storage failures do not break the
 * screen. Helpers open the screen as MyActivity does, read the centre pixel of a sex mark, click a
 * choice in the avatar popup, and answer each activity started for a result with RESULT_OK. Saved
 * values are checked both in the local DBTools user and on the server through ServerSteps.login.
 */
package com.dorrolor.gzrb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.User;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
        // ScannerActivity.QRCode is static and outlives a single test, so it is reset here to keep
        // a code set by one test from showing up in another.
        ScannerActivity.QRCode = "";
    }

    private static DBTools db() {
        return DBTools.getDBTools(RuntimeEnvironment.getApplication());
    }

    /** MyInfoActivity as the personal centre opens it. */
    static ActivityController<MyInfoActivity> open() {
        // Clicking MyActivity's info entry gives MyInfoActivity exactly the intent the personal
        // centre sends; returning the controller lets callers drive pause and resume.
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.view_info).performClick();
        return Robolectric.buildActivity(MyInfoActivity.class, shadowOf(my).getNextStartedActivity()).setup();
    }

    /** The colour in the middle of a sex mark: filled when chosen, hollow when not. */
    private static int centre(MyInfoActivity info, int id) {
        Bitmap mark = ((BitmapDrawable) ((ImageView) info.findViewById(id)).getDrawable()).getBitmap();
        // Samples the middle pixel of the mark: alpha 255 means the filled, chosen mark and alpha
        // 0 the hollow one.
        return mark.getPixel(mark.getWidth() / 2, mark.getHeight() / 2);
    }

    @Test
    public void nicknameSexAndAScannedInviteCodeAreSavedOnLeaving() throws Exception {
        ServerSteps.newUser("13700000064");
        ActivityController<MyInfoActivity> controller = open();
        MyInfoActivity info = controller.get();
        EditText name = (EditText) info.findViewById(R.id.tv_name);
        // For the phone number 13700000064 the hint ends in 0064, its last four digits.
        assertEquals("用户0064", name.getHint().toString());
        name.setText("小林");
        info.findViewById(R.id.view_nv).performClick();
        assertEquals(255, Color.alpha(centre(info, R.id.select_nv)));
        assertEquals(0, Color.alpha(centre(info, R.id.select_nan)));
        info.findViewById(R.id.iv_yaoqingma).performClick();
        assertEquals(ScannerActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        ScannerActivity.QRCode = "GZ0002";
        // Pausing and resuming stands in for returning from the scanner; on resume the screen
        // copies the static QRCode into the invite field.
        controller.pause().resume();
        assertEquals("GZ0002", ((EditText) info.findViewById(R.id.yaoqingma)).getText().toString());

        info.findViewById(R.id.iv_back).performClick();
        // Back starts the save asynchronously, so the test waits for the stored nickname; the nv
        // choice is stored as sex "2".
        TestSupport.waitFor(() -> "小林".equals(db().GetUser().getNickname()));
        assertEquals("2", db().GetUser().getSex());
        // The looper is advanced 500 ms so the delayed finish can run before isFinishing is
        // checked.
        shadowOf(info.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(info.isFinishing());
        // Logging in again reads the user back from the server, which proves the nickname, sex and
        // invite code were sent and not only stored locally.
        User server = ServerSteps.login("13700000064", "123456").getObject();
        assertEquals("小林", server.getNickname());
        assertEquals("2", server.getSex());
        assertEquals("GZ0002", server.getInvitecode());

        // only the sex changed, the name left as its hint: saved too
        MyInfoActivity again = open().get();
        again.findViewById(R.id.view_nan).performClick();
        again.onBackPressed();
        TestSupport.waitFor(() -> "1".equals(db().GetUser().getSex()));
        assertEquals("小林", db().GetUser().getNickname());
        assertEquals("1", ServerSteps.login("13700000064", "123456").getObject().getSex());
    }

    /** Waits until the stored avatar changes from before; returns the server bytes it points at. */
    private static byte[] newAvatar(String before) throws Exception {
        // Waits until the stored avatar URL differs from the given one. It then checks that the
        // URL names a head_ file under HttpUrl.HOST with a time query, and fetches those bytes
        // from the server.
        TestSupport.waitFor(() -> !before.equals(db().GetUser().getExt_headpic()));
        String avatar = db().GetUser().getExt_headpic();
        assertTrue(avatar, avatar.startsWith(HttpUrl.HOST + "files/head_") && avatar.contains("?time="));
        return ServerSteps.bytes(avatar);
    }

    private static byte[] saved(String name) throws Exception {
        // Paths are relative to the external storage root, where the screen writes its pictures.
        return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), name).toPath());
    }

    /**
     * Opens the avatar popup by tapping the head image and clicks one of its buttons; the popup is
     * returned so callers can check that it closed.
     */
    private static PopupWindow menu(MyInfoActivity info, int button) {
        info.findViewById(R.id.iv_head).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        return popup;
    }

    /** Answers the activity started for a result (of this action). */
    private static Intent answer(ShadowActivity shadow, String action, Intent result) {
        // Takes the next activity started for a result, checks its action, and feeds RESULT_OK
        // with the given data back to the screen. The started intent is returned for further
        // checks.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        shadow.receiveResult(started, Activity.RESULT_OK, result);
        return started;
    }

    private static Bitmap photo(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void avatarFromTheGalleryCroppedOrFromTheCameraIsUploadedAndStored() throws Exception {
        ServerSteps.newUser("13700000065");
        // External storage is marked as mounted so the screen will write its pictures there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyInfoActivity info = open().get();
        ShadowActivity shadow = shadowOf(info);
        PopupWindow popup = menu(info, R.id.btn_pick_photo);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Gallery path: the picked URI is passed on to a crop request, and the cropped bitmap is
        // written to gzrbhead.png and uploaded. The uploaded bytes must equal that file.
        answer(shadow, Intent.ACTION_PICK, new Intent().setData(picked));
        Intent crop = answer(shadow, "com.android.camera.action.CROP", new Intent().putExtra("data", photo(150, 150)));
        assertEquals(picked, crop.getData());
        assertArrayEquals(saved("gzrbhead.png"), newAvatar(""));
        assertFalse(popup.isShowing());

        popup = menu(info, R.id.btn_take_photo);
        // Camera path: the captured bitmap is saved in the Image folder and uploaded. The previous
        // avatar URL is passed so the wait notices the change, and the first file in Image must
        // match the upload.
        answer(shadow, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", photo(64, 48)));
        byte[] uploaded = newAvatar(db().GetUser().getExt_headpic());
        String[] shots = new File(Environment.getExternalStorageDirectory(), "Image").list();
        assertArrayEquals(saved("Image/" + shots[0]), uploaded);
        assertFalse(popup.isShowing());
    }

    @Test
    public void picturesThatCannotBeWrittenLeaveTheScreenUsable() throws Exception {
        ServerSteps.newUser();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = Environment.getExternalStorageDirectory();
        // With Image existing as a plain file, the camera picture has nowhere to be saved, yet the
        // popup must still close.
        assertTrue(new File(dir, "Image").createNewFile()); // a file where the camera's folder goes
        MyInfoActivity info = open().get();
        ShadowActivity shadow = shadowOf(info);
        PopupWindow popup = menu(info, R.id.btn_take_photo);
        answer(shadow, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", photo(64, 48)));
        assertFalse(popup.isShowing());

        // Removing any earlier avatar file and putting a directory at its path makes writing the
        // cropped picture fail; the popup must still close and the screen stay open.
        new File(dir, "gzrbhead.png").delete();
        assertTrue(new File(dir, "gzrbhead.png/x").mkdirs()); // a folder where the avatar file goes
        popup = menu(info, R.id.btn_pick_photo);
        answer(shadow, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        answer(shadow, "com.android.camera.action.CROP", new Intent().putExtra("data", photo(150, 150)));
        assertFalse(popup.isShowing());
        assertFalse(info.isFinishing());
    }
}
