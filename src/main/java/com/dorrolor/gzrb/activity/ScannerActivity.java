/*
 * Scans a QR code from the back camera preview, stores the text in the static QRCode field and
 * then finishes. startCamera opens the camera on resume or when permission is granted, and
 * stopCamera releases it on pause or when the surface is lost. startPreview begins only once the
 * camera is open and the surface exists, so either can become ready first. Each preview frame goes
 * through decode, which crops it to the on-screen finder rectangle mapped into frame coordinates
 * by getFramePreviewRect.
 */
package com.dorrolor.gzrb.activity;

import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.view.ViewFinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫描二维码（邀请码）：识别取景框内的二维码，结果放在QRCode里，由打开本页的页面在onResume读取。
 */
public class ScannerActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Because the field is static, its value stays set after this activity finishes until
     * something overwrites it.
     */
    public static String QRCode = "";

    @ViewInject(R.id.surfaceView)
    SurfaceView surfaceView;
    @ViewInject(R.id.finderView)
    ViewFinderView finderView;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;

    Camera camera;
    Camera.Size previewSize;
    boolean surfaceReady = false;
    /**
     * Stops startPreview from running twice; it is reset only in stopCamera.
     */
    boolean previewing = false;
    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        x.view().inject(this);
        topbar_title.setText("扫一扫");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        surfaceView.getHolder().addCallback(this);
        // Without permission, onResume's startCamera returns early, and the grant callback starts
        // the camera instead.
        if (!hasCameraPermission())
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, is treated as denial and closes the
        // screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            Toast("没有相机权限");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }

    public void startCamera() {
        // The guard stops repeated calls from onResume and the permission callback from opening
        // the camera twice.
        if (camera != null || !hasCameraPermission()) return;
        try {
            camera = Camera.open();
            // Rotates only the displayed preview for portrait; the frame bytes passed to
            // onPreviewFrame stay in landscape.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after setParameters, so the size matches the frames that decode will receive.
            previewSize = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            e.printStackTrace();
            // Set back to null so a later resume can try to open the camera again.
            camera = null;
            Toast("无法打开相机");
            return;
        }
        startPreview();
    }

    /**
     * 相机已打开且SurfaceView已创建时才开始预览。
     */
    private void startPreview() {
        if (camera == null || !surfaceReady || previewing) return;
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
            previewing = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            // The callback is removed before stopping so that no frame arrives during release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Runs for every frame until a code is found. The callback is then removed so that no
        // second result overwrites QRCode.
        String text = decode(data, previewSize.width, previewSize.height);
        if (text != null) {
            camera.setPreviewCallback(null);
            QRCode = text;
            finish();
        }
    }

    /**
     * 识别一帧预览数据（NV21，前width*height字节是亮度）中取景框内的二维码，识别不到返回null。
     */
    public String decode(byte[] data, int width, int height) {
        Rect rect = getFramePreviewRect(width, height);
        // Only the luminance plane is read, cropped to rect; false means no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                rect.left, rect.top, rect.width(), rect.height(), false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * 把屏幕上的取景框换算成预览帧里的区域；取景框还没布局时用整帧。
     * 竖屏时预览帧是横的（显示时旋转了90度）：帧的x对应屏幕的y，帧的y对应屏幕从右往左的x。
     */
    private Rect getFramePreviewRect(int width, int height) {
        Rect rect = finderView == null ? null : finderView.getFramingRect();
        if (rect == null || finderView.getWidth() == 0 || finderView.getHeight() == 0)
            return new Rect(0, 0, width, height);
        int viewW = finderView.getWidth();
        int viewH = finderView.getHeight();
        // The orientations differ when the view is portrait and the frame is landscape. For
        // example, a 720x1280 view, a 1280x720 frame and a finder with left 160, top 440, right
        // 560 and bottom 840 map to frame Rect(440, 160, 840, 560).
        if ((viewW < viewH) != (width < height)) {
            return new Rect(rect.top * width / viewH, (viewW - rect.right) * height / viewW,
                    rect.bottom * width / viewH, (viewW - rect.left) * height / viewW);
        }
        // When the orientations match, each edge is scaled by the ratio of frame size to view size
        // on its own axis.
        return new Rect(rect.left * width / viewW, rect.top * height / viewH,
                rect.right * width / viewW, rect.bottom * height / viewH);
    }
}
