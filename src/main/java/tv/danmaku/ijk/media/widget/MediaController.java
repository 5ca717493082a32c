package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Control bar laid over the bottom of the video: play/pause and a full-screen button (the VideoOnclick).
 */
public class MediaController extends LinearLayout {

    public interface VideoOnclick {
        void onclick();
    }

    private final int mTimeout;
    private final boolean mAlwaysShow;
    private final TextView mPlayButton;
    private VideoPlayBase mPlayer;
    private VideoOnclick mVideoOnclick;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    /**
     * @param timeoutSeconds seconds the bar stays after a tap
     * @param alwaysShow     keep the bar on screen instead of hiding it
     * @param small          true for the in-page player (button "全屏"), false for the full-screen one ("退出全屏")
     */
    public MediaController(Context context, int timeoutSeconds, boolean alwaysShow, boolean small) {
        super(context);
        mTimeout = timeoutSeconds * 1000;
        mAlwaysShow = alwaysShow;
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x88000000);
        mPlayButton = button(context, "播放", padding);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) mPlayer.pause();
                else mPlayer.start();
                show();
            }
        });
        addView(mPlayButton);
        addView(new View(context), new LayoutParams(0, 1, 1));
        TextView fullButton = button(context, small ? "全屏" : "退出全屏", padding);
        fullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoOnclick.onclick();
            }
        });
        addView(fullButton);
    }

    private static TextView button(Context context, String text, int padding) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    public void setVideoOnclick(VideoOnclick videoOnclick) {
        mVideoOnclick = videoOnclick;
    }

    /** Puts the bar at the bottom of the video's frame; a tap on the video shows it again. */
    void attach(VideoPlayBase player, TextureView anchor) {
        mPlayer = player;
        if (getParent() == null) {
            ((ViewGroup) anchor.getParent()).addView(this,
                    new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        anchor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        show();
        update();
    }

    void detach() {
        removeCallbacks(mHide);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    void show() {
        setVisibility(VISIBLE);
        removeCallbacks(mHide);
        if (!mAlwaysShow) postDelayed(mHide, mTimeout);
    }

    void update() {
        if (mPlayer != null) mPlayButton.setText(mPlayer.isPlaying() ? "暂停" : "播放");
    }
}
