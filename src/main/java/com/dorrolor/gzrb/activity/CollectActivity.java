/*
 * Shows the user's saved news list, fetched page by page with a uid and a signature, and opens a
 * news detail page on tap. Pulling down the SwipyRefreshLayout reloads page 1, and pulling up asks
 * for the next page. onRefresh writes PAGE and currect_action on a new thread and starts the
 * request; the callback later reads the same two fields to decide whether results replace the list
 * or are appended to it. Both the loading dialog and the refresh spinner are cleared from the
 * callback.
 */
package com.dorrolor.gzrb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.NewsListAdapter;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.bean.NewsListEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.swipyrefreshlayout.SwipyRefreshLayout;
import com.dorrolor.gzrb.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.dorrolor.gzrb.utils.Utils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CollectActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;




    @ViewInject(R.id.listView)
    ListView listView;
    NewsListAdapter NewsListAdapter;
    ArrayList<NewsList> newsLists=new ArrayList<>();

    @ViewInject(R.id.swipyrefreshlayout)
    SwipyRefreshLayout swipyrefreshlayout;
    /**
     * Written before each request and read when its response arrives, so two requests running at
     * once share one value and the later write wins.
     */
    private int currect_action = REFRESH_ACTION;
    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;
    private static final int PAGE_COUNT = 20;
    /**
     * Pages are numbered from 1, and PAGE_COUNT items are asked for per page.
     */
    private int PAGE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_collect);
        x.view().inject(this);
        // Dismissed in onError or after a parsed response; if parsing throws, the dialog and
        // spinner are left as they are.
        showLoadDialog();
        topbar_title.setText ("我的收藏");
        NewsListAdapter=new NewsListAdapter(this,newsLists,false);
        listView.setAdapter (NewsListAdapter);
        listView.setOnItemClickListener (this);
        swipyrefreshlayout.setOnRefreshListener (this);
        LoadCollection ();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows, so the clicked position is used directly as the index into
        // newsLists.
        Utils.StartNewsDetail(context,newsLists.get(position));
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // TOP is a pull-down and restarts from page 1; any other direction asks for the next page.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            new Thread (new Runnable () {
                @Override
                public void run() {
                    PAGE = 1;
                    currect_action = REFRESH_ACTION;
                    LoadCollection ();
                }
            }).start ();
        } else {
            new Thread (new Runnable () {
                @Override
                public void run() {
                    // PAGE goes up before the request. It is rolled back if that page fails or
                    // comes back with an error, but not if it comes back empty.
                    PAGE +=1;
                    currect_action = LOADMORE_ACTION;
                    LoadCollection ();
                }
            }).start ();
        }
    }


    public void LoadCollection(){


        Log.i("wuli","uid="+uid);
        OkHttpUtils
                .get()
                .url (HttpUrl.get_collection_list)
                .params (HttpUrl.params (context))
                .addParams ("uid", uid)
                .addParams ("page", ""+PAGE )
                .addParams ("pagesize", PAGE_COUNT+"")
                .addParams ("sign", HttpUrl.md5(uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build ()
                .execute (new StringCallback () {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i (TAG, "onError :" + request.toString ());
                        if (currect_action == LOADMORE_ACTION) PAGE -= 1;
                        // A failed request still stops the spinner and closes the dialog, so the
                        // screen does not stay in a loading state.
                        swipyrefreshlayout.setRefreshing (false);
                        dismissLoadDialog();
                    }
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {


                        Log.i (TAG, response.toString ());
                        // Only logs the raw response; reading the body is left to the default
                        // StringCallback handling.
                        return super.parseNetworkResponse (response);
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.i (TAG, "收藏列表 :" + response);

                        try {
                            NewsListEntity newsListEntity = gson.fromJson (response, NewsListEntity.class);
                            if (newsListEntity.breturn) {
                                // A refresh clears the old rows before adding page 1. A load-more
                                // appends, so after a 20-item first page, page 2 brings the list
                                // to 40 rows.
                                if (currect_action == REFRESH_ACTION) {
                                    newsLists.clear ();
                                }
                                newsLists.addAll (newsListEntity.getObject ().getList ());
                                NewsListAdapter.notifyDataSetChanged ();
                            } else if (currect_action == LOADMORE_ACTION) {
                                PAGE -= 1;
                            }
                            swipyrefreshlayout.setRefreshing (false);
                            dismissLoadDialog();
                        } catch (Exception e) {
                            e.printStackTrace ();
                        }
                    }
                });


    }
}
