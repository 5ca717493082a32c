/*
 * Turns a push broadcast into an AdvertisingActivity launch, copying its title, newsid and
 * newstype extras across; any extra missing from the broadcast arrives as null.
 */
package com.dorrolor.gzrb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrolor.gzrb.activity.AdvertisingActivity;
import com.dorrolor.gzrb.utils.Utils;

/**
 * 推送消息：广播 com.dorrolor.gzrb.PUSH_MESSAGE（String extras title、newsid、newstype）打开消息页。
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 应用可能没经过启动页就被推送拉起，消息页要读广告图片路径
        Utils.initImagePath(context);
        Intent open = new Intent(context, AdvertisingActivity.class);
        open.putExtra("title", intent.getStringExtra("title"));
        open.putExtra("newsid", intent.getStringExtra("newsid"));
        open.putExtra("newstype", intent.getStringExtra("newstype"));
        // Required because the start comes from a receiver's context, which, unlike an activity,
        // has no task for the new screen to join.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
