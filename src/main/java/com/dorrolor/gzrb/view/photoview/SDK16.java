/*
 * Calls View.postOnAnimation, an API 16 method, to run the runnable on the next animation frame.
 */
package com.dorrolor.gzrb.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
