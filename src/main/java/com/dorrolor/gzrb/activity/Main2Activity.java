/*
 * Hosts the main pager of subscribed columns and the shortcuts to the profile, camera, newspaper
 * and settings screens. Columns come from the local database. LoadColumnitem polls it once a
 * second, up to ten times, until it returns rows, then refills the columnitems list the adapter
 * was built with. At the same time, LoadAdvertisement fetches the first advertisement, replaces
 * the stored one and passes its picture URL to DownloadImage, which writes the picture to the
 * advertising file on a background thread. onResume shows the red dot from the "redmess"
 * preference.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.NewsPagerAdapter;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.Advertisement;
import com.dorrolor.gzrb.bean.AdvertisementEntity;
import com.dorrolor.gzrb.bean.Columnitem;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.SPUtils;
import com.dorrolor.gzrb.utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页：订阅栏目的新闻页，顶部是个人中心、拍拍、微报纸和设置入口；同时下载下次启动页的广告。
 */
public class Main2Activity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    @ViewInject(R.id.view_my)
    View view_my;
    @ViewInject(R.id.red_dot)
    View red_dot;
    @ViewInject(R.id.tv_setting)
    TextView tv_setting;
    @ViewInject(R.id.tv_paipai)
    TextView tv_paipai;
    @ViewInject(R.id.tv_newspapers)
    TextView tv_newspapers;

    NewsPagerAdapter adapter;
    /**
     * The same list object is passed to the adapter at construction and is later cleared and
     * refilled in place.
     */
    List<Columnitem> columnitems = new ArrayList<Columnitem>();
    Handler handler = new Handler();
    /**
     * Counts the delayed re-reads. With a limit of 10 and a 1000 ms delay, polling stops about ten
     * seconds after the first empty read, leaving the pager empty.
     */
    int retry = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        x.view().inject(this);
        view_my.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_paipai.setOnClickListener(this);
        tv_newspapers.setOnClickListener(this);

        adapter = new NewsPagerAdapter(getSupportFragmentManager(), columnitems);
        viewpager.setAdapter(adapter);
        LoadColumnitem();
        LoadAdvertisement();
    }

    /**
     * 从数据库读取订阅栏目；第一次启动时栏目可能还没同步完，隔一秒再读，最多读10次。
     */
    public void LoadColumnitem() {
        List<Columnitem> list = DBTools.getDBTools(context).findColumnitemAll();
        // An empty or null result keeps the current columns and only schedules another read.
        if (list != null && list.size() != 0) {
            columnitems.clear();
            columnitems.addAll(list);
            adapter.notifyDataSetChanged();
        } else if (retry < 10) {
            retry++;
            // The retry is posted on this activity's handler, which onDestroy clears, so no read
            // runs after the screen is gone.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadColumnitem();
                }
            }, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a flag changed on another screen shows up when the user returns
        // here; a missing key means false.
        boolean redmess = (boolean) SPUtils.get(context, "redmess", false);
        red_dot.setVisibility(redmess ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_my:
                // Login state is checked at click time to choose between the profile screen and
                // the login screen.
                if (DBTools.getDBTools(context).isLogin())
                    startActivity(new Intent(this, MyActivity.class));
                else
                    startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.tv_paipai:
                startActivity(new Intent(this, CameraActivity.class));
                break;
            case R.id.tv_newspapers:
                startActivity(new Intent(this, NewspapersActivity.class));
                break;
        }
    }

    /**
     * 获取下次启动页显示的广告，存入数据库，图片保存到Utils.GetAdvertisingPath()。
     */
    public void LoadAdvertisement() {
        // The result is stored for a later launch and does not change this screen.
        OkHttpUtils.post()
                .url(HttpUrl.get_advertisement)
                .params(HttpUrl.params(context))
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "广告:" + response);
                try {
                    AdvertisementEntity fromJson = gson.fromJson(response, AdvertisementEntity.class);
                    // Only the first entry of a successful, non-empty list is used. The stored
                    // advertisement is deleted first, then the new one is saved before its image
                    // download starts.
                    if (fromJson.breturn && fromJson.getObject() != null && fromJson.getObject().size() != 0) {
                        Advertisement advertisement = fromJson.getObject().get(0);
                        DBTools.getDBTools(context).delAdvertisement();
                        DBTools.getDBTools(context).save(advertisement);
                        DownloadImage(advertisement.getPicurl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 在子线程下载广告图片并写入广告文件。
     */
    public void DownloadImage(final String picurl) {
        // Network and file I/O block, so they run on a plain thread; nothing reports back to the
        // UI and any exception is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(picurl).openConnection();
                    InputStream in = conn.getInputStream();
                    File file = new File(Utils.GetAdvertisingPath());
                    // Creates the parent folder on first use; mkdirs just returns false when it
                    // already exists.
                    file.getParentFile().mkdirs();
                    // 先写临时文件，写完再改名，启动页不会读到一半的图片
                    File temp = new File(file.getPath() + ".tmp");
                    OutputStream out = new FileOutputStream(temp);
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    temp.renameTo(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
