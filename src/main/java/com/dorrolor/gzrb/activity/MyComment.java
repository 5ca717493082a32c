/*
 * Shows the current user's own comments in a paged, pull-to-refresh list, fetched by POST from the
 * server 20 at a time. A refresh resets the page to 1 and replaces the list. A load-more
 * increments the page and appends the results. The action and page number are set just before Load
 * runs and are read again in its callback, which decides whether to clear the list and whether to
 * roll the page back after an error. Tapping a row opens the news item that the comment belongs
 * to.
 */
package com.dorrolor.gzrb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.MyCommentAdapter;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.CommentEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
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
 * 我的评论
 */
public class MyComment extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    @ViewInject(R.id.listview)
    XListView listview;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    /**
     * Holds the same list instance that Load fills, so the list must be changed in place and never
     * reassigned, or the adapter would stop showing updates.
     */
    MyCommentAdapter MyCommentAdapter;
    List<CommentEntity.CommentInfo> commentInfos = new ArrayList<CommentEntity.CommentInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycomment);
        x.view().inject(this);
        Load();
        MyCommentAdapter = new MyCommentAdapter(this, commentInfos, true);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(this);
        listview.setAdapter(MyCommentAdapter);
        topbar_title.setText("我的评论");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position 0 is the list header, size + 1 is the footer
        if (!(position == 0 || (commentInfos.size() + 1) == position)) {
            // position - 1 turns the list position into an index into commentInfos, skipping the
            // header. The news id is turned into a string by concatenation.
            Utils.StartNewsDetail(this, "" + commentInfos.get(position - 1).getReplay().getNewsid());
        }
    }

    /**
     * Sent as pagesize on every request; the page number sent is PAGE.
     */
    private static final int PAGE_COUNT = 20;
    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;
    /**
     * Set by the delayed runnables just before Load and read in its callbacks. For example, if
     * PAGE is 3, a load-more raises it to 4; if that request fails, onError puts it back to 3, so
     * the next load-more asks for page 4 again.
     */
    private int currect_action = REFRESH_ACTION, PAGE = 1;

    @Override
    public void onRefresh() {
        // The Handler is bound to the calling thread's looper, so the page reset and the request
        // run on that thread after a 2000 ms delay.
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
                PAGE++;
                currect_action = LOADMORE_ACTION;
                Load();
            }
        }, 2000);
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one is running, and stamps
     * the header with the current local time.
     */
    public void ListViewStop() {
        listview.stopLoadMore();
        listview.stopRefresh();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());
        listview.setRefreshTime(formatter.format(curDate));
    }

    /**
     * Posts the shared request parameters plus uid, page and page size. The sign is the MD5 of
     * uid, HttpUrl.time() and HttpUrl.KEY joined by "$".
     */
    public void Load() {
        Log.i("wuli", "uid=" + uid);
        OkHttpUtils
                .post()
                .url(HttpUrl.get_my_comment)
                .params(HttpUrl.params(context))
                .addParams("uid", uid)
                .addParams("page", "" + PAGE)
                .addParams("pagesize", "" + PAGE_COUNT)
                .addParams("sign", HttpUrl.md5(uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                        if (currect_action == LOADMORE_ACTION) PAGE--;
                        ListViewStop();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "我的评论 :" + response);
                        try {
                            CommentEntity fromJson = gson.fromJson(response, CommentEntity.class);
                            // When breturn is false the list is left as it is, but the indicators
                            // are still stopped below.
                            if (fromJson.breturn) {
                                if (currect_action == REFRESH_ACTION) {
                                    // Only a refresh clears the list before adding, so page 1
                                    // replaces the old rows while later pages are appended after
                                    // them.
                                    commentInfos.clear();
                                }
                                commentInfos.addAll(fromJson.getObject().getList());
                                MyCommentAdapter.notifyDataSetChanged();
                            }
                            ListViewStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
