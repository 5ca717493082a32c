/*
 * Shows the signed-in user's message screen, which has two tabs sharing one XListView: replies to
 * the user (the default) and system messages, chosen by IsMessage. Tab clicks, pull-to-refresh and
 * load-more all set PAGE and currect_action and then call Load or LoadSystrm. Those methods post a
 * paged, signed request, and the response callback either replaces or extends the matching list
 * and binds a new adapter. Both callbacks end with ListViewStop, which stops the refresh and
 * load-more indicators and stamps the refresh time. Tapping a reply row opens that reply's news
 * detail.
 */
package com.dorrolor.gzrb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.MyCommentAdapter;
import com.dorrolor.gzrb.adapter.SystemMessageAdapter;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.CommentEntity;
import com.dorrolor.gzrb.bean.SystemMessageEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
import com.dorrolor.gzrb.utils.SPUtils;
import com.dorrolor.gzrb.utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own listener for clicks, list item taps and XListView refresh/load-more, so all
 * paging events go through the same PAGE, currect_action and IsMessage fields below.
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.listview)
    XListView listview;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_wode)
    TextView tv_wode;
    @ViewInject(R.id.tv_xitong)
    TextView tv_xitong;
    /**
     * Adapter for the reply tab. After each reply response it is replaced with a new instance
     * rather than notified of changes.
     */
    MyCommentAdapter MyCommentAdapter;
    /**
     * Adapter for the system tab, created only once a system-message response succeeds.
     */
    SystemMessageAdapter SystemAdapter;

    /**
     * Backing list for the reply tab. Refresh clears it and load more appends to it, so it holds
     * pages 1 to PAGE in order.
     */
    List<CommentEntity.CommentInfo> commentInfos = new ArrayList<>();
    /**
     * Backing list for the system tab, filled the same way as commentInfos but only by LoadSystrm.
     */
    List<SystemMessageEntity.ObjectBean.ListBean> list = new ArrayList<>();
    /**
     * true 系统消息
     * false 我的消息
     */
    boolean IsMessage = false;

    private static final int REFRESH_ACTION = 10;//刷新加载
    private static final int LOADMORE_ACTION = 11;//加载更多
    /**
     * 默认刷新加载
     */
    private int currect_action = REFRESH_ACTION;
    /**
     * One-based page number sent with each request. It is reset to 1 on refresh and tab switch,
     * and raised by one on load more (and lowered again if that request fails).
     */
    private int PAGE = 1;
    private static final int PAGE_COUNT = 20;//默认分页加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        // Field injection must run after setContentView and before any of the @ViewInject fields
        // are used below.
        x.view().inject(this);
        topbar_title.setText("我的消息");
        // Writes false under the "redmess" key each time this screen is created.
        SPUtils.put(context, "redmess", false);
        MyCommentAdapter = new MyCommentAdapter(this, commentInfos,false);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(this);
        listview.setAdapter(MyCommentAdapter);//我的列表
        tv_wode.setOnClickListener(this);
        tv_xitong.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // The first load uses the defaults: reply tab, page 1, refresh action.
        Load();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_wode:
                IsMessage = false;
                tv_wode.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_wode.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tv_xitong.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_xitong.setBackgroundColor(ContextCompat.getColor(this, R.color.line));
                // Switching tabs restarts paging from page 1 with a refresh, so the new tab's list
                // is cleared and refilled instead of appended to.
                PAGE = 1;
                currect_action = REFRESH_ACTION;
                Load();
                break;
            case R.id.tv_xitong:
                IsMessage = true;
                tv_xitong.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_xitong.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tv_wode.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_wode.setBackgroundColor(ContextCompat.getColor(this, R.color.line));
                PAGE = 1;
                currect_action = REFRESH_ACTION;
                LoadSystrm();
                break;
        }

    }


    @Override
    public void onRefresh() {
        // The reload runs 2000 ms later on a Handler created on this thread, and PAGE and
        // currect_action are only set inside the runnable at that later moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PAGE = 1;
                currect_action = REFRESH_ACTION;
                if (IsMessage) {
                    LoadSystrm();
                } else {
                    Load();
                }
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: after a page-1 load, the first load more requests page 2 and appends
                // its items. If that request fails, onError lowers PAGE back to 1.
                PAGE++;
                currect_action = LOADMORE_ACTION;
                if (IsMessage) {
                    LoadSystrm();
                } else {
                    Load();
                }
            }
        }, 2000);
    }
    /**
     * Called at the end of every success, parse-failure and error path of both loaders, so the
     * list's refresh and load-more indicators stop in each case.
     */
    public void ListViewStop() {
        listview.stopLoadMore();
        listview.stopRefresh();
        //设置更新时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        listview.setRefreshTime(formatter.format(curDate));
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the reply tab opens details. Position 0 and position commentInfos.size()+1 are
        // skipped, and position n maps to commentInfos index n-1. With 3 comments, positions 1–3
        // open items 0–2 and position 4 does nothing.
        if (position != 0 && commentInfos.size() + 1 != position && !IsMessage) {
            Utils.StartNewsDetail(this, commentInfos.get(position - 1).getReplay().getNewsid() + "");
        }

    }
    /**
     * 我的回复加载
     */
    public void Load() {
        // Requests page PAGE of PAGE_COUNT replies. What the callback does depends on
        // currect_action as it stands when the callback runs.
        OkHttpUtils
                .post()
                .url(HttpUrl.get_replay_list)
                .params(HttpUrl.params(context))
                .addParams("uid", uid)
                .addParams("page", PAGE + "")
                .addParams("pagesize", PAGE_COUNT + "")
                .addParams("sign", HttpUrl.md5(uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                        // Undoes the increment from onLoadMore, so the next load more asks for the
                        // same page again.
                        if (currect_action == LOADMORE_ACTION) PAGE--;
                        ListViewStop();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "回复我的列表 :" + response);
                        try {
                            CommentEntity CommentEntity = gson.fromJson(response, CommentEntity.class);
                            // When breturn is false the list is left as it was, but the indicators
                            // are still stopped below.
                            if (CommentEntity.breturn) {
                                if (currect_action == REFRESH_ACTION) {//刷新加载
                                    // Refresh replaces the list, while load more keeps the earlier
                                    // pages and appends the new one.
                                    commentInfos.clear();
                                }
                                if (CommentEntity.getObject().getList().size() != 0) {
                                    commentInfos.addAll(CommentEntity.getObject().getList());
                                }
                                // A new adapter is bound even when the page came back empty, and
                                // this also puts the reply adapter back on the list after the
                                // system tab was shown.
                                MyCommentAdapter = new MyCommentAdapter(context, commentInfos,false);
                                listview.setAdapter(MyCommentAdapter);
                            }
                            ListViewStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a parse failure the reply adapter is still bound again over the
                            // items already held.
                            MyCommentAdapter = new MyCommentAdapter(context, commentInfos,false);
                            listview.setAdapter(MyCommentAdapter);
                            ListViewStop();
                        }

                    }
                });

    }

    /**
     * 我的系统消息加载
     */
    public void LoadSystrm() {
        OkHttpUtils
                .post()
                .url(HttpUrl.get_message_system_list)
                .params(HttpUrl.params(context))
                .addParams("uid", uid)
                .addParams("page", PAGE + "")
                .addParams("pagesize", PAGE_COUNT + "")
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                        // This is the same rollback as in Load: a failed load more returns PAGE to
                        // its previous value.
                        if (currect_action == LOADMORE_ACTION) PAGE--;
                        ListViewStop();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "系统列表 :" + response);
                        try {
                            SystemMessageEntity SystemMessageEntity = gson.fromJson(response, SystemMessageEntity.class);
                            if (SystemMessageEntity.isBreturn()) {
                                if (currect_action == REFRESH_ACTION) {//刷新加载
                                    list.clear();
                                }
                                // There is no empty-page check here, and adding an empty page
                                // leaves the list unchanged.
                                list.addAll(SystemMessageEntity.getObject().getList());
                                SystemAdapter = new SystemMessageAdapter(context, list);
                                listview.setAdapter(SystemAdapter);
                            }
                            ListViewStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure only stops the indicators, and the current adapter
                            // and list stay as they were.
                            ListViewStop();
                        }

                    }
                });


    }
}
