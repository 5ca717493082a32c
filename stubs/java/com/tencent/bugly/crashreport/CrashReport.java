// Stand-in for the Bugly crash-report SDK: the real one contacts its own servers, which no run here may reach.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reports are not sent anywhere (app id " + appId + ")");
    }
}
