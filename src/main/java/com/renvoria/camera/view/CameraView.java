package com.renvoria.camera.view;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The preview surface of a CameraContainer, and the flash modes it offers.
 */
public class CameraView extends SurfaceView {

    public enum FlashMode {
        ON, OFF, AUTO
    }

    public CameraView(Context context) {
        super(context);
    }
}
