/*
 * Shows one subscription account: a header with logo, name, code and a subscribe toggle, and below
 * it a paged XListView of that account's news. The account object arrives as the intent extra
 * "webchatid". Load fetches pages of PAGE_COUNT items, and PAGE together with currect_action
 * decides whether a reply replaces or extends newsLists. Pull-to-refresh and load-more each wait
 * two seconds before requesting. For logged-in users the subscribe button requests the opposite of
 * the current issubscriped state, and flips the icon and stored flag only when the server's
 * breturn is true.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.NewsListAdapter;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.InterestEntity;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.bean.NewsListEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.Utils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InterestDetailActivit extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.topbar_fenxiao)
    ImageView topbar_fenxiao;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.listview)
    XListView listview;
    @ViewInject(R.id.iv_icon)
    ImageView iv_icon;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_summer)
    TextView tv_summer;
    @ViewInject(R.id.tv_dingyue)
    ImageView tv_dingyue;
    /**
     * The header, the list request, sharing and subscribe all read this one object, so it must be
     * set from the intent before Load and LoadHead run.
     */
    InterestEntity.ObjectBean.ListBean webchat;
    /**
     * The adapter is given this same list, so clearing or appending here and then calling
     * notifyDataSetChanged is how rows change on screen.
     */
    ArrayList<NewsList> newsLists = new ArrayList<>();
    NewsListAdapter NewsListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_interest);
        x.view().inject(this);
        // The dialog is dismissed in Load's response handler once the JSON parses, whether or not
        // breturn is true, and in its error handler when the request fails.
        showLoadDialog();
        webchat = (InterestEntity.ObjectBean.ListBean) getIntent().getSerializableExtra("webchatid");
        topbar_title.setText("订阅号");
        topbar_title.setTextColor(ContextCompat.getColor(this, R.color.bluetext));
        topbar_fenxiao.setVisibility(View.VISIBLE);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(this);
        NewsListAdapter = new NewsListAdapter(context, newsLists, false);
        listview.setAdapter(NewsListAdapter);
        Load();
        LoadHead(webchat);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topbar_fenxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showShare(context, webchat.getExt_webchatshareurl(), webchat.getExt_sharepic(), webchat.getName(), webchat.getName());

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of newsLists indexes: the row at position 1 opens
        // newsLists.get(0).
        Utils.StartNewsDetail(context, newsLists.get(position - 1), "1");
    }

    public void LoadHead(InterestEntity.ObjectBean.ListBean listBean) {
        ImageLoadUtils.Loadfang(context, listBean.getLogourl(), iv_icon);
        tv_name.setText(listBean.getName());
        tv_summer.setText("" + listBean.getWebchatcode());
        // Only 0 counts as not subscribed; any other value shows the subscribed icon.
        if (listBean.getIssubscriped() == 0) {
            tv_dingyue.setImageResource(R.mipmap.dingyue);
        } else {
            tv_dingyue.setImageResource(R.mipmap.yidingyue);
        }
        tv_dingyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to LoginActivity and no request is made.
                if (DBTools.getDBTools(context).isLogin()) {
                    subscribe();
                } else {
                    startActivity(new Intent(InterestDetailActivit.this, LoginActivity.class));
                }
            }
        });

    }

    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;
    /**
     * Tells Load's callbacks whether a reply replaces the list or appends to it, and whether a
     * failure rolls PAGE back.
     */
    private int currect_action = REFRESH_ACTION;
    /**
     * One-based page number sent with every request, starting from page 1.
     */
    private int PAGE = 1;
    private static final int PAGE_COUNT = 20;

    public void Load() {
        OkHttpUtils.get().url(HttpUrl.get_userwebchat_news_list).params(HttpUrl.params(context)).addParams("webchatid", "" + webchat.getId())
                .addParams("page", "" + PAGE)
                .addParams("pagesize", "" + PAGE_COUNT)
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Rolls back the advance made in onLoadMore: at page 2 a load-more moves
                        // to 3, and if that fails PAGE returns to 2, so the next load-more asks
                        // for 3 again.
                        if (currect_action == LOADMORE_ACTION) PAGE--;
                        ListViewStop();
                        dismissLoadDialog();
                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        Log.i("wuli", "公众号详情 :" + response);
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("wuli", "公众号详情 :" + response);
                        try {
                            NewsListEntity fromJson = gson.fromJson(response, NewsListEntity.class);
                            // When breturn is false the list is left as it was, but the indicators
                            // and dialog are still stopped below.
                            if (fromJson.isBreturn()) {
                                // a refresh reloads page 1, so drop the old items first
                                if (currect_action == REFRESH_ACTION) {
                                    newsLists.clear();
                                }
                                // New items are appended after the existing ones in the order the
                                // server sent them.
                                newsLists.addAll(fromJson.getObject().getList());
                                NewsListAdapter.notifyDataSetChanged();
                            }
                            ListViewStop();
                            dismissLoadDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onRefresh() {
        // The handler is created on the main thread, so the delayed Load runs there two seconds
        // after the pull; each pull posts its own runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PAGE = 1;
                currect_action = REFRESH_ACTION;
                Load();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // PAGE advances before the request and steps back if the request fails. Only
                // onRefresh sets it back to 1.
                PAGE++;
                currect_action = LOADMORE_ACTION;
                Load();
            }
        }, 2000);
    }

    /**
     * Stops both indicators whichever action ran, then stamps the current time as the last refresh
     * time.
     */
    public void ListViewStop() {
        listview.stopLoadMore();
        listview.stopRefresh();
        // The pattern has a date, a time and trailing spaces, all of which appear in the displayed
        // text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        listview.setRefreshTime(formatter.format(curDate));
    }

    public void subscribe() {
        // The issubscriped parameter is the requested new state: stored 0 sends "1", and any other
        // value sends "0".
        OkHttpUtils.post().url(HttpUrl.get_userwebchat_mysubscribe_save).params(HttpUrl.params(context)).addParams("uid", uid).addParams("webchatid", "" + webchat.getId())
                .addParams("issubscriped", webchat.getIssubscriped() == 0 ? "1" : "0")
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only a toast is shown; the icon and the stored flag keep
                        // their old values.
                        Toast.makeText(context, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("wuli", "订阅公众号 :" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("breturn")) {
                                // The flip follows the flag as it stands when the reply arrives,
                                // and updating webchat makes the next tap request the opposite
                                // state again.
                                if (webchat.getIssubscriped() == 0) {
                                    tv_dingyue.setImageResource(R.mipmap.yidingyue);
                                    webchat.setIssubscriped(1);

                                } else {
                                    tv_dingyue.setImageResource(R.mipmap.dingyue);
                                    webchat.setIssubscriped(0);
                                }
                            } else {
                                // "" + optString shows an empty toast when the reply has no
                                // errorinfo.
                                Toast.makeText(context, "" + jsonObject.optString("errorinfo"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
