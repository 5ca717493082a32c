/*
 * Shows a camera preview in a child SurfaceView and records it with MediaRecorder into a new mp4
 * in the app's movies folder. A preview needs both a request (LoadVideo or record) and a live
 * surface, so whichever of the two arrives second opens the camera. record unlocks the camera for
 * the recorder and starts a one-second tick that ends the take after MAX_TIME ticks. stop tears
 * down the recorder and camera; a destroyed surface does the same but keeps the request, so the
 * preview returns with the surface.
 */
package com.dorrolor.gzrb.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;

/**
 * Camera preview on its own SurfaceView that records an mp4 of at most 10 seconds.
 */
public class MovieRecorderView extends FrameLayout implements SurfaceHolder.Callback {

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    /**
     * In seconds; the tick stops recording when the count reaches it.
     */
    private static final int MAX_TIME = 10;
    private final SurfaceHolder mSurfaceHolder;
    private boolean mSurfaceReady, mWantPreview;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private File mRecordFile;
    private int mTimeCount;
    private OnRecordFinishListener mListener;
    /**
     * Created on the constructing thread, normally the UI thread, so ticks and the finish callback
     * run there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Counts whole seconds since recording started; getTimeCount reports this count, so at
            // the limit it reads 10.
            mTimeCount++;
            if (mTimeCount >= MAX_TIME) {
                stop();
                if (mListener != null) mListener.onRecordFinish();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
    }

    /** (Re)opens the camera preview; waits for the surface if it is not there yet. */
    public void LoadVideo() {
        mWantPreview = true;
        if (mSurfaceReady && mCamera == null) openCamera();
    }

    private void openCamera() {
        try {
            mCamera = Camera.open();
            // Turns the preview 90 degrees for a portrait screen; the recorded file gets the same
            // turn through setOrientationHint below.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters params = mCamera.getParameters();
            // Continuous video focus is set only where the camera lists it, since unsupported
            // parameters make setParameters fail.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                mCamera.setParameters(params);
            }
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    /** Starts recording to a new file and counts seconds; at MAX_TIME it stops and tells the listener. */
    public void record(OnRecordFinishListener listener) {
        mListener = listener;
        mTimeCount = 0;
        mWantPreview = true;
        if (mCamera == null) openCamera();
        // Without a camera there is nothing to record, and no tick is started.
        if (mCamera == null) return;
        try {
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (dir == null) dir = getContext().getCacheDir();
            mRecordFile = File.createTempFile("video_", ".mp4", dir);
            // The camera must be unlocked before MediaRecorder can take it over through setCamera.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Sources must be set before setProfile, and setProfile before setOutputFile and
            // prepare; 480p is used where the camera offers it, otherwise the lowest profile.
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The first tick comes one second after recording starts.
            mHandler.postDelayed(mTick, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    /** Ends any recording and frees the camera so another view can open it. */
    public void stop() {
        // Removing the tick first keeps a pending tick from calling stop and the listener again.
        mHandler.removeCallbacks(mTick);
        mWantPreview = false;
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() right after start() has no frames to write; the file is unusable
                e.printStackTrace();
            }
            releaseRecorder();
        }
        releaseCamera();
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            // reset before release returns the recorder to its idle state.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public int getTimeCount() {
        return mTimeCount;
    }

    public File getmRecordFile() {
        return mRecordFile;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mWantPreview && mCamera == null) openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // stop clears the preview request, so it is saved and restored here; surfaceCreated then
        // reopens the camera when the surface comes back.
        boolean wanted = mWantPreview;
        stop();
        mWantPreview = wanted;
    }
}
