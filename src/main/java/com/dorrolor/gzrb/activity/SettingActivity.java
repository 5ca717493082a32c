package com.dorrolor.gzrb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.UpdateEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.SPUtils;
import com.dorrolor.gzrb.utils.UpdateManager;
import com.dorrolor.gzrb.utils.Utils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.text.DecimalFormat;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_feedback)
    TextView tv_feedback;
    @ViewInject(R.id.sousuo)
    TextView sousuo;
    @ViewInject(R.id.view_clean)
    View view_clean;//清除缓存
    @ViewInject(R.id.updata)
    View updata;//升级
    @ViewInject(R.id.about)
    TextView about;

    @ViewInject(R.id.tv_chasize)
    TextView tv_chasize;
    @ViewInject(R.id.tv_Version)
    TextView tv_Version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        x.view().inject(this);

        init();
    }

    public void init() {
        topbar_title.setText("设置");


        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        String num =df.format(ImageLoadUtils.getPhotoCacheSize(this)/1024f/1024F);
        tv_chasize.setText(num+"MB");
        tv_Version.setText(Utils.getAppVersionName(context)+"版本");

        iv_back.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        sousuo.setOnClickListener(this);
        view_clean.setOnClickListener(this);//清除缓存
        updata.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.sousuo:
                startActivity(new Intent(this, SearchActivity.class));
                break;

            case R.id.view_clean: //清除缓存
                Dialog();
                break;
            case R.id.tv_feedback://意见反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.updata: //升级
                Loadupdata();
                break;
            case R.id.about://关于我们
                if((int)SPUtils.get(this,"theme",0)==1){
                    Intent intent = new Intent();
                    intent.putExtra("url", HttpUrl.HOST + "html/aboutme_night.html");
                    intent.putExtra("title", "关于我们");
                    intent.setClass(this, HtmlActivity.class);
                    startActivity(intent);
                    break;
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("url", HttpUrl.HOST + "html/aboutme.html");
                    intent.putExtra("title", "关于我们");
                    intent.setClass(this, HtmlActivity.class);
                    startActivity(intent);
                    break;
                }

            default:
                break;
        }
    }

    public void Loadupdata() {

        OkHttpUtils
                .get()
                .url(HttpUrl.get_updata)
                .params(HttpUrl.params(context))
                .addParams("version", "" + Utils.getAppVersionCode(context))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        Log.i(TAG, "log:" + response);
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public void onResponse(String response) {

                        Log.i(TAG, "升级 :" + response);
                        try {
                            UpdateEntity fromJson = gson.fromJson(response, UpdateEntity.class);

                            if (fromJson.success) {//有新版本

                                UpdateEntity.Updata updata = fromJson.getObject();
                                Downdialog(updata.getFileurl(), updata.getAndroidversion(), updata.getDetail(), updata.getMainversion() + "", updata.getMinorversion() + "");

                            } else {
                                Toast("已经是最新版本，无需升级!");
                            }


                        } catch (Exception e) {
                            Toast("检查更新失败，请重试");
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * 下载Dialog
     */
    protected void Downdialog(String url, double Appversion, String detail, String MainVersion, String Minorversion) {
        UpdateManager mUpdateManager = new UpdateManager(this, url, Appversion, Utils.getAppVersionCode(context), detail, true, MainVersion, Minorversion, this);
        mUpdateManager.showNoticeDialog();
    }

    //清除缓存的Dialog
    public void Dialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("是否清除缓存");
        dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ImageLoadUtils.clean(context);
                showLoadDialog("请稍等");
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        dismissLoadDialog();
                        tv_chasize.setText("0M");
                    }
                }, 1000);
            }
        });
        dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
