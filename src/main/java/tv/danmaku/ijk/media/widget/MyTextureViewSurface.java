package tv.danmaku.ijk.media.widget;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Gives the player the surface of a TextureView when it becomes available and takes it back when it goes.
 */
public class MyTextureViewSurface implements TextureView.SurfaceTextureListener {

    private final VideoPlayBase videoPlayBase;

    public MyTextureViewSurface(VideoPlayBase videoPlayBase) {
        this.videoPlayBase = videoPlayBase;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        videoPlayBase.setSurfaceTexture(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        videoPlayBase.releaseSurfaceTexture(surface);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
