/*
 * Plays the video whose path arrives in the launching intent's "video" extra, through a
 * VideoPlayBase bound to this screen's TextureView. onCreate finds the views, builds a media
 * controller whose click callback closes the activity, and attaches the surface listener,
 * buffering indicator and controller before it hands over the path.
 */
package tv.danmaku.ijk.media.demo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;

import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.MyTextureViewSurface;
import tv.danmaku.ijk.media.widget.VideoPlayBase;

public class Mydemo extends BaseActivity {
    private MediaController mMediaController;
    private View mBufferingIndicator;
    private TextureView textureView;
    VideoPlayBase videoPlayBase;
    String video = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddd);
        video = getIntent().getStringExtra("video");

        mBufferingIndicator = findViewById(R.id.buffering_indicator);
        textureView = (TextureView) findViewById(R.id.video_view);
        mMediaController = new MediaController(this, 2, false, false);
        // A click reported by the controller finishes the activity instead of toggling playback.
        mMediaController.setVideoOnclick(new MediaController.VideoOnclick() {
            @Override
            public void onclick() {
                finish();
            }
        });
        // The application context is passed rather than the activity itself.
        videoPlayBase = VideoPlayBase.getInstance(getApplicationContext());
        textureView.setSurfaceTextureListener(new MyTextureViewSurface(videoPlayBase));
        videoPlayBase.setMediaBufferingIndicator(mBufferingIndicator);
        videoPlayBase.setTextureView(textureView, mMediaController);
        // getStringExtra gives null when the extra is missing; isEmpty treats null and "" alike,
        // so setVideo is skipped in both cases.
        if (!TextUtils.isEmpty(video)) {
            videoPlayBase.setVideo(video);
        }
    }
}
