/*
 * Runs a news keyword search with a hot-keyword panel and a paged result list. On start, LoadKey
 * fetches hot keywords and initChildViews turns each one into a tappable tag. Tapping a tag or
 * pressing the keyboard search action hides the panel, resets to page 1 and calls Load. Load
 * fetches PAGE_COUNT items for the current PAGE and either replaces or extends newsLists,
 * depending on the currect_action set beforehand by the search triggers and the refresh and
 * load-more callbacks. Item clicks open the detail screen for the tapped entry.
 */
package com.dorrolor.gzrb.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.NewsListSearchAdapter;
import com.dorrolor.gzrb.adapter.SearchGridviewAdapter;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.bean.NewsListEntity;
import com.dorrolor.gzrb.bean.SearchEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
import com.dorrolor.gzrb.utils.Utils;
import com.dorrolor.gzrb.view.FlowLayout;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {


    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.listView)
    XListView listView;
    /**
     * Rebuilt in Load after each non-empty result so it receives the current search text.
     */
    NewsListSearchAdapter adapter;
    @ViewInject(R.id.sousuo)
    EditText sousuo;

    @ViewInject(R.id.keyword)
    View keywordview;

    @ViewInject(R.id.search_context)
    View search_context;

    @ViewInject(R.id.keyword_gridview)
    FlowLayout keyword_gridview;
    /**
     * Replaced as a whole by the server list in LoadKey before initChildViews reads it.
     */
    List<SearchEntity.SearchHot> hots = new ArrayList<>();
    SearchGridviewAdapter SearchGridviewAdapter;
    private List<NewsList> newsLists = new ArrayList<>();

    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;
    /**
     * Read by Load's callbacks. REFRESH_ACTION clears newsLists before adding the page,
     * LOADMORE_ACTION appends, and on a network error a load-more rolls PAGE back.
     */
    private int currect_action = REFRESH_ACTION;
    private static final int PAGE_COUNT = 20;
    /**
     * One-based page number. Refresh and new searches reset it to 1, and load-more increments it
     * before the request.
     */
    private int PAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        x.view().inject(this);
        LoadKey();
        topbar_title.setText("搜索");
        iv_back.setOnClickListener(this);
        // Built with the initially empty search text; Load replaces it once results arrive.
        adapter = new NewsListSearchAdapter(context, newsLists, false, sousuo.getText().toString());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);

        sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    search_context.setVisibility(View.VISIBLE);
                    keywordview.setVisibility(View.GONE);
                    PAGE = 1;
                    currect_action = REFRESH_ACTION;
                    Load(sousuo.getText().toString());
                    return true;
                }
                return false;
            }
        });


        keyword_gridview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * Appends one styled TextView per hot keyword to the FlowLayout without clearing it first, and
     * runs once per successful LoadKey. Each tag captures its keyword in key, so a tap searches
     * exactly that word. The tap also copies the word into the search box, so later refreshes and
     * load-more requests stay on the same term.
     */
    private void initChildViews() {

        for (int i = 0; i < hots.size(); i++) {
            final TextView tv = new TextView(this);
            tv.setText(hots.get(i).getKeyword());
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            // Padding is given in pixels, while the text size above is in dip.
            tv.setPadding(20, 5, 20, 5);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_search_gridview_bg));
            final String key = hots.get(i).getKeyword();
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search_context.setVisibility(View.VISIBLE);
                    keywordview.setVisibility(View.GONE);
                    sousuo.setText(key);
                    PAGE = 1;
                    currect_action = REFRESH_ACTION;
                    Load(key);
                }
            });
            keyword_gridview.addView(tv);
        }

    }

    public void LoadKey() {
        OkHttpUtils.post()//
                .url(HttpUrl.get_hot_word)//
                .params(HttpUrl.params(context))//
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "关键字列表 :" + response);
                        try {
                            SearchEntity fromJson = gson.fromJson(response, SearchEntity.class);
                            // A false breturn or a parse failure leaves the panel empty; errors
                            // are only logged.
                            if (fromJson.breturn) {
                                hots = fromJson.getObject();
                                initChildViews();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    public void Load(String keyword) {
        OkHttpUtils.get()//
                .url(HttpUrl.get_new_search)//
                .params(HttpUrl.params(context))//
                .addParams("keyword", keyword)
                .addParams("page", "" + PAGE)
                .addParams("pagesize", "" + PAGE_COUNT)
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                        // Rolls back the increment made in onLoadMore so the next attempt requests
                        // the same page again. The two stop calls end whichever indicator is
                        // running.
                        if (currect_action == LOADMORE_ACTION) PAGE--;
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        Log.i(TAG, "onError :" + response.toString());
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "搜索内容:" + response);
                        try {
                            NewsListEntity fromJson = gson.fromJson(response, NewsListEntity.class);
                            if (fromJson.breturn) {
                                // Refresh replaces the list, while load-more keeps earlier pages
                                // and appends. For example, page 1 with 20 items followed by a
                                // load-more of 20 more leaves 40 entries.
                                if (currect_action == REFRESH_ACTION) {
                                    newsLists.clear();
                                }
                                // An empty page toasts and refreshes the adapter. After a refresh
                                // the list was just cleared, so old results disappear; after a
                                // load-more the earlier items stay.
                                if (fromJson.getObject().getList().size() == 0) {
                                    Toast("未搜索到内容，请重新输入。");
                                    adapter.notifyDataSetChanged();
                                } else {
                                    newsLists.addAll(fromJson.getObject().getList());
                                    // Creates and sets a new adapter instead of notifying the old
                                    // one, passing the current search box text.
                                    adapter = new NewsListSearchAdapter(context, newsLists, false, sousuo.getText().toString());
                                    listView.setAdapter(adapter);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing succeeded, so the pull and load indicators
                        // always stop once a response arrives.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Waits 2000 ms before reloading page 1 with the text currently in the box.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PAGE = 1;
                currect_action = REFRESH_ACTION;
                Load(sousuo.getText().toString());
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances the page before loading; onError undoes this if the request fails.
                PAGE = PAGE + 1;
                currect_action = LOADMORE_ACTION;
                Load(sousuo.getText().toString());
            }
        }, 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header, the last one the footer
        if (position == 0 || newsLists.size() + 1 == position)
            return;
        Utils.StartNewsDetail(context, newsLists.get(position - 1));
    }
}
