/*
 * Shows an interview screen for one news item: a header image from the "picurl" extra and a
 * ViewPager with two fragments, a live list and a comment list, both created from the "newsid"
 * extra and kept in step with a two-segment tab bar. onCreate also requests the news detail, and
 * the share icon gets a click handler only once that reply reports breturn true. Tapping the
 * comment text opens a popup editor built by PopupWindow(), whose send button calls post() to
 * submit the text and, on success, refresh the comment fragment. PopupWindow() and post() share
 * mPopupWindow and comment_edit, so post() relies on the popup having been opened first.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.InterviewPagerAdapter;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.LiveEntity;
import com.dorrolor.gzrb.bean.NewsDetail;
import com.dorrolor.gzrb.bean.NewsDetailEntity;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.fragment.CommentFragment;
import com.dorrolor.gzrb.fragment.LiveListFragment;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.Utils;
import com.dorrolor.gzrb.view.ExampleClient;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InterviewActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.iv_pinglun)
    ImageView iv_pinglun;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.topbar_fenxiao)
    ImageView topbar_fenxiao;
    @ViewInject(R.id.live_listview)
    ViewPager live_listview;
    @ViewInject(R.id.mScroolIndrictor)
    SegmentTabLayout mScroolIndrictor;

    NewsList newsList;
    ImageView iv_newsPic;
    String newsid;
    String picurl;
    @ViewInject(R.id.pinglun)
    TextView pinglun;
    InterviewPagerAdapter adapter;
    List<LiveEntity.ObjectBean.ListBean> list = new ArrayList<>();
    /**
     * Tab titles by position; index 0 is the live page and 1 the discussion page, matching the
     * order fragments are added below, since tab positions go straight to setCurrentItem.
     */
    private String[] mTitles_3 = {"直播", "讨论区"};
    ExampleClient client;
    private PopupWindow mPopupWindow;
    private View mPopView;
    ImageView post2;
    private TextView btn_cancel;
    private EditText comment_edit;
    CommentFragment CommentFragment_2;
    LiveListFragment LiveListFragment_2;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview);
        x.view().inject(this);
        topbar_title.setText("访谈");
        topbar_fenxiao.setVisibility(View.VISIBLE);
        newsid = getIntent().getStringExtra("newsid");
        picurl = getIntent().getStringExtra("picurl");
        newsList = (NewsList) getIntent().getSerializableExtra("newsList");
        // Both fragments get the same newsid; the add order fixes page positions, 0 live and 1
        // comments.
        LiveListFragment_2 = LiveListFragment.newInstance(newsid);
        CommentFragment_2 = CommentFragment.newInstance(newsid);
        fragments.add(LiveListFragment_2);
        fragments.add(CommentFragment_2);
        adapter = new InterviewPagerAdapter(getSupportFragmentManager(),newsid,fragments);
        live_listview.setAdapter(adapter);
        mScroolIndrictor.setTabData(mTitles_3);
        // Tab taps move the pager here, and the page listener below moves the tab on swipes, so
        // the two stay in sync whichever the user touches.
        mScroolIndrictor.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                live_listview.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        live_listview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mScroolIndrictor.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iv_newsPic = (ImageView) findViewById(R.id.iv_newsPic);
        Utils.LayoutParams16_10(context, iv_newsPic);
        ImageLoadUtils.Load(context, picurl, iv_newsPic);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the full comment screen for the same news id.
        iv_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("newsid", newsid);
                intent.setClass(InterviewActivity.this, CommentActivity.class);
                startActivity(intent);
            }
        });
        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow();
            }
        });
        // The sign is an MD5 of newsid, the current time and KEY joined by "$", e.g. newsid "12"
        // hashes "12$<time>$<KEY>"; uid is sent but is not part of the sign.
        OkHttpUtils.post()
                .url(HttpUrl.get_news_getdetail_id)
                .params(HttpUrl.params(getApplication()))
                .addParams("id", newsid)
                .addParams("uid", uid)
                .addParams("sign", HttpUrl.md5(newsid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                    }
                    @Override
                    public void onResponse(String s) {
                        Log.i(TAG, "onResponse :" + s);
                        try {
                            final NewsDetailEntity NewsDetailEntity = gson.fromJson(s, NewsDetailEntity.class);
                            // Until this branch runs, the share icon is visible but does nothing;
                            // a failed request, breturn false or a parse error leaves it that way.
                            if (NewsDetailEntity.breturn) {
                                final NewsDetail newsDetail = NewsDetailEntity.getObject().getNews();
                                topbar_fenxiao.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utils.showShare(context, newsDetail);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Each call inflates a fresh view and popup, replacing mPopupWindow, post2, btn_cancel and
     * comment_edit; the popup is focusable so the edit box can take keyboard input.
     */
    private void PopupWindow() {
        mPopView = LayoutInflater.from(this).inflate(
                R.layout.write_comment_layout, null);
        mPopupWindow = new PopupWindow(mPopView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.showAtLocation((View) findViewById(R.id.main),
                Gravity.CENTER_HORIZONTAL, 0, 0);
        // Background and animation are set after showing, and the update() call below applies them
        // to the visible popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#ffffff")));
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        //刷新状态
        mPopupWindow.update();
        btn_cancel = (TextView) mPopView.findViewById(R.id.btn_cancel);
        post2 = (ImageView) mPopView.findViewById(R.id.post2);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        post2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time; a logged-out user is sent to LoginActivity and the
                // popup stays open.
                if (DBTools.getDBTools(context).isLogin()) {
                    if (TextUtils.isEmpty(comment_edit.getText())) {
                        Toast("评论不能为空");
                    } else {
                        post();
                    }
                } else {
                    startActivity(new Intent(InterviewActivity.this, LoginActivity.class));
                }
            }
        });
        // Assigned after the send listener is attached, which is fine because the listener reads
        // the field only when tapped.
        comment_edit = (EditText) mPopView.findViewById(R.id.comment_edit);
        comment_edit.requestFocus();
    }

    /**
     * Sends the current edit text as the comment; the sign here covers newsid, uid, time and KEY
     * in that order, joined by "$".
     */
    public void post() {
        OkHttpUtils.post()
                .url(HttpUrl.get_replay_save)
                .params(HttpUrl.params(context))
                .addParams("nid", newsid)
                .addParams("uid", uid)
                .addParams("value", comment_edit.getText().toString())
                .addParams("sign", HttpUrl.md5(newsid + "$" + uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "发表评论:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean breturn = object.optBoolean("breturn");
                            if (breturn) {
                                Toast("发表评论成功");
                                // Only the comment page is refreshed; the live page is untouched.
                                CommentFragment_2.onRefresh();
                            } else {
                                Toast(object.optString("errorinfo")+"");
                            }
                            // The popup closes whether or not the server accepted the comment, but
                            // stays open on a network error or an unparsable reply, since those
                            // paths never reach this line.
                            mPopupWindow.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
