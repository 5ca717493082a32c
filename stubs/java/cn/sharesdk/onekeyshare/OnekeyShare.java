// Stands in for ShareSDK 2.x (cn.sharesdk.onekeyshare.OnekeyShare): shares title, text and link through Android's share chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.chooser.ChooserAction;
import android.view.View;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;
    private String site;
    private String siteUrl;
    private boolean silent;
    // The extra entry (logo, label, action): a custom action of the share sheet on Android 14+, none before.
    private Bitmap customerLogo;
    private String customerLabel;
    private View.OnClickListener customerListener;
    private BroadcastReceiver customerReceiver;

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLogo = logo;
        customerLabel = label;
        customerListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Shares only subject and text (with link) through Android's chooser; image, site and silent
     * settings are ignored here, unlike ShareSDK, which shows its own platform grid.
     */
    public void show(Context context) {
        String link = url != null ? url : titleUrl;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, link == null ? text : text + " " + link);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (customerListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            chooser.putExtra(Intent.EXTRA_CHOOSER_CUSTOM_ACTIONS, new ChooserAction[]{customerAction(context)});
        context.startActivity(chooser);
    }

    /** Tapping the action broadcasts to a receiver of this context, which runs the listener (with no view). */
    private ChooserAction customerAction(Context context) {
        String action = context.getPackageName() + ".onekeyshare.CUSTOMER." + System.identityHashCode(this);
        if (customerReceiver == null) {
            customerReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    customerListener.onClick(null);
                }
            };
            context.registerReceiver(customerReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        }
        PendingIntent tap = PendingIntent.getBroadcast(context, 0, new Intent(action).setPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Icon icon = customerLogo != null ? Icon.createWithBitmap(customerLogo)
                : Icon.createWithResource(context, android.R.drawable.ic_menu_share);
        return new ChooserAction.Builder(icon, customerLabel == null ? "" : customerLabel, tap).build();
    }
}
