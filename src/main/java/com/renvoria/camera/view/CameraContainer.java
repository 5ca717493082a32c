/*
 * Wraps a CameraView surface and an android.hardware.Camera, and opens the camera only once the
 * surface exists and the preview is wanted, so a host call to open() and surfaceCreated can arrive
 * in either order. stop() and surfaceDestroyed both release the camera. Only stop() clears the
 * wanted flag, so a surface that is re-created later reopens the camera by itself. Facing and
 * flash mode live in fields and are applied again each time the camera opens. takePicture writes
 * the JPEG bytes to a timestamped file and then calls the listener twice.
 */
package com.renvoria.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera preview that takes JPEG pictures into the app's files, with front/back switching and flash modes.
 */
public class CameraContainer extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * onTakePictureEnd receives the absolute path of the saved JPEG. onAnimtionEnd then receives a
     * bitmap decoded at a quarter of the width and height, and this class always passes isVideo
     * false.
     */
    public interface TakePictureListener {
        void onTakePictureEnd(String path);

        void onAnimtionEnd(Bitmap bm, boolean isVideo);
    }

    private final CameraView mCameraView;
    private Camera mCamera;
    /**
     * mFront picks the camera facing. mSurfaceReady holds from surfaceCreated to surfaceDestroyed.
     * mTaking blocks a second takePicture until the picture callback or release().
     */
    private boolean mFront, mSurfaceReady, mTaking;
    // Preview wanted: true while this page is the shown one, kept across surface re-creation.
    private boolean mWanted = true;
    /**
     * Kept while no camera is open, and applied by open() to each camera it opens.
     */
    private CameraView.FlashMode mFlashMode = CameraView.FlashMode.AUTO;

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCameraView = new CameraView(context);
        addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCameraView.getHolder().addCallback(this);
    }

    /** Opens the chosen camera and starts the preview, once the surface exists. */
    public void open() {
        mWanted = true;
        // Without a surface, surfaceCreated calls open() again later. With a camera already open,
        // repeated calls do not open a second one.
        if (!mSurfaceReady || mCamera != null) return;
        try {
            // findCamera falls back to id 0 when no camera faces the wanted way.
            int id = findCamera(mFront);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            // Worked numbers for the orientation below: a back sensor at 90 turns the preview 90,
            // and a front sensor at 270 gives (360 - 270) % 360 = 90.
            mCamera = Camera.open(id);
            // Portrait screen: the preview is turned by the sensor angle (mirrored for the front
            // camera) and the saved picture is tagged with the same angle.
            mCamera.setDisplayOrientation(mFront ? (360 - info.orientation) % 360 : info.orientation);
            Camera.Parameters params = mCamera.getParameters();
            params.setRotation(info.orientation);
            mCamera.setParameters(params);
            // Runs after the rotation is written, so the parameters it reads back already carry
            // it.
            applyFlashMode();
            mCamera.setPreviewDisplay(mCameraView.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failed step, such as a camera held by another app, frees what was opened and
            // leaves mCamera null so a later open() can retry.
            release();
        }
    }

    /** Stops the preview and frees the camera for another view. */
    public void stop() {
        mWanted = false;
        release();
    }

    /**
     * Leaves mWanted as it is, which lets switchCamera and surfaceDestroyed release without
     * cancelling the preview. It also clears mTaking, so a picture still in flight no longer
     * blocks the next one.
     */
    private void release() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mTaking = false;
    }

    public void switchCamera() {
        mFront = !mFront;
        release();
        // open() reads the flipped mFront and sets mWanted; without a surface only the flags
        // change, and surfaceCreated opens the other camera.
        open();
    }

    public CameraView.FlashMode getFlashMode() {
        return mFlashMode;
    }

    public void setFlashMode(CameraView.FlashMode flashMode) {
        mFlashMode = flashMode;
        // With no camera open, the mode is only stored.
        applyFlashMode();
    }

    private void applyFlashMode() {
        if (mCamera == null) return;
        Camera.Parameters params = mCamera.getParameters();
        // Any mode other than ON or OFF maps to auto.
        String mode = mFlashMode == CameraView.FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON
                : mFlashMode == CameraView.FlashMode.OFF ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_AUTO;
        List<String> supported = params.getSupportedFlashModes();
        // A camera that reports no flash modes (null) or lacks this one keeps its current mode,
        // while the field still holds the choice.
        if (supported != null && supported.contains(mode)) {
            params.setFlashMode(mode);
            mCamera.setParameters(params);
        }
    }

    private static int findCamera(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // With the back camera at id 0 and the front at id 1, findCamera(true) returns 1.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return 0;
    }

    /** Takes a picture, saves the JPEG and reports its path, then hands over a small bitmap of it. */
    public void takePicture(final TakePictureListener listener) {
        // Ignored with no open camera or while a picture is pending.
        if (mCamera == null || mTaking) return;
        mTaking = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The Camera API stops the preview after a picture, so it restarts before the file
                // is written.
                mTaking = false;
                camera.startPreview();
                // getExternalFilesDir returns null when external storage is unavailable, so the
                // app cache directory is used instead.
                File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) dir = getContext().getCacheDir();
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a write failure neither listener method is called.
                    return;
                }
                listener.onTakePictureEnd(file.getAbsolutePath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A 4000x3000 JPEG decodes to 1000x750.
                options.inSampleSize = 4;
                listener.onAnimtionEnd(BitmapFactory.decodeByteArray(data, 0, data.length, options), false);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // A surface re-created after stop() stays without a camera.
        if (mWanted) open();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // Keeps mWanted, so the next surfaceCreated reopens the camera.
        release();
    }
}
