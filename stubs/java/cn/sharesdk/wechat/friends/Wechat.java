// Stands in for ShareSDK 2.x (cn.sharesdk.wechat.friends.Wechat): the WeChat account comes from setAccount, not from WeChat.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    private static String[] account;

    public Wechat(Context context) {
        super(context);
    }

    /** Sets the account sign-in reports; a null userId clears it (sign-in is then cancelled). */
    public static void setAccount(String userId, String userName, String userIcon) {
        account = userId == null ? null : new String[]{userId, userName, userIcon};
    }

    @Override
    protected String[] getAccount() {
        return account;
    }
}
