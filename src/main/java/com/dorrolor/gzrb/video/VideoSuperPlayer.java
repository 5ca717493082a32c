package com.dorrolor.gzrb.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame for an in-list video player; the code only keeps it as a field type.
 */
public class VideoSuperPlayer extends FrameLayout {

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
