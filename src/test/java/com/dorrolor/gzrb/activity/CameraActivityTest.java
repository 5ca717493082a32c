/*
 * Robolectric tests that open CameraActivity from the main screen. The photo test switches
 * cameras, steps through the flash modes and presses the shutter. The video test drops a short
 * press and posts one held over simulated time. The gallery test checks that a cancelled pick
 * stays and a chosen picture is posted. Each test starts on an empty database and the stub server,
 * with two cameras and a low-quality recording profile registered so the container and recorder
 * can open. Each successful path ends with PaiPaiPostActivity started and the camera screen
 * finishing.
 */
package com.dorrolor.gzrb.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.renvoria.camera.view.CameraView.FlashMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
        // Camera 0 keeps the default CameraInfo facing, 0, which equals CAMERA_FACING_BACK; the
        // front camera is registered as id 1.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        // A low-quality recording profile for camera 0, used by the video recorder.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_LOW, 2, 2, 1000000, 30, 640, 480, 3, 64000, 44100, 1));
    }

    private static CameraActivity openFromMainScreen() {
        // The main screen's start intent is captured rather than run, and CameraActivity is then
        // built from it.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.tv_paipai).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    private static Intent nextPost(CameraActivity camera) {
        Intent post = shadowOf(camera).getNextStartedActivity();
        assertEquals(PaiPaiPostActivity.class.getName(), post.getComponent().getClassName());
        // A successful step starts the post screen and also finishes the camera screen.
        assertTrue(camera.isFinishing());
        return post;
    }

    @Test
    public void photoFromTheMainScreenOpensThePostWithTheFile() {
        CameraActivity camera = openFromMainScreen();
        // Robolectric creates no real surface, so the callback is called by hand. With the preview
        // wanted, this opens the back camera, id 0.
        camera.photoFragment.mContainer.surfaceCreated(null);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.btn_switch_camera).performClick();
        // Switching releases camera 0 and reopens the front camera, id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Starting from AUTO, each tap steps to the next mode in the order ON, OFF, AUTO.
        for (FlashMode mode : new FlashMode[]{FlashMode.ON, FlashMode.OFF, FlashMode.AUTO}) {
            camera.findViewById(R.id.btn_flash_mode).performClick();
            assertEquals(mode, camera.photoFragment.mContainer.getFlashMode());
        }

        camera.findViewById(R.id.photograph).performClick();
        // The file extra must name a JPEG that was actually written.
        assertTrue(new File(nextPost(camera).getStringExtra("file")).exists());
    }

    private static void touch(CameraActivity camera, int action) {
        // The event sits at the view's origin, with down and event times of 0.
        camera.findViewById(R.id.videograph).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void videoTooShortIsDroppedLongEnoughIsPosted() {
        CameraActivity camera = openFromMainScreen();
        ((ViewGroup) camera.findViewById(R.id.tl_5)).getChildAt(0).performClick();
        // Tapping the first tab in tl_5 must put the record button on screen.
        assertTrue(camera.findViewById(R.id.videograph).isShown());

        touch(camera, MotionEvent.ACTION_DOWN);
        // The file is read while the press is held, because the up event of a short press deletes
        // it.
        File tooShort = camera.videoFragment.mRecorderView.getmRecordFile();
        touch(camera, MotionEvent.ACTION_UP);
        assertEquals("视频录制时间太短", ShadowToast.getTextOfLatestToast());
        // A too-short press shows the toast, deletes its file and starts no screen.
        assertFalse(tooShort.exists());
        assertNull(shadowOf(camera).getNextStartedActivity());

        touch(camera, MotionEvent.ACTION_DOWN);
        // Advances the main looper clock three seconds so the second recording counts as long
        // enough.
        shadowOf(camera.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(camera, MotionEvent.ACTION_UP);
        assertEquals(camera.videoFragment.mRecorderView.getmRecordFile().getPath(), nextPost(camera).getStringExtra("video"));
    }

    @Test
    public void galleryPickOpensThePostWithThePictureAndACancelledPickStays() {
        CameraActivity camera = openFromMainScreen();
        camera.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Clearing the pick intent lets the null check below see only what the cancelled result
        // starts.
        shadowOf(camera).clearNextStartedActivities();
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertFalse(camera.isFinishing());

        Uri picked = Uri.parse("content://gallery.example/images/7");
        // The fake cursor answers only a DATA column lookup, at index 0, and returns a fixed path
        // for whatever is read.
        shadowOf(camera.getContentResolver()).setCursor(picked, new BaseCursor() {
            public int getColumnIndexOrThrow(String column) {
                assertEquals(MediaStore.Images.Media.DATA, column);
                return 0;
            }

            public boolean moveToFirst() {
                return true;
            }

            public String getString(int column) {
                return "/sdcard/DCIM/river.jpg";
            }
        });
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The path from the cursor becomes the file extra unchanged.
        assertEquals("/sdcard/DCIM/river.jpg", nextPost(camera).getStringExtra("file"));
    }
}
