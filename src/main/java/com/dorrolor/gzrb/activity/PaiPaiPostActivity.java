/*
 * Composes a post of text plus one photo or video, either for the normal feed or, when the
 * "gongyi" extra is true, as a help request. The media paths arrive as the "file" and "video"
 * extras, and the user can replace them with a new photo taken through CameraActivity. ShowPreview
 * redraws the thumbnail whenever they change. Send uploads a multipart form with uid, content, the
 * chosen file and the 0/1 gongyi flag, and closes the screen on success.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布拍拍（或公益求助）：文字加一张照片或一段视频。
 */
public class PaiPaiPostActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.tv_send)
    TextView tv_send;
    @ViewInject(R.id.ed_content)
    EditText ed_content;
    @ViewInject(R.id.iv_preview)
    ImageView iv_preview;
    @ViewInject(R.id.iv_add)
    ImageView iv_add;

    String file;//照片路径
    String video;//视频路径
    boolean gongyi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paipai_post);
        x.view().inject(this);
        file = getIntent().getStringExtra("file");
        video = getIntent().getStringExtra("video");
        gongyi = getIntent().getBooleanExtra("gongyi", false);
        topbar_title.setText(gongyi ? "公益求助" : "拍拍");
        iv_back.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        ShowPreview();
    }

    /**
     * 照片直接显示（按宽度缩小解码），视频显示第一帧缩略图。
     */
    public void ShowPreview() {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(file)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            // Subsamples so the width lands near 600 px. A 3000 px wide photo gives 3000/600 = 5,
            // while any photo narrower than 1200 px stays at 1. The decoder rounds the factor down
            // to a power of two, so 5 acts as 4.
            options.inSampleSize = Math.max(1, options.outWidth / 600);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(file, options);
        } else if (!TextUtils.isEmpty(video)) {
            // A video thumbnail can come back null, for example for an unreadable file, and that
            // hides the preview.
            bitmap = ThumbnailUtils.createVideoThumbnail(video, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        if (bitmap != null) {
            iv_preview.setImageBitmap(bitmap);
            iv_preview.setVisibility(View.VISIBLE);
        } else {
            iv_preview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // 只拍照模式，拍完由CameraPhotoFragment用extra "file"返回
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("First", true);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_send:
                // Login is checked before content, so a logged-out user is sent to log in even
                // when text has been typed.
                if (!DBTools.getDBTools(context).isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (TextUtils.isEmpty(ed_content.getText().toString())) {
                    Toast("内容不能为空");
                } else {
                    Send();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera leaves the current media unchanged; a new photo clears any video so
        // only the photo is sent.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            file = data.getStringExtra("file");
            video = null;
            ShowPreview();
        }
    }

    public void Send() {
        showLoadDialog();
        RequestParams params = new RequestParams(HttpUrl.get_news_post_save);
        params.setMultipart(true);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("content", ed_content.getText().toString());
        // When both paths are set the photo wins, so the video is left out of the upload.
        if (!TextUtils.isEmpty(file))
            params.addBodyParameter("file", new File(file));
        else if (!TextUtils.isEmpty(video))
            params.addBodyParameter("file", new File(video));
        // The flag is sent as the string "1" or "0", not as a boolean.
        params.addBodyParameter("gongyi", gongyi ? "1" : "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "发布:" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing breturn counts as false, so such replies take the error branch.
                    if (object.optBoolean("breturn")) {
                        Toast("发布成功");
                        finish();
                    } else {
                        // optString returns "" for a missing errorinfo, so the toast can be empty.
                        Toast("" + object.optString("errorinfo"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
                dismissLoadDialog();
            }
        });
    }
}
