package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.Advertisement;
import com.dorrolor.gzrb.bean.ColumnEntity;
import com.dorrolor.gzrb.bean.Columnitem;
import com.dorrolor.gzrb.bean.MessEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.SPUtils;
import com.dorrolor.gzrb.utils.Utils;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.Request;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
    ImageView advertising;//背景

    View lin_bg;
    TextView textView;//广告的描述
    TextView tiaoguo;
    Advertisement advertisement;

    int Type = 1;//1闪广告页,2第一次进入，3是普通的进入.

    boolean open = false;
    Timer timer = null;
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 初始化ShareSDK
        ShareSDK.initSDK(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //个推初始化
        PushManager.getInstance().initialize(getApplicationContext());

        Utils.initImagePath(context);
        LoadColumn(); //栏目的网络访问
        if (DBTools.getDBTools(context).isLogin()) LoadSystrm(); //未读消息
        if (DBTools.getDBTools(context).isAdvertisementEntity()) {
            advertisement = null;
        } else {
            List<Advertisement> all = DBTools.getDBTools(context).findAll(Advertisement.class);
            advertisement = all.get(0);
        }

        advertising = (ImageView) findViewById(R.id.advertising);
        textView = (TextView) findViewById(R.id.tv_title);
        tiaoguo = (TextView) findViewById(R.id.tiaoguo);
        lin_bg = findViewById(R.id.lin_bg);
        lin_bg.getBackground().setAlpha(100);//0~255透明度值
        if (advertisement != null) {
            File mFile = new File(Utils.GetAdvertisingPath());
            if (mFile.exists()) {//判断文件是否存在
                Bitmap bitmap = BitmapFactory.decodeFile(Utils.GetAdvertisingPath());
                advertising.setImageBitmap(bitmap);
                if (advertisement != null) {
                    textView.setText(advertisement.getName());
                    lin_bg.setVisibility(View.VISIBLE);
                }

                tiaoguo.setVisibility(View.VISIBLE);
            }
        }

        int time = 4000;
        if (advertisement != null) {
            time = advertisement.getShowtime() * 1000;
            if (advertisement.getShowtime() == 0)
                time = 4000;
        }

        timer = new Timer();
        timer.schedule(task, time, time);

        advertising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (advertisement != null) {
                    Type = 3;
                    if (advertisement.getType().equals("1")) {//新闻
                        open = true;
                        timer.cancel();
                        Intent intent = new Intent();
                        intent.putExtra("newsid", "" + advertisement.getNewsid());
                        intent.putExtra("newstype", advertisement.getNewstype());
                        intent.setClass(SplashActivity.this, NewsDetailActivity.class);
                        startActivity(intent);
                    } else if (advertisement.getType().equals("2")) {//网页链接
                        open = true;
                        timer.cancel();
                        Intent intent = new Intent();
                        intent.putExtra("url", advertisement.getLinkurl());
                        intent.setClass(SplashActivity.this, HtmlActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        tiaoguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (open) {
            finish();
            startActivity(new Intent(SplashActivity.this, Main2Activity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // From Android 12 on, back on the launcher's root screen would only move the task to the
        // back and leave the timer running, so the splash finishes here.
        timer.cancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:

                    File mFile = new File(Utils.GetAdvertisingPath());
                    if (mFile.exists()) {//判断文件是否存在
                        Bitmap bitmap = BitmapFactory.decodeFile(Utils.GetAdvertisingPath());
                        advertising.setImageBitmap(bitmap);
                        if (advertisement != null) {
                            textView.setText(advertisement.getName());
                            lin_bg.setVisibility(View.VISIBLE);
                        }

                        tiaoguo.setVisibility(View.VISIBLE);
                    } else {
                        Type = 3;
                        finish();
                        startActivity(new Intent(SplashActivity.this, Main2Activity.class));

                    }
                    break;
                case 2:
                    if (isFinishing()) break;
                    timer.cancel();
                    Type = 3;
                    finish();
                    startActivity(new Intent(SplashActivity.this, Main2Activity.class));

                    break;

                default:
                    break;
            }
            super.handleMessage(message);
        }
    };


    /**
     * 栏目的网络访问
     */
    public void LoadColumn() {
        RequestParams params = HttpUrl.requestParams(context, HttpUrl.get_column);
        params.addBodyParameter("sign", HttpUrl.md5("0$" + HttpUrl.time() + "$" + HttpUrl.KEY));//sign 非用户编号$当前时间戳$秘钥
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                Log.i("wuli", "栏目 :" + result);
                Response(result);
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
     * 消息系统
     */
    public void LoadSystrm() {
        OkHttpUtils
                .get()
                .url(HttpUrl.get_sns)
                .params(HttpUrl.params(context))
                .addParams("uid", uid)//userid
                .addParams("sign", HttpUrl.md5(uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))

                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                    }

                    @Override
                    public void onResponse(String response) {

                        Log.i(TAG, "消息:" + response);

                        try {
                            Gson gson = new Gson();
                            MessEntity fromJson = gson.fromJson(response, MessEntity.class);

                            if (fromJson.isBreturn()) {//成功

                                Log.i("wuli", "size=" + fromJson.getObject().getUnreadquotecount());
                                if (fromJson.getObject().getUnreadquotecount() != 0) {
                                    SPUtils.put(context, "redmess", true);

                                }

                                if (fromJson.getObject().getSystemmsg() != 0) {
                                    SPUtils.put(context, "redmess", true);

                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * XUtils的回调函数
     */
    private void Response(String result) {
        try {
            Gson gson = new Gson();
            ColumnEntity fromJson = gson.fromJson(result, ColumnEntity.class);

            if (fromJson.breturn) {
                //判断数据库中是否有栏目
                if (DBTools.getDBTools(context).isColumnitem()) {
                    for (int i = 0; i < fromJson.getObject().getOrderList().size(); i++) {
                        fromJson.getObject().getOrderList().get(i).setIsSubscription(1);
                        DBTools.getDBTools(context).save(fromJson.getObject().getOrderList().get(i));
                    }
                    for (int i = 0; i < fromJson.getObject().getUnorderlist().size(); i++) {
                        if (fromJson.getObject().getUnorderlist().get(i).getIsdefaultorder() == 1) {
                            fromJson.getObject().getUnorderlist().get(i).setIsSubscription(1);
                            DBTools.getDBTools(context).save(fromJson.getObject().getUnorderlist().get(i));

                        } else {
                            fromJson.getObject().getUnorderlist().get(i).setIsSubscription(0);
                            DBTools.getDBTools(context).save(fromJson.getObject().getUnorderlist().get(i));

                        }
                    }


                } else {//更新数据库

                    List<Columnitem> columnitems = new ArrayList<Columnitem>();
                    List<Columnitem> columnitemlist = new ArrayList<Columnitem>();

                    columnitems.addAll(fromJson.getObject().getOrderList());
                    columnitems.addAll(fromJson.getObject().getUnorderlist());
                    List<Columnitem> DBcolumnitems = DBTools.getDBTools(context).findColumnAll();


                    for (int i = 0; i < columnitems.size(); i++) {
                        for (int j = 0; j < DBcolumnitems.size(); j++) {
                            if (columnitems.get(i).getId() == DBcolumnitems.get(j).getId()) {

                                columnitems.get(i).setIsSubscription(DBcolumnitems.get(j).getIsSubscription());
                                columnitemlist.add(columnitems.get(i));
                                break;
                            } else {
                                if (DBcolumnitems.size() - 1 == j) {
                                    columnitems.get(i).setIsSubscription(0);
                                    columnitemlist.add(columnitems.get(i));
                                }
                            }
                        }
                    }


                    DBTools.getDBTools(context).delColumnitem();

                    for (int i = 0; i < columnitemlist.size(); i++) {
                        DBTools.getDBTools(context).save(columnitemlist.get(i));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
