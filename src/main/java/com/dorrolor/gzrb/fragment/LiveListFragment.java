/*
 * Shows a live feed for one id passed in the fragment's arguments, combining paged history with
 * live updates. RecordList fetches history pages over HTTP GET into the shared list. A websocket
 * client, started on a background thread, pushes each new message onto the head of the same list.
 * Both paths re-run isyue and then hand the list to the adapter. Pull-to-refresh resets to page 1
 * and replaces the list. Load-more advances the page, appends, and rolls the page back if the
 * request fails.
 */
package com.dorrolor.gzrb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.LiveAdapter;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.bean.LiveEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
import com.dorrolor.gzrb.utils.Utils;
import com.dorrolor.gzrb.view.ExampleClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.java_websocket.drafts.Draft_17;
import org.json.JSONObject;

public class LiveListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    LiveAdapter adapter;
    /**
     * Single list instance shared by the adapter, the HTTP responses and the websocket callback,
     * so each update mutates it in place.
     */
    List<LiveEntity.ObjectBean.ListBean> list = new ArrayList<>();
    XListView listView;
    private long time;
    private static final String KEY_BD = "com.dorrolor.item";
    private static final int REFRESH_ACTION = 10;//刷新标记
    private static final int LOADMORE_ACTION = 11;//加载更多标记
    /**
     * Decides whether a successful response clears the list (refresh) and whether an error undoes
     * the page increment (load more).
     */
    private int currect_action = REFRESH_ACTION;
    private static final int PAGE_COUNT = 20;//每页条数
    /**
     * One-based page number sent as the "page" parameter.
     */
    private int PAGE = 1;
    private Bundle arguments;
    ExampleClient client;

    /**
     * Stores the id under KEY_BD; both websocket and RecordList read it back from the arguments.
     */
    public static LiveListFragment newInstance(String newsid) {

        LiveListFragment fragment = new LiveListFragment();
        Bundle bd = new Bundle();
        bd.putString(KEY_BD, newsid);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // The adapter is built once around the same list object that later updates modify.
        adapter = new LiveAdapter(getContext(), list);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // connectBlocking waits for the connection, so the websocket is opened off the calling
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                websocket();
            }
        }).start();
        mview = inflater.inflate(R.layout.fragment_listview, null);
        listView = (XListView) mview.findViewById(R.id.listView);
        listView.setRefreshTime("从未刷新");
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Loads the first page immediately, using the initial PAGE of 1 and REFRESH_ACTION.
        RecordList();

        return mview;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        // After a 2000 ms delay, resets to page 1 in refresh mode, so the next successful response
        // replaces the whole list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PAGE = 1;
                currect_action = REFRESH_ACTION;
                RecordList();
            }
        }, 2000);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, PAGE 2 becomes 3 here; if that request fails, onError brings it
                // back to 2.
                PAGE = PAGE + 1;
                currect_action = LOADMORE_ACTION;
                RecordList();
            }

        }, 2000);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the live connection with the view; the next onCreateView opens a new one.
        if (client != null) client.close();
    }

    public void ListViewStop() {

        // Stops both the refresh and load-more indicators regardless of which one is active, then
        // stamps the current time.
        listView.stopLoadMore();
        listView.stopRefresh();
        //为了保持现实时间和上次刷新时间一致，这里应该写上当前请求的时间，而不是传递过来的值
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());
        listView.setRefreshTime(formatter.format(curDate));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            if (list.size() + 1 != position) {
                return;
            }
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }


    public void websocket() {
        try {

            // The endpoint is HttpUrl.LIVE_WS followed by the id. A bad URI or a failed connection
            // is caught below and only printed, leaving the list without live updates.
            client = new ExampleClient(new URI(HttpUrl.LIVE_WS + arguments
                    .getString(KEY_BD)), new Draft_17());
            client.setMessageCall(new ExampleClient.MessageCall() {
                @Override
                public void Messcall(String mess) {
                    Log.i("wuli", "call" + mess);
                    try {
                        // Each message must be one JSON object; absent fields fall back to 0 or an
                        // empty string through the opt getters.
                        JSONObject jsonObject = new JSONObject(mess);
                        LiveEntity.ObjectBean.ListBean fromJson = new LiveEntity.ObjectBean.ListBean();
                        fromJson.setAddtime(jsonObject.optLong("addtime"));
                        fromJson.setContent(jsonObject.optString("content"));
                        fromJson.setNickname(jsonObject.optString("nickname"));
                        fromJson.setUrl(jsonObject.optString("url"));
                        fromJson.setPicture(jsonObject.optString("picture"));
                        fromJson.setLivetype(jsonObject.optString("livetype"));
                        // Inserted at index 0 so the newest entry comes first; the day markers are
                        // recomputed because the head changed.
                        list.add(0, fromJson);
                        isyue();
                        adapter.DataChanged(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onClose(String mess) {

                }
            });
            client.connectBlocking();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //历史直播数据
    public void RecordList() {
        // The request carries the id, the page, a startDate from HttpUrl.time(), and a sign made
        // by md5 of that time, "$" and HttpUrl.KEY.
        OkHttpUtils.get().url(HttpUrl.get_living_record_list).params(HttpUrl.params(getContext())).addParams("newsid", arguments
                .getString(KEY_BD)).addParams("page", PAGE + "").addParams("startDate", HttpUrl.time()).addParams("sign", HttpUrl.md5
                (HttpUrl.time() + "$" + HttpUrl.KEY)).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
                // Only a failed load-more undoes its page increment; a failed refresh keeps page
                // 1.
                if (currect_action == LOADMORE_ACTION) PAGE--;
                ListViewStop();
            }


            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                Log.i(TAG, "onError :" + response.toString());
                return super.parseNetworkResponse(response);
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "历史信息:" + response);
                try {
                    LiveEntity fromJson = gson.fromJson(response, LiveEntity.class);
                    // When breturn is false the list is left as is, but the adapter is still
                    // notified and the indicators are stopped.
                    if (fromJson.isBreturn()) {
                        if (currect_action == REFRESH_ACTION) {
                            // Clearing only on refresh makes refresh replace the contents and
                            // load-more append to them.
                            list.clear();
                        }
                        list.addAll(fromJson.getObject().getList());
                        isyue();
                    }
                    adapter.DataChanged(list);
                    ListViewStop();
                } catch (Exception e) {
                    ListViewStop();
                    e.printStackTrace();
                }
            }
        });
    }

    // 标记每个日期的第一条
    public void isyue() {
        // Flags the first item, then flags each later item whose addtime falls on a different date
        // from the item before it. For example, items on dates D, D and D-1 become true, false,
        // true. An empty list is left alone.
        if (list.size() != 0) {
            list.get(0).setYue(true);
            for (int i = 0; i < list.size() - 1; i++) {
                boolean isyue = !(Utils.isSameDate(new Date(list.get(i).getAddtime()), new Date(list.get(i + 1).getAddtime())));
                list.get(i + 1).setYue(isyue);
            }
        }
    }
}
