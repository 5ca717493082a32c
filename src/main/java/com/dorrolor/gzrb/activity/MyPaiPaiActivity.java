/*
 * Loads the user's items from HttpUrl.get_news_post_mylist under the title "我的拍拍" and shows them
 * in a vertical RecyclerView. onCreate injects the views, starts LoadMyPaiPai, sets the layout
 * manager and makes the back button call finish(). LoadMyPaiPai posts one signed request for page
 * PAGE of PAGE_COUNT items. On success it appends the returned items to list and binds a new
 * VideoAdapter over it, while errors and parse failures are only logged.
 */
package com.dorrolor.gzrb.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.VideoAdapter;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.PaiPaiEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyPaiPaiActivity extends BaseActivity {

    private static final int REFRESH_ACTION = 10;//刷新加载
    private static final int LOADMORE_ACTION = 11;//加载更多
    /**
     * 默认刷新加载
     */
    private int currect_action = REFRESH_ACTION;
    /**
     * Page number sent with the request. Nothing in this class changes it, so each call asks for
     * page 1.
     */
    private int PAGE = 1;
    private static final int PAGE_COUNT = 20;//默认分页加载

    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    @ViewInject(R.id.rv_vieo_list)
    RecyclerView rlVideoList;
    /**
     * Replaced with a new instance on every successful response.
     */
    VideoAdapter adapter;

    /**
     * Backing list for the adapter. Responses append to it, and nothing here clears it.
     */
    List<PaiPaiEntity.ObjectBean.ListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypaipai);
        x.view().inject(this);
        topbar_title.setText("我的拍拍");
        // Starts the request. The adapter is only bound later, in the response callback.
        LoadMyPaiPai();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlVideoList.setLayoutManager(layoutManager);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 我的拍拍加载
     */
    public void LoadMyPaiPai() {
        // The signature is the MD5 of HttpUrl.time() and HttpUrl.KEY joined by "$", and uid is
        // sent only as a plain parameter.
        OkHttpUtils
                .post()
                .url(HttpUrl.get_news_post_mylist)
                .params(HttpUrl.params(context))
                .addParams("uid", uid)
                .addParams("page", PAGE + "")
                .addParams("pagesize", PAGE_COUNT + "")
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures are only logged, and the list and view are left unchanged.
                        Log.i(TAG, "onError :" + request.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "我的拍拍 :" + response);
                        try {
                            PaiPaiEntity PaiPaiEntity = gson.fromJson(response, PaiPaiEntity.class);
                            // When isBreturn() is false, the response is dropped without touching
                            // the list.
                            if (PaiPaiEntity.isBreturn()) {
                                list.addAll(PaiPaiEntity.getObject().getList());
                                adapter = new VideoAdapter(context, list);
                                rlVideoList.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
    }
}
