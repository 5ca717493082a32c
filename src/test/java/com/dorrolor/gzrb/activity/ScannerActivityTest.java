/*
 * Tests ScannerActivity's QR reading. NV21 frames are built with a QR code drawn into their
 * luminance bytes and either fed through the camera shadow's preview callback or passed to decode
 * directly. The scan result travels through the static ScannerActivity.QRCode field to the
 * registration form's invite-code box when the form resumes, and the field is cleared once taken.
 * Decoding reads only a code inside the central finder area.
 */
package com.dorrolor.gzrb.activity;

import android.Manifest;
import android.hardware.Camera;
import android.widget.EditText;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
        // The static field is shared by the scanner and the form, so it is cleared to keep a code
        // from an earlier test out of this one.
        ScannerActivity.QRCode = "";
        // Granting the camera permission lets the scanner open the camera on setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A grey NV21 preview frame with a side x side QR code of text at (left, top). */
    static byte[] frame(String text, int width, int height, int left, int top, int side) throws Exception {
        // NV21 holds width*height luminance bytes followed by half as many chroma bytes. For
        // example, 640x480 gives 460800 bytes, and everything starts grey.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 0xc0);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++)
                data[(top + y) * width + left + x] = (byte) (qr.get(x, y) ? 0x10 : 0xf0);
        return data;
    }

    @Test
    public void aScannedInviteCodeLandsInTheRegistrationForm() throws Exception {
        ActivityController<RegisteredActivity> form = Robolectric.buildActivity(RegisteredActivity.class,
                RegisteredActivityTest.openIntent(R.id.tv_register)).setup();
        form.get().findViewById(R.id.yaoqingma).performClick();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class,
                shadowOf(form.get()).getNextStartedActivity()).setup().get();
        // The form is stopped as it would be behind the scanner. Restarting and resuming it later
        // is when it takes the scanned code.
        form.pause().stop();
        // Firing the surface callback by hand opens the camera and starts the preview, whose size
        // sets the frame dimensions.
        scanner.surfaceCreated(scanner.surfaceView.getHolder());
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        assertTrue(shadowOf(scanner.camera).isPreviewing());

        // An all-zero frame holds no code, so the scanner stays open.
        shadowOf(scanner.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(scanner.isFinishing());
        // The code is a third of the shorter edge and centred, which keeps it inside the finder.
        int side = Math.min(size.width, size.height) / 3;
        shadowOf(scanner.camera).invokePreviewCallback(frame("GZ0001", size.width, size.height,
                (size.width - side) / 2, (size.height - side) / 2, side));
        assertTrue(scanner.isFinishing());

        form.restart().resume();
        assertEquals("GZ0001", ((EditText) form.get().findViewById(R.id.ed_yaoqingma)).getText().toString());
        // The form consumed the code and the shared field is empty again.
        assertEquals("", ScannerActivity.QRCode);
    }

    @Test
    public void onlyACodeInsideTheFinderIsRead() throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        int w = 640, h = 480, side = 120;
        // For 640x480 with side 120, a code at (260, 180), the centre, decodes. The same code in
        // the top-left or bottom-right corner gives null.
        assertEquals("GZ0002", scanner.decode(frame("GZ0002", w, h, (w - side) / 2, (h - side) / 2, side), w, h));
        assertNull(scanner.decode(frame("GZ0002", w, h, 0, 0, side), w, h));
        assertNull(scanner.decode(frame("GZ0002", w, h, w - side, h - side, side), w, h));
    }
}
