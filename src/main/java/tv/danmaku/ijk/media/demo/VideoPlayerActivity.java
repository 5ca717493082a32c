/*
 * Declares an activity holding fields for a player, controller, buffering view, path, TextureView
 * and Surface; it defines no methods, so none of these fields is assigned here.
 */
package tv.danmaku.ijk.media.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoPlayBase;

/**
 * Suppresses lint's NewApi warnings for this class.
 */
@SuppressLint({"NewApi"})
public class VideoPlayerActivity extends Activity {
    private MediaController mMediaController;
    private View mBufferingIndicator;
    private String mVideoPath;
    private TextureView textureView;
    VideoPlayBase videoPlayBase;
    View video_layout;
    Surface surface;
}
