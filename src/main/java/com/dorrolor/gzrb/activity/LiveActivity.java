/*
 * Shows a live feed for one news item as a ListView under a header image. Past entries come from
 * RecordList() over HTTP and new ones arrive over a websocket opened on a background thread by
 * websocket(); both paths write to the shared list and call isyue() to mark day boundaries before
 * the adapter sees the data. onCreate also loads the news detail so the share icon works only
 * after a successful reply, and a comment popup's send button calls post(). The websocket client
 * is closed in onDestroy if one was created.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.LiveAdapter;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.LiveEntity;
import com.dorrolor.gzrb.bean.NewsDetail;
import com.dorrolor.gzrb.bean.NewsDetailEntity;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.Utils;
import com.dorrolor.gzrb.view.ExampleClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.java_websocket.drafts.Draft_17;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.iv_pinglun)
    ImageView iv_pinglun;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.topbar_fenxiao)
    ImageView topbar_fenxiao;
    @ViewInject(R.id.live_listview)
    ListView live_listview;
    NewsList newsList;
    View head;
    ImageView iv_newsPic;
    String newsid;
    String picurl;
    @ViewInject(R.id.pinglun)
    TextView pinglun;
    LiveAdapter adapter;
    /**
     * Shared by the history request, the websocket callback and the adapter; history entries are
     * appended at the end and each websocket message is inserted at index 0.
     */
    List<LiveEntity.ObjectBean.ListBean> list = new ArrayList<>();
    ExampleClient client;
    private PopupWindow mPopupWindow;
    private View mPopView;
    ImageView post2;
    private TextView btn_cancel;
    private EditText comment_edit;
    private RelativeLayout mCanversLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        x.view().inject(this);
        topbar_title.setText("直播");
        topbar_fenxiao.setVisibility(View.VISIBLE);
        iv_pinglun.setVisibility(View.VISIBLE);
        newsid = getIntent().getStringExtra("newsid");
        picurl = getIntent().getStringExtra("picurl");
        newsList = (NewsList) getIntent().getSerializableExtra("newsList");
        // The request is asynchronous, so its callback, which calls adapter.DataChanged, is
        // expected to run only after adapter is assigned a few lines below.
        RecordList();
        head = LayoutInflater.from(context).inflate(R.layout.item_head_pic, null);
        iv_newsPic = (ImageView) head.findViewById(R.id.iv_newsPic);
        Utils.LayoutParams16_10(context, iv_newsPic);
        ImageLoadUtils.Load(context, picurl, iv_newsPic);
        // The header is added before setAdapter, which older ListView versions require.
        live_listview.addHeaderView(head);
        adapter = new LiveAdapter(context, list);
        live_listview.setAdapter(adapter);
        // connectBlocking waits for the handshake, so the connection is opened off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                websocket();
            }
        }).start();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("newsid", newsid);
                intent.setClass(LiveActivity.this, CommentActivity.class);
                startActivity(intent);
            }
        });
        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow();
            }
        });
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // client stays null if the background thread has not reached its constructor or creating
        // the URI failed.
        if (client != null) client.close();
    }

    public void websocket() {
        try {
            // The socket URL is LIVE_WS with newsid appended; Draft_17 selects the standard RFC
            // 6455 handshake in the Java-WebSocket library.
            client = new ExampleClient(new URI(HttpUrl.LIVE_WS + newsid), new Draft_17());
            client.setMessageCall(new ExampleClient.MessageCall() {
                @Override
                public void Messcall(String message) {
                    Log.i("wuli", "call" + message);
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // Fields are copied one by one with opt* calls, so a missing key yields 0
                        // or "" instead of an exception; only malformed JSON reaches the catch.
                        LiveEntity.ObjectBean.ListBean fromJson = new LiveEntity.ObjectBean.ListBean();
                        fromJson.setAddtime(jsonObject.optLong("addtime"));
                        fromJson.setContent(jsonObject.optString("content"));
                        fromJson.setNickname(jsonObject.optString("nickname"));
                        fromJson.setUrl(jsonObject.optString("url"));
                        fromJson.setPicture(jsonObject.optString("picture"));
                        fromJson.setLivetype(jsonObject.optString("livetype"));
                        // The newest message goes to the top, and isyue() then recomputes the day
                        // flags for the whole list, since the old first entry may no longer start
                        // a new day.
                        list.add(0, fromJson);
                        isyue();
                        adapter = new LiveAdapter(context, list);
                        live_listview.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose(String code) {
                }
            });
            // Any failure, such as a bad URI or an interrupted wait, is only printed; no reconnect
            // is attempted.
            client.connectBlocking();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches past entries with startDate from HttpUrl.gettime(); its sign hashes only time and
     * KEY. On breturn true the entries are appended to list, day flags are recomputed and the
     * adapter is given the list.
     */
    public void RecordList() {
        OkHttpUtils.get()
                .url(HttpUrl.get_living_record_list)
                .params(HttpUrl.params(context))
                .addParams("newsid", newsid)
                .addParams("startDate", HttpUrl.gettime())
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        Log.i(TAG, "onError :" + response.toString());
                        // Returns the parent's result unchanged, so onResponse still receives the
                        // body string; the override only adds logging.
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.i(TAG, "历史信息:" + s);
                        try {
                            LiveEntity entity = gson.fromJson(s, LiveEntity.class);
                            if (entity.isBreturn()) {
                                list.addAll(entity.getObject().getList());
                                isyue();
                                adapter.DataChanged(list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sets the yue flag on entry 0 and on every entry whose addtime falls on a different date from
     * the entry before it, and clears it on every other entry. Example: addtimes
     * on days A, A, B give flags true, false, true. An empty list is left untouched. addtime is
     * read as epoch milliseconds.
     */
    public void isyue() {
        if (list.size() != 0) {
            list.get(0).setYue(true);
            // Stopping at size - 1 keeps i + 1 in range; a one-entry list only gets entry 0 set.
            for (int i = 0; i < list.size() - 1; i++) {
                boolean yue = false;
                if (!Utils.isSameDate(new Date(list.get(i).getAddtime()), new Date(list.get(i + 1).getAddtime()))) {
                    yue = true;
                }
                list.get(i + 1).setYue(yue);
            }
        }
    }

    /**
     * Besides the popup, this shows the rl_canvers mask layer, which the dismiss listener hides
     * again, so every way of closing (cancel, outside tap, post) removes the mask.
     */
    private void PopupWindow() {
        mPopView = LayoutInflater.from(this).inflate(
                R.layout.write_comment_layout, null);
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        mPopupWindow = new PopupWindow(mPopView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置弹出综合设置
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // ADJUST_RESIZE makes the window shrink for the soft keyboard instead of letting it cover
        // the edit box.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 关闭时隐藏遮罩层
            public void onDismiss() {
                mCanversLayout.setVisibility(View.GONE);
            }
        });

        mPopupWindow.showAtLocation((View) findViewById(R.id.main),
                Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it, which in turn hides the mask.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        //刷新状态
        mPopupWindow.update();
        // Shown after the popup, so the mask only appears once showAtLocation has succeeded.
        mCanversLayout.setVisibility(View.VISIBLE);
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
                // Login is checked at tap time; a logged-out user is sent to LoginActivity while
                // the popup stays open.
                if (DBTools.getDBTools(context).isLogin()) {
                    if (TextUtils.isEmpty(comment_edit.getText())) {
                        Toast("评论不能为空");
                    } else {
                        post();
                    }
                } else {
                    startActivity(new Intent(LiveActivity.this, LoginActivity.class));
                }
            }
        });
        comment_edit = (EditText) mPopView.findViewById(R.id.comment_edit);
        comment_edit.requestFocus();
    }

    /**
     * Same request and sign as the interview screen's post(); on success nothing is reloaded here,
     * so the new comment does not appear in this list from this call.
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
                            } else {
                                Toast(object.optString("errorinfo")+"");
                            }
                            // Reached for both accepted and rejected comments; a network error or
                            // an unparsable reply leaves the popup and mask in place.
                            mPopupWindow.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
