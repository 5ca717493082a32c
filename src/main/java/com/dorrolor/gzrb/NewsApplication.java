/*
 * Initializes the xUtils library with the application when the process starts.
 */
package com.dorrolor.gzrb;

import android.app.Application;

import org.xutils.x;

/**
 * 初始化 xUtils
 */
public class NewsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
