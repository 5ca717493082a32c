/*
 * Lets the user edit their nickname, sex, invite code and head picture, using the locally stored
 * User from DBTools as the starting state. onCreate shows the stored values as hints and keeps the
 * sex choice in a flag. Tapping the head opens a bottom popup. Choosing a gallery picture (request
 * 0) leads to a crop (request 3); a camera shot (request 1) returns a thumbnail directly. Either
 * way the bitmap is written to storage and uploaded by requestNet, then registered through
 * posthead, which caches the returned URL in the stored User. Leaving through the back arrow or
 * back key posts the text and sex edits with postinfo when infoChanged reports a difference, then
 * finishes after 500 ms.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.User;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.tv_more)
    TextView tv_more;
    @ViewInject(R.id.iv_head)    //头像
            ImageView iv_head;
    @ViewInject(R.id.view_nan)
    View view_nan;
    @ViewInject(R.id.view_nv)
    View view_nv;
    @ViewInject(R.id.iv_yaoqingma)
    ImageView iv_yaoqingma;
    @ViewInject(R.id.tv_name)
    EditText tv_name;
    @ViewInject(R.id.select_nan)
    ImageView select_nan;
    @ViewInject(R.id.select_nv)
    ImageView select_nv;
    @ViewInject(R.id.yaoqingma)
            EditText yaoqingma;
    private View mPopView;
    private RelativeLayout mCanversLayout;
    private PopupWindow mPopupWindow;
    private ImageView btn_cancel;
    private Button btn_pick_photo;
    private Button btn_take_photo;
    User user;
    /**
     * True marks select_nan and is sent as "1"; false marks select_nv and is sent as "2".
     */
    boolean sex = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        x.view().inject(this);
        topbar_title.setText("个人资料");
        // Loaded once; infoChanged compares the current sex flag against this instance's sex.
        user = DBTools.getDBTools(context).GetUser();
        // Stored values are set as hints, not text, so the fields' text stays empty until the user
        // types; infoChanged and postinfo treat empty text as "not edited".
        tv_name.setHint(user.getNickname());
        ImageLoadUtils.Loadnoll(context, user.getExt_headpic(), iv_head);
        if(!TextUtils.isEmpty(user.getInvitecode())){
            yaoqingma.setHint(user.getInvitecode());
        }
        // An empty or "1" stored sex selects true; any other value, such as "2", selects false.
        if (TextUtils.isEmpty(user.getSex()) || user.getSex().equals("1")) {
            sex = true;
            select_nan.setImageResource(R.mipmap.select2);
            select_nv.setImageResource(R.mipmap.select1);
        } else {
            sex = false;
            select_nv.setImageResource(R.mipmap.select2);
            select_nan.setImageResource(R.mipmap.select1);
        }
        iv_back.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        view_nan.setOnClickListener(this);
        view_nv.setOnClickListener(this);
        iv_yaoqingma.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // postinfo is asynchronous, so finish is only deferred by 500 ms; its response may
                // arrive before or after the activity is gone.
                if (infoChanged()) {
                    postinfo();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
                break;
            case R.id.iv_head:
                PopupWindow();
                break;
            case R.id.view_nan:
                sex = true;
                select_nan.setImageResource(R.mipmap.select2);
                select_nv.setImageResource(R.mipmap.select1);
                break;
            case R.id.view_nv:
                sex = false;
                select_nv.setImageResource(R.mipmap.select2);
                select_nan.setImageResource(R.mipmap.select1);
                break;
            case R.id.iv_yaoqingma:
                startActivity(new Intent(this, ScannerActivity.class));
                break;
            case R.id.tv_more:
                startActivity(new Intent(this, MyInfoMoreActivity.class));
                break;
            // These three buttons live in the popup and only reach this listener after
            // PopupWindow() has wired them.
            case R.id.btn_pick_photo:// 相册
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 0);
                break;
            // With no output URI given, the camera returns only a thumbnail bitmap in the "data"
            // extra, read in onActivityResult under request code 1.
            case R.id.btn_take_photo:// 拍照
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(getImageByCamera, 1);
                break;
            case R.id.btn_cancel:
                mPopupWindow.dismiss();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // QRCode is a static field filled by the scanner screen; clearing it after use keeps a
        // later resume from overwriting what the user typed since.
        if(!TextUtils.isEmpty(ScannerActivity.QRCode)){
            yaoqingma.setText(ScannerActivity.QRCode);
            ScannerActivity.QRCode = "";
        }
    }

    /**
     * 弹出修改头像的菜单
     */
    private void PopupWindow() {
        // A new view and popup are built on every tap, replacing the previous references.
        mPopView = LayoutInflater.from(this).inflate(R.layout.modify_headicon, null);
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        // Focusable so the popup takes key events; together with the background drawable set
        // below, a touch outside dismisses it.
        mPopupWindow = new PopupWindow(mPopView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // rl_canvers is shown while the popup is open and hidden again however the popup is
        // dismissed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCanversLayout.setVisibility(View.GONE);
            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        mPopupWindow.showAtLocation((View) findViewById(R.id.main),
                Gravity.BOTTOM, 0, 0);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // The animation style is set after showing, so update() is called to apply it.
        mPopupWindow.update();
        mCanversLayout.setVisibility(View.VISIBLE);
        btn_cancel = (ImageView) mPopView.findViewById(R.id.btn_cancel);
        btn_pick_photo = (Button) mPopView.findViewById(R.id.btn_pick_photo);
        btn_take_photo = (Button) mPopView.findViewById(R.id.btn_take_photo);
        btn_cancel.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);

    }

    /**
     * Path of the PNG most recently written by saveMyBitmap; setPicToView uploads this file.
     */
    String path;

    /**
     * 处理拍照、相册和裁剪返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 is a gallery pick, 1 a camera shot, 3 a crop; cancelled results are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {         //如果是拍照返回
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Log.i("TestFile",
                            "SD card is not avaiable/writeable right now.");
                    return;
                }
                DateFormat df = new DateFormat();
                // The "hh" field is the 12-hour clock and no AM/PM marker is included.
                String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                Bitmap bmp = (Bitmap) data.getExtras().get("data");
                String fileName = null;
                FileOutputStream fos = null;
                // Camera shots go into an Image folder at the root of external storage, created if
                // missing.
                File file = new File(Environment.getExternalStorageDirectory() + "/Image/");
                file.mkdirs();// 创建文件夹
                fileName = Environment.getExternalStorageDirectory() + "/Image/" + name;// 保存路径

                try {
                    fos = new FileOutputStream(fileName);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The camera bitmap is written twice: as a JPEG under Image/, which is what gets
                // uploaded, and as the shared PNG by saveMyBitmap.
                iv_head.setImageBitmap(bmp);
                saveMyBitmap(bmp);
                requestNet(fileName);
                mPopupWindow.dismiss();

            }
            // A gallery pick is not uploaded directly; it is first sent to the crop activity,
            // whose result returns as request code 3.
            if (requestCode == 0) {         //如果是相册返回
                startPhotoZoom(data.getData());
            }
            if (requestCode == 3) {             //裁剪返回
                if (data != null) {
                    setPicToView(data);
                }
            }
        }
    }

    /**
     * 网络请求，上传图片
     *
     * @param fileName
     */
    public void requestNet(String fileName) {
        Log.i("wuli", "fileName=" + fileName);
        // Multipart upload of the file plus the stored user's id; a success reply carries a value
        // that posthead then sends to a second endpoint.
        RequestParams params = new RequestParams(HttpUrl.get_upload_head_pic);
        params.setMultipart(true);
        params.addBodyParameter("uid", "" + DBTools.getDBTools(context).GetUser().getId());
        params.addBodyParameter("file", new File(fileName));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "上传文件" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a true "breturn" continues to posthead; a reply that is not valid JSON
                    // is swallowed silently.
                    if (object.optBoolean("breturn")) {
                        posthead(object.optString("object"));
                    }
                } catch (Exception e) {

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

            }
        });
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 crop scaled to 150 by 150, with "return-data" true so the bitmap comes back inside
        // the result intent rather than as a file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        // With no extras nothing is shown or uploaded and the popup stays open.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // 取得裁剪后的图片
            Bitmap photo = extras.getParcelable("data");
            // 把得到的图片绑定在控件上显示
            iv_head.setImageBitmap(photo);
            //保存到本地
            saveMyBitmap(photo);
            // path was just set by saveMyBitmap to the PNG it wrote.
            requestNet(path);
            mPopupWindow.dismiss();
        }
    }

    public void saveMyBitmap(Bitmap mBitmap) {
        // A fixed file name, so each save replaces the previous head image.
        path = Environment.getExternalStorageDirectory() + "/gzrbhead.png";
        File f = new File(path);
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
            // If the file cannot be opened nothing is written, yet the caller still uploads path.
            return;
        }
        // The quality argument does not affect PNG output, since PNG is lossless.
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
    }

    public void posthead(String filepath) {
        // Registers the uploaded file's value for the user; the sign covers only the time and KEY,
        // not the uid.
        OkHttpUtils.post().url(HttpUrl.get_upload_headpic).params(HttpUrl.params(context))
                .addParams("uid", uid)
                .addParams("file", filepath)
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "上传头像:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optBoolean("breturn")) {
                        Toast("上传成功");
                        User user = new User();
                        user = DBTools.getDBTools(context).GetUser();
                        // A time query parameter is appended, so the stored URL changes on every
                        // upload even when the server returns the same path.
                        user.setExt_headpic(object.optString("object") + "?time=" + HttpUrl.gettime());
                        DBTools.getDBTools(context).saveOrUpdate(user);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same exit path as the back arrow in onClick, including the 500 ms deferred finish.
        if (infoChanged()) {
            postinfo();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /** True when a name or invite code was typed, or the sex differs from the stored one. */
    private boolean infoChanged() {
        // Example: empty fields, sex true and stored sex "1" give false, so nothing is posted;
        // with a null stored sex, "1".equals(null) is false and a post is sent.
        return !tv_name.getText().toString().equals("") || !yaoqingma.getText().toString().equals("") || !(sex ? "1" : "2").equals(user.getSex());
    }

    public void postinfo() {
        // Every field is sent even when untouched, so an unedited nickname or invite code goes out
        // as an empty string.
        OkHttpUtils.post().url(HttpUrl.get_user_update).params(HttpUrl.params(context))
                .addParams("uid", uid)
                .addParams("nickname", tv_name.getText().toString())
                .addParams("sex", sex ? "1" : "2")
                .addParams("invitecode", yaoqingma.getText().toString())
                .addParams("sign", HttpUrl.md5(uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "修改信息:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optBoolean("breturn")) {
                        // Re-reads the User from the database; nickname is only replaced when one
                        // was typed, and the invite code is not stored locally.
                        User user = DBTools.getDBTools(context).GetUser();
                        if (!TextUtils.isEmpty(tv_name.getText())) user.setNickname(tv_name.getText().toString());
                        user.setSex(sex ? "1" : "2");
                        DBTools.getDBTools(context).saveOrUpdate(user);
                    }
                } catch (Exception e) {

                }
            }
        });

    }
}
