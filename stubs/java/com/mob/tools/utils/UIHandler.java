// Stands in for MobTools (com.mob.tools.utils.UIHandler): hands a message to a callback on the main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {
    /** Posts a message with the given what to the main looper; callback.handleMessage receives it there. */
    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
    }
}
