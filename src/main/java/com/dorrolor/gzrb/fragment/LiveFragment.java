/*
 * Shows a paged news list for one section, the id of the Columnitem passed to newInstance, and
 * opens a detail screen for the tapped row. The adapter is created once in onCreate over newsLists
 * and kept across view recreation. LoadColumn's callback clears that same list on refresh or
 * appends to it on load-more, then calls notifyDataSetChanged. onRefresh, onLoadMore and
 * onCreateView set PAGE and currect_action before each LoadColumn, and a failed load-more steps
 * PAGE back. A row's newstype picks the activity it opens: "5", "11" or any other value.
 */
package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.InterviewActivity;
import com.dorrolor.gzrb.activity.LiveActivity;
import com.dorrolor.gzrb.activity.NewsDetailActivity;
import com.dorrolor.gzrb.activity.NewsPicDetailActivity;
import com.dorrolor.gzrb.adapter.LiveFgAdapter;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.bean.Columnitem;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.bean.NewsListEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
import com.dorrolor.gzrb.utils.Utils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private boolean isFirstIn = false;
    /**
     * Argument key for the column; the same string is used in InterestFragment.
     */
    private static final String KEY_BD = "com.dorrolor.item";
    Columnitem Columnitem;
    XListView listView;
    private Bundle arguments;
    LiveFgAdapter adapter;
    /**
     * The adapter holds this exact instance, so rows must be changed in place; reassigning the
     * field would leave the adapter showing the old list.
     */
    ArrayList<NewsList> newsLists = new ArrayList<>();


    public static LiveFragment newInstance(Columnitem column) {
        LiveFragment fragment = new LiveFragment();
        Bundle bd = new Bundle();
        bd.putSerializable(KEY_BD, column);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        Columnitem = (Columnitem) arguments.getSerializable(KEY_BD);
        // Built before any view exists and reused each time onCreateView sets it on a new
        // XListView.
        adapter = new LiveFgAdapter(getContext(), newsLists);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_live, null);
        listView = (XListView) mview.findViewById(R.id.listView);
        // Placeholder label until the first ListViewStop writes a real timestamp.
        listView.setRefreshTime("从未刷新");
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs on every view creation from page 1, replacing the rows, so a recreated view after
        // load-more does not append its last page again.
        PAGE = 1;
        currect_action = REFRESH_ACTION;
        LoadColumn();
        return mview;
    }

    private final static int REFRESH_ACTION = 10;
    private final static int LOADMORE_ACTION = 11;
    /**
     * Rows per page, sent as "pagesize".
     */
    private final static int PAGE_COUNT = 20;
    /**
     * 300000 ms, five minutes, used only by isTimeOut.
     */
    private final static int TIMER_REFRESH_TIME = 1000 * 60 * 5;
    private long time;
    private int currect_action = REFRESH_ACTION;
    private int PAGE = 1;//第一页

    @Override
    public void onRefresh() {
        // After 2000 ms, reloads from page 1 with REFRESH_ACTION so the callback replaces the
        // rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PAGE = 1; //第一页
                currect_action = REFRESH_ACTION;
                LoadColumn();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advanced before the request; onError subtracts it again, so PAGE 2 becomes 3 for
                // the request and returns to 2 if that request fails.
                PAGE++;
                currect_action = LOADMORE_ACTION;
                LoadColumn();
            }
        }, 2000);
    }

    //load数据完成
    public void ListViewStop() {
        //刷新完成
        listView.stopLoadMore();
        listView.stopRefresh();
        //设置标题刷新时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());
        listView.setRefreshTime(formatter.format(curDate));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row i of newsLists is at position i+1; position 0 and size+1 are skipped. For example,
        // position 3 opens newsLists.get(2).
        if (position != 0) {
            if (newsLists.size() + 1 != position) {
                NewsList newsList = newsLists.get(position - 1);
                // Type "5" opens NewsPicDetailActivity, "11" opens an interview or live screen,
                // and every other value opens NewsDetailActivity; the picture and news screens
                // also receive the praise count.
                if (newsList.getNewstype().equals("5")) {
                    Intent intent = new Intent();
                    intent.putExtra("newsid", newsList.getId() + "");
                    intent.putExtra("praise", newsList.getPraise() + "");
                    intent.setClass(getContext(), NewsPicDetailActivity.class);
                    getContext().startActivity(intent);
                } else if (newsList.getNewstype().equals("11")) {
                    Intent intent = new Intent();
                    intent.putExtra("newsid", newsLists.get(position - 1).getId() + "");
                    // Passes the first entry of the array Utils.convertStrToArray builds from
                    // getPicList().
                    intent.putExtra("picurl", Utils.convertStrToArray(newsLists.get(position - 1).getPicList())[0]);
                    // A livetype of 2 opens InterviewActivity; any other value opens LiveActivity.
                    if (newsLists.get(position - 1).getLivetype() == 2) {
                        intent.setClass(getContext(), InterviewActivity.class);
                    } else {
                        intent.setClass(getContext(), LiveActivity.class);
                    }

                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("newsid", newsList.getId() + "");
                    intent.putExtra("praise", newsList.getPraise() + "");
                    intent.setClass(getContext(), NewsDetailActivity.class);
                    getContext().startActivity(intent);
                }

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstIn) {

            }
        }
    }

    /**
     * Returns true and moves time to now only when more than five minutes have passed; with time
     * starting at 0, the first call is true.
     */
    private boolean isTimeOut() {
        boolean result = false;
        if ((System.currentTimeMillis() - time) > TIMER_REFRESH_TIME) {
            time = System.currentTimeMillis();
            result = true;
        }
        return result;
    }

    public void LoadColumn() {

        // Sends the column id as "sectionid" and signs with md5 of id, "$", HttpUrl.time(), "$"
        // and KEY. It needs Columnitem from onCreate.
        OkHttpUtils.get().url(HttpUrl.get_sectionid)
                .params(HttpUrl.params(getContext()))
                .addParams("sectionid", Columnitem.getId() + "")
                .addParams("page", PAGE + "")
                .addParams("pagesize", "" + PAGE_COUNT)
                .addParams("sign", HttpUrl.md5(Columnitem.getId() + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                        // Only load-more moves PAGE, so only load-more is stepped back; no list
                        // rows change on error.
                        if (currect_action == LOADMORE_ACTION) PAGE--;
                        ListViewStop();
                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        // Logs the response before the default string parsing hands the body to
                        // onResponse.
                        Log.i(TAG, "log:" + response);
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "新闻列表 :" + response);
                        try {
                            NewsListEntity newsListEntity = gson.fromJson(response, NewsListEntity.class);
                            if (newsListEntity.breturn) {

                                // A refresh replaces the rows; a load-more keeps them and adds the
                                // new page after them.
                                if (currect_action == REFRESH_ACTION) {
                                    newsLists.clear();
                                }
                                newsLists.addAll(newsListEntity.getObject().getNewsList());
                                // Needed because the adapter wraps newsLists directly and must be
                                // told that it changed.
                                adapter.notifyDataSetChanged();
                            }
                            // Called even when breturn is false, and after an exception in parsing.
                            ListViewStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ListViewStop();
                        }
                    }
                });

    }
}
