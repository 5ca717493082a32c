// Stands in for ShareSDK 2.x (cn.sharesdk.framework.ShareSDK): only the start-up call.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    /** Remembers the application the share and sign-in stand-ins work for. */
    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
