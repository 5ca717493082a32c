/*
 * Builds the personal-center screen: it reads the stored user from the local database, shows the
 * nickname and avatar, and sends each tap to another screen or action. Every click on this screen
 * goes through the single onClick switch. That includes the Save and Share buttons inside the
 * invite-code popup, because the popup registers this activity as their listener. The popup is
 * built on first use and then reused, so its invite code and QR image are fixed from that first
 * build. Logging out deletes the stored user and then closes the screen.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.NewsDetail;
import com.dorrolor.gzrb.bean.User;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.Utils;
import com.dorrolor.gzrb.view.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_head)
    RoundImageView iv_head;
    @ViewInject(R.id.iv_head_bg)
    ImageView iv_head_bg;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    /**
     * The stored user, read in both onCreate and onResume and later used by the popup and the
     * share action. The code reads its fields without checking for null, so a stored user must
     * exist whenever this screen is open.
     */
    User user;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.iv_finsh)
    TextView iv_finsh;
    @ViewInject(R.id.view_info)
    View view_info;
    @ViewInject(R.id.soucang)
    TextView soucang;
    @ViewInject(R.id.paipai)
    TextView paipai;
    @ViewInject(R.id.my_message)
    TextView my_message;
    @ViewInject(R.id.my_comment)
    TextView my_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        x.view().inject(this);
        user = DBTools.getDBTools(context).GetUser();
        topbar_title.setText("个人中心");

        tv_name.setText(user.getNickname());
        ImageLoadUtils.LoadHead(context, user.getExt_headpic(), iv_head);
        iv_back.setOnClickListener(this);
        iv_finsh.setOnClickListener(this);
        soucang.setOnClickListener(this);
        view_info.setOnClickListener(this);
        yaoqingma.setOnClickListener(this);
        paipai.setOnClickListener(this);
        my_message.setOnClickListener(this);
        my_comment.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the user again each time the screen returns to the front, so a nickname or avatar
        // changed while this screen was paused is shown without recreating the activity.
        user = DBTools.getDBTools(context).GetUser();
        tv_name.setText(user.getNickname());
        ImageLoadUtils.LoadHead(context, user.getExt_headpic(), iv_head);
    }

    /**
     * Handles this screen's views and also the popup's tv_save and share buttons. Those two ids
     * can only arrive here after showPopupWindow has inflated the popup and set this activity as
     * their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.view_info:

                startActivity(new Intent(this, MyInfoActivity.class));
                break;
            case R.id.paipai://我的拍拍
                startActivity(new Intent(this, MyPaiPaiActivity.class));
                break;

            case R.id.soucang://我的收藏
                startActivity(new Intent(this, CollectActivity.class));
                break;

            case R.id.my_comment://我的评论
                startActivity(new Intent(this, MyComment.class));
                break;
            case R.id.my_message://我的消息
                startActivity(new Intent(this, MyMessageActivity.class));
                break;
            case R.id.yaoqingma:
                showPopupWindow();
                break;
            // The stored user is deleted before finish(), so a screen that reads the database
            // afterwards finds no logged-in user.
            case R.id.iv_finsh://退出清除用户信息
                DBTools.getDBTools(context).delUser();
                finish();
                break;
            case R.id.tv_save:
                // The QR bitmap is generated again from Regitercode rather than taken from the
                // popup's ImageView, then written to the fixed path.
                saveMyBitmap(Utils.createQRImage(context, Regitercode));
                break;
            case R.id.share:
                // Utils.showShare takes a NewsDetail, so a throwaway one is filled with only the
                // invite-code URL, a title and a summary.
                NewsDetail newsDetail = new NewsDetail();
                newsDetail.setExt_shareurl(user.getRegitercodeurl());
                newsDetail.setTitle("分享——广州日报");
                newsDetail.setSummary("分享——广州日报");
                Utils.showShare(context, newsDetail);
                break;
        }
    }

    TextView code;
    /**
     * Starts empty and is set only when the popup is first built and the user has a non-empty
     * code. Because the popup is cached, later changes to the user's code are not picked up here.
     */
    String Regitercode = "";
    TextView tv_save;
    TextView share;
    ImageView qr_code;
    @ViewInject(R.id.yaoqingma)
    View yaoqingma;
    /**
     * Null until the first call to showPopupWindow; from then on the same window and its views are
     * shown again.
     */
    PopupWindow popupWindow;

    /**
     * Builds the invite popup once: it inflates the layout, fills in the code text and the QR
     * image, and wires the close, save and share buttons. On every call it then shows the popup
     * anchored to this screen's root view.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.code_pop_window, null);
            qr_code = (ImageView) contentView.findViewById(R.id.qr_code);
            code = (TextView) contentView.findViewById(R.id.code);
            share = (TextView) contentView.findViewById(R.id.share);
            tv_save = (TextView) contentView.findViewById(R.id.tv_save);
            // If the user has no code, the label keeps the text from its layout and the QR image
            // is generated from the empty Regitercode.
            if (!TextUtils.isEmpty(user.getRegitercode())) {
                Regitercode = user.getRegitercode();
                code.setText(String.format("我的邀请码：  %s", Regitercode));
            }
            ImageView cancel = (ImageView) contentView.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            tv_save.setOnClickListener(this);
            share.setOnClickListener(this);
            qr_code.setImageBitmap(Utils.createQRImage(context, Regitercode));
            // The window covers the whole screen, and the last argument makes it focusable, so it
            // takes input focus while it is shown.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            // The semi-transparent black background dims the screen behind the popup content.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    private Bitmap createQRImage;
    /**
     * Built once, when the activity is created, from the external storage root. Every save writes
     * to this same file name.
     */
    String path = Environment.getExternalStorageDirectory() + "/gzrbCord.png";

    /**
     * Writes the bitmap as PNG to path and then shows the path in a toast; if the file cannot be
     * opened, nothing is written or shown. PNG is lossless, so the quality value 100 has no effect.
     */
    public void saveMyBitmap(Bitmap mBitmap) {
        File f = new File(path);
        // Any earlier saved image is removed first, so the file at path holds only the newest QR
        // code.
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Writes the encoded PNG bytes into the open stream, which is then flushed and closed in
        // separate steps so that a failure in one does not skip the other.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast("图片保存路径：" + path);
    }
}
