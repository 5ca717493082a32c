/*
 * Keeps one lazily created MediaPlayer, which plays on whichever screen last called
 * setTextureView. That screen's MediaController is attached and the one before it is detached. The
 * render Surface is built from the current SurfaceTexture, which comes from setTextureView or from
 * MyTextureViewSurface, and is swapped or dropped as textures come and go. setVideo resets the
 * player and prepares it asynchronously. mPreparing and mPrepared gate start, pause and isPlaying,
 * and the player callbacks drive the buffering indicator and the controller label.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.io.IOException;

/**
 * One app-wide MediaPlayer; the screen that shows it hands over its TextureView, so playback moves
 * between the in-page and the full-screen player.
 */
public class VideoPlayBase implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Held statically for the whole process; getInstance does not use its context.
     */
    private static VideoPlayBase instance;
    private final MediaPlayer mPlayer = new MediaPlayer();
    private MediaController mController;
    private View mBufferingIndicator;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    /**
     * mPreparing runs from prepareAsync until onPrepared or onError. mPrepared is set only by
     * onPrepared and is cleared by setVideo and onError, which keeps start and pause off a player
     * that is not prepared.
     */
    private boolean mPreparing, mPrepared;

    private VideoPlayBase() {
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
    }

    public static synchronized VideoPlayBase getInstance(Context context) {
        if (instance == null) instance = new VideoPlayBase();
        return instance;
    }

    /** Shows the video in textureView, with controller as its control bar. */
    public void setTextureView(TextureView textureView, MediaController controller) {
        // Detaching the previous screen's controller removes its bar; handing over the same
        // controller again only re-attaches it.
        if (mController != null && mController != controller) mController.detach();
        mController = controller;
        controller.attach(this, textureView);
        // A texture that is already up (coming back to a screen) takes the picture at once; a new
        // one arrives through MyTextureViewSurface.
        if (textureView.isAvailable()) setSurfaceTexture(textureView.getSurfaceTexture());
    }

    public void setMediaBufferingIndicator(View view) {
        mBufferingIndicator = view;
        // An indicator given while a prepare is still running shows at once.
        showBuffering(mPreparing);
    }

    /** Plays url from the start once it is prepared. */
    public void setVideo(String url) {
        try {
            // reset returns the player to its idle state, the only state in which a new data
            // source can be set.
            mPlayer.reset();
            mPrepared = false;
            mPlayer.setDataSource(url);
            // The current surface, if there is one, is set again before preparing.
            if (mSurface != null) mPlayer.setSurface(mSurface);
            mPreparing = true;
            showBuffering(true);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A data source that cannot be set leaves nothing preparing, and the indicator is
            // hidden.
            mPreparing = false;
            showBuffering(false);
        }
        updateController();
    }

    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) mPlayer.pause();
        updateController();
    }

    void start() {
        if (mPrepared) mPlayer.start();
        updateController();
    }

    boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // The same texture arriving twice, from setTextureView and then onSurfaceTextureAvailable,
        // makes no second Surface.
        if (surfaceTexture == mSurfaceTexture) return;
        Surface old = mSurface;
        mSurfaceTexture = surfaceTexture;
        mSurface = new Surface(surfaceTexture);
        mPlayer.setSurface(mSurface);
        // The old Surface is freed only after the player has moved to the new one.
        if (old != null) old.release();
    }

    /** Drops the surface of a texture that goes away, unless another screen has taken over. */
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture) {
        // A texture destroyed after another screen took over is not the current one, so the newer
        // surface is kept.
        if (surfaceTexture != mSurfaceTexture) return;
        mPlayer.setSurface(null);
        mSurface.release();
        mSurface = null;
        mSurfaceTexture = null;
    }

    private void showBuffering(boolean show) {
        if (mBufferingIndicator != null) mBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateController() {
        if (mController != null) mController.update();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPreparing = false;
        mPrepared = true;
        showBuffering(false);
        // Playback begins as soon as preparation ends, from the start.
        start();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) showBuffering(true);
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) showBuffering(false);
        // Returning true marks every info event as handled.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion only refreshes the play button label.
        updateController();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPreparing = false;
        mPrepared = false;
        showBuffering(false);
        updateController();
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }
}
