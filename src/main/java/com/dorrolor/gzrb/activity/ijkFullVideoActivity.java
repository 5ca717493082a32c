package com.dorrolor.gzrb.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.dorrolor.gzrb.base.BaseActivity;

/**
 * 全屏播放视频的页面
 */

public class ijkFullVideoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

}
