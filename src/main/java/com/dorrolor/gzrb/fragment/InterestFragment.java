/*
 * Shows a two-tab screen, the user's subscriptions and recommended items, in one pull-to-refresh
 * XListView backed by the shared listrecommend list. The chosen tab is stored as the boolean
 * preference "interest". Tab clicks, onResume, pull-to-refresh and load-more read that flag to
 * choose between Loadmysubscribe and Loadmyrecommend. Both loaders send a paged GET using the
 * shared PAGE and PAGE_COUNT fields. Their callbacks read currect_action to replace the list on
 * refresh or append on load-more, and they step PAGE back when a load-more fails. Login state from
 * DBTools decides whether the subscription tab loads data or shows wode_view, and tab clicks and
 * onResume color the tabs by the stored "theme" value.
 */
package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.LoginActivity;
import com.dorrolor.gzrb.adapter.InterestRecommendAdapter;
import com.dorrolor.gzrb.adapter.MyInterestAdapter;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.bean.Columnitem;
import com.dorrolor.gzrb.bean.InterestEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
import com.dorrolor.gzrb.utils.SPUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InterestFragment extends BaseFragment implements AdapterView.OnItemClickListener
        , View.OnClickListener, XListView.IXListViewListener {

    private boolean isFirstIn = false;
    /**
     * Bundle key under which newInstance stores the Columnitem and onCreate reads it back.
     */
    private static final String KEY_BD = "com.dorrolor.item";
    Columnitem Columnitem;
    XListView recommend_listview;
    TextView tv_wode;
    TextView tv_tuijian;
    ImageView tianjia;
    View wode_view;
    EditText sousuo;
    private View guanggao;
    TextView title;
    ImageView ImageView;
    private Bundle arguments;
    /**
     * One list shared by both tabs: whichever loader answers last fills it, and both adapters are
     * built over this same instance.
     */
    List<InterestEntity.ObjectBean.ListBean> listrecommend = new ArrayList<>();
    MyInterestAdapter MyInterestAdapter;
    InterestRecommendAdapter InterestRecommendAdapter;
    /**
     * Sent only by Loadmyrecommend and reset to empty after each parsed recommendation response,
     * so a search affects one request only.
     */
    String keyword = "";
    boolean loadguangao = true;

    /**
     * Use this factory to create the fragment, because onCreate reads its column from the argument
     * bundle set here.
     */
    public static InterestFragment newInstance(Columnitem column) {
        InterestFragment fragment = new InterestFragment();
        Bundle bd = new Bundle();
        bd.putSerializable(KEY_BD, column);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; without them getArguments() returns null and
        // the next line throws.
        arguments = getArguments();
        Columnitem = (Columnitem) arguments.getSerializable(KEY_BD);
        guanggao = LayoutInflater.from(getContext()).inflate(R.layout.msg_guanggao_type_layout, null);
        ImageView = (ImageView) guanggao.findViewById(R.id.imageView);
        title = (TextView) guanggao.findViewById(R.id.tv_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_interest, null);
        tv_wode = (TextView) mview.findViewById(R.id.tv_wode);
        tv_tuijian = (TextView) mview.findViewById(R.id.tv_tuijian);
        tianjia = (ImageView) mview.findViewById(R.id.tianjia);
        wode_view = mview.findViewById(R.id.wode_view);
        sousuo = (EditText) mview.findViewById(R.id.sousuo);
        recommend_listview = (XListView) mview.findViewById(R.id.recommend_listview);
        // Pull-down calls onRefresh and reaching the end calls onLoadMore; both reload through the
        // loader picked by the stored "interest" flag.
        recommend_listview.setXListViewListener(this);
        tv_wode.setOnClickListener(this);
        tv_tuijian.setOnClickListener(this);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When logged in, this shows the recommendation list with the light-palette tab
                // colors and loads page 1. It leaves the stored "interest" flag unchanged, so
                // later refreshes still pick the loader from the earlier value. When logged out,
                // it opens LoginActivity.
                if (DBTools.getDBTools(getContext()).isLogin()) {
                    tv_tuijian.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    tv_tuijian.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_wode.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_wode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line));
                    wode_view.setVisibility(View.GONE);
                    recommend_listview.setVisibility(View.VISIBLE);
                    PAGE = 1;
                    currect_action = REFRESH_ACTION;
                    Loadmyrecommend();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box still consumes the action but sends no request. The keyword
                    // goes out for page 1, and Loadmyrecommend clears it after a response.
                    if (!TextUtils.isEmpty(sousuo.getText().toString())) {
                        keyword = sousuo.getText().toString();
                        PAGE = 1;
                        currect_action = REFRESH_ACTION;
                        Loadmyrecommend();
                    }
                    return true;
                }
                return false;
            }
        });
        // Defaults to true, so on first launch the subscription tab is active and wode_view starts
        // visible until onResume checks login.
        boolean interest = (boolean) SPUtils.get(getContext(), "interest", true);
        if (interest) {
            wode_view.setVisibility(View.VISIBLE);
        } else {
            wode_view.setVisibility(View.GONE);
        }
        return mview;
    }


    @Override
    public void onClick(View v) {
        // Each tab click repaints both tabs, stores the chosen tab in "interest" and starts a
        // page-1 refresh for that tab.
        switch (v.getId()) {
            case R.id.tv_wode:
                // Theme 1 uses the dark palette: the selected tab gets cd2d2d2 on c313131 and the
                // other c626262 on black. Any other value gives black on white for the selected
                // tab and white on line for the other.
                int theme = (int) SPUtils.get(getContext(), "theme", 0);
                if (theme == 1) {
                    tv_tuijian.setTextColor(ContextCompat.getColor(getContext(), R.color.c626262));
                    tv_tuijian.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
                    tv_wode.setTextColor(ContextCompat.getColor(getContext(), R.color.cd2d2d2));
                    tv_wode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.c313131));
                } else {
                    tv_wode.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    tv_wode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_tuijian.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_tuijian.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line));
                }
                // The search box only serves recommendations, so it is hidden here and shown again
                // once a recommendation response is parsed.
                sousuo.setVisibility(View.GONE);
                // Logged-out users get wode_view and no request. The loading dialog is shown only
                // when a request is actually sent, and each callback dismisses it.
                if (DBTools.getDBTools(getContext()).isLogin()) {
                    showLoadDialog();
                    PAGE = 1;
                    currect_action = REFRESH_ACTION;
                    Loadmysubscribe();
                    wode_view.setVisibility(View.GONE);
                } else {
                    wode_view.setVisibility(View.VISIBLE);
                }
                // Stored so that onResume, onRefresh and onLoadMore keep using the subscription
                // loader.
                SPUtils.put(getContext(), "interest", true);
                break;
            case R.id.tv_tuijian:
                loadguangao = false;
                // Shown before the request; the onError, onResponse and catch paths of
                // Loadmyrecommend all dismiss it.
                showLoadDialog();
                int theme2 = (int) SPUtils.get(getContext(), "theme", 0);
                if (theme2 == 1) {
                    tv_wode.setTextColor(ContextCompat.getColor(getContext(), R.color.c626262));
                    tv_wode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
                    tv_tuijian.setTextColor(ContextCompat.getColor(getContext(), R.color.cd2d2d2));
                    tv_tuijian.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.c313131));
                } else {
                    tv_tuijian.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    tv_tuijian.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_wode.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_wode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line));
                }
                wode_view.setVisibility(View.GONE);
                PAGE = 1;
                currect_action = REFRESH_ACTION;
                // Sends the current keyword, which is empty unless a search is still waiting for
                // its response.
                Loadmyrecommend();
                // Makes later refreshes, load-mores and resumes use the recommendation loader.
                SPUtils.put(getContext(), "interest", false);
                break;
        }
    }

    /**
     * Values for currect_action; the callbacks use them to choose between clearing and appending,
     * and to decide whether to step PAGE back on error.
     */
    private final static int REFRESH_ACTION = 10;
    private final static int LOADMORE_ACTION = 11;
    /**
     * Rows requested per page, sent as "pagesize".
     */
    private final static int PAGE_COUNT = 20;
    /**
     * 300000 ms, five minutes, the interval isTimeOut compares against.
     */
    private final static int TIMER_REFRESH_TIME = 1000 * 60 * 5;
    private long time;
    /**
     * Read when a response arrives, not when its request was sent, so if calls overlap the value
     * set last decides for both callbacks.
     */
    private int currect_action = REFRESH_ACTION;
    /**
     * 1-based page index sent as "page"; refresh resets it to 1 and load-more increments it.
     */
    private int PAGE = 1;//第一页

    @Override
    public void onRefresh() {
        // The reload runs 2000 ms later on this Handler's looper. It restarts from page 1 so the
        // callback clears the list before adding rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PAGE = 1;//第一页
                currect_action = REFRESH_ACTION;
                boolean interest = (boolean) SPUtils.get(getContext(), "interest", true);
                if (interest) {
                    Loadmysubscribe();
                } else {
                    Loadmyrecommend();
                }
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With "interest" true this requests the next subscription page. Both loaders
                // append the returned page to listrecommend.
                PAGE++;
                // PAGE has already been advanced here. The error callbacks subtract one again, so
                // with PAGE 3 a failed load-more asks for 4 and leaves PAGE back at 3.
                currect_action = LOADMORE_ACTION;
                boolean interest = (boolean) SPUtils.get(getContext(), "interest", true);
                if (interest) {
                    Loadmysubscribe();
                } else {
                    Loadmyrecommend();
                }
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints the tabs from the stored tab and theme, because either may have changed while
        // the fragment was paused.
        boolean interest = (boolean) SPUtils.get(getContext(), "interest", true);
        if (interest) {
            int theme = (int) SPUtils.get(getContext(), "theme", 0);
            if (theme == 1) {
                tv_tuijian.setTextColor(ContextCompat.getColor(getContext(), R.color.c626262));
                tv_tuijian.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_wode.setTextColor(ContextCompat.getColor(getContext(), R.color.cd2d2d2));
                tv_wode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.c313131));
            } else {
                tv_wode.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_wode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_tuijian.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_tuijian.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line));
            }

        } else {
            int theme = (int) SPUtils.get(getContext(), "theme", 0);
            if (theme == 1) {
                tv_wode.setTextColor(ContextCompat.getColor(getContext(), R.color.c626262));
                tv_wode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_tuijian.setTextColor(ContextCompat.getColor(getContext(), R.color.cd2d2d2));
                tv_tuijian.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.c313131));
            } else {
                tv_tuijian.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_tuijian.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_wode.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_wode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line));
            }
        }
        // Each resume reloads page 1 with REFRESH_ACTION, replacing the list instead of adding to
        // it. Unlike the tab clicks, no loading dialog is shown.
        PAGE = 1;//第一页
        currect_action = REFRESH_ACTION;
        interest = (boolean) SPUtils.get(getContext(), "interest", true);
        if (interest) {
            // The subscription tab loads only for a logged-in user; otherwise wode_view is shown
            // and the list is left as it was.
            if (DBTools.getDBTools(getContext()).isLogin()) {
                Loadmysubscribe();
                wode_view.setVisibility(View.GONE);
            } else {
                wode_view.setVisibility(View.VISIBLE);
            }
        } else {
            // Recommendations load whether or not the user is logged in.
            Loadmyrecommend();
        }
    }

    //load数据完成
    public void ListViewStop() {
        //刷新完成
        recommend_listview.stopLoadMore();
        recommend_listview.stopRefresh();
        //设置标题刷新时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());
        // A new formatter is built on every call; its pattern renders the date followed by 24-hour
        // time for the list's refresh label.
        recommend_listview.setRefreshTime(formatter.format(curDate));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position != 0) {
            if (listrecommend.size() + 1 != position) {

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
     * Returns true only when more than TIMER_REFRESH_TIME has passed since time, and then moves
     * time to now. Because time starts at 0, the first call returns true.
     */
    private boolean isTimeOut() {
        boolean result = false;
        // For example, if time is 0 and now is 1,000,000 ms, the gap of 1,000,000 exceeds 300000,
        // so the result is true and time becomes 1,000,000.
        if ((System.currentTimeMillis() - time) > TIMER_REFRESH_TIME) {
            time = System.currentTimeMillis();
            result = true;
        }
        return result;
    }


    //我订阅的
    public void Loadmysubscribe() {

        // The sign is recomputed on each call from HttpUrl.time().
        OkHttpUtils.get().url(HttpUrl.get_userwebchat_mysubscribe)
                .params(HttpUrl.params(getContext()))
                .addParams("uid", uid)
                .addParams("page", PAGE + "")
                .addParams("pagesize", "" + PAGE_COUNT)
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    // Same error handling as Loadmyrecommend: a failed load-more gives back its
                    // page, and both list states and the dialog are closed.
                    @Override
                    public void onError(Request request, Exception e) {
                        if (currect_action == LOADMORE_ACTION) PAGE--;
                        ListViewStop();
                        dismissLoadDialog();
                        Log.i(TAG, "onError :" + request.toString());

                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        // Logs the raw response before the default string parsing, which produces
                        // the value passed to onResponse.
                        Log.i(TAG, "onError :" + response.toString());
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "兴趣列表 :" + response);
                        try {
                            // Uses the gson instance inherited from BaseFragment; a parse failure
                            // or a missing object or list throws into the catch below.
                            InterestEntity getUserWebchatEntity = gson.fromJson(response, InterestEntity.class);
                            // On success a refresh replaces the list and a load-more appends to
                            // it; a new adapter is set, which resets the scroll position. An empty
                            // result shows wode_view again.
                            if (getUserWebchatEntity.isBreturn()) {
                                if (currect_action == REFRESH_ACTION) listrecommend.clear();
                                listrecommend.addAll(getUserWebchatEntity.getObject().getList());
                                MyInterestAdapter = new MyInterestAdapter(getContext(), listrecommend);
                                recommend_listview.setAdapter(MyInterestAdapter);
                                // Only a refresh can leave the list empty. An empty load-more page
                                // keeps PAGE advanced, so if page 4 is empty the next load-more
                                // asks for 5.
                                if (listrecommend.size() == 0) {
                                    wode_view.setVisibility(View.VISIBLE);
                                }
                            }
                            // Also reached when isBreturn() is false; the list is then left as it
                            // was.
                            ListViewStop();
                            dismissLoadDialog();
                        } catch (Exception e) {
                            // Here only the dialog is dismissed; the list's refresh and load-more
                            // states are not stopped.
                            dismissLoadDialog();
                            e.printStackTrace();
                        }
                    }
                });

    }

    //兴趣推荐
    public void Loadmyrecommend() {

        // Shares PAGE, PAGE_COUNT, uid and the signing scheme with Loadmysubscribe, and adds
        // "keyword". After a search, a later load-more sends an empty keyword for page 2.
        OkHttpUtils.get().url(HttpUrl.get_userwebchat_recommend)
                .params(HttpUrl.params(getContext()))
                .addParams("uid", uid)
                .addParams("keyword", keyword)
                .addParams("page", PAGE + "")
                .addParams("pagesize", "" + PAGE_COUNT)
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                        // Gives back the page taken by a failed load-more; keyword is not reset on
                        // this path, so the next request still sends it.
                        if (currect_action == LOADMORE_ACTION) PAGE--;
                        ListViewStop();
                        dismissLoadDialog();
                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        Log.i(TAG, "onError :" + response.toString());
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "兴趣推荐列表 :" + response);
                        try {
                            InterestEntity getUserWebchatEntity = gson.fromJson(response, InterestEntity.class);

                            // Checked before isBreturn(), so the toast can appear for any parsed
                            // response whose list is empty.
                            if (getUserWebchatEntity.getObject().getList().size() == 0) {
                                Toast.makeText(getContext(), "无数据", Toast.LENGTH_SHORT).show();
                            }
                            if (getUserWebchatEntity.isBreturn()) {
                                if (currect_action == REFRESH_ACTION) listrecommend.clear();
                                listrecommend.addAll(getUserWebchatEntity.getObject().getList());

                                // A new adapter over the same listrecommend is set on each
                                // success, which moves the list back to its first row.
                                InterestRecommendAdapter = new InterestRecommendAdapter(getContext(), listrecommend);
                                recommend_listview.setAdapter(InterestRecommendAdapter);
                            }
                            // Reset only after parsing succeeds, so a thrown exception keeps the
                            // keyword for the next request.
                            keyword = "";
                            // Restores the search box that a tap on the subscription tab hid.
                            sousuo.setVisibility(View.VISIBLE);
                            ListViewStop();
                            dismissLoadDialog();
                        } catch (Exception e) {
                            // On this path keyword is kept and the list's refresh and load-more
                            // states are not stopped.
                            e.printStackTrace();
                            dismissLoadDialog();
                        }
                    }
                });

    }
}
