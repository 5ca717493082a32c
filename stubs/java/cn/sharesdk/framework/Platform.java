// Stands in for ShareSDK 2.x (cn.sharesdk.framework.Platform): sign-in with an account the platform stand-in was given (no sign-in service).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    protected final Context context;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(Context context) {
        this.context = context;
    }

    /** The account this platform offers as {userId, userName, userIcon}, or null when none. */
    protected abstract String[] getAccount();

    public boolean isValid() {
        return db.isValid();
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: sign in without the platform's own app (kept only as a flag). */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    /** Reports the signed-in user's profile (account null = the current user) to the listener, at once. */
    public void showUser(String account) {
        String[] a = getAccount();
        if (a == null) {
            listener.onCancel(this, ACTION_USER_INFOR);
            return;
        }
        db.put(a[0], a[1], a[2]);
        HashMap<String, Object> res = new HashMap<>();
        res.put("openid", a[0]);
        res.put("nickname", a[1]);
        res.put("headimgurl", a[2]);
        listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public void removeAccount() {
        db.clear();
    }
}
