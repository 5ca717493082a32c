/*
 * Shows the comments on one news item, given by the newsid extra, in an XListView with
 * pull-to-refresh and load-more. Both gestures wait 2000 ms and then call Load, which reads the
 * shared PAGE and currect_action fields to decide whether to replace the list or append to it.
 * Writing a comment or a reply opens a popup editor, and a logged-out user is sent to
 * LoginActivity instead. Tapping a comment stores its id in quoteid so that post sends the new
 * text as a reply. A successful post reloads from page 1 and closes the popup.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.CommentEntity;
import com.dorrolor.gzrb.comment.CommentAdapter;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.pinglun)
    TextView pinglun;
    @ViewInject(R.id.listview)
    XListView listview;


    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;
    private static final int PAGE_COUNT = 20;
    /**
     * Set before every Load and read in its callback: a refresh clears the list and a load-more
     * appends to it.
     */
    private int currect_action = REFRESH_ACTION;
    private int PAGE = 1;
    String newsid;

    CommentAdapter commentAdapter;
    List<CommentEntity.CommentInfo> commentInfos = new ArrayList<> ();


    String quoteid = "";//回复的id,如果不是回复就传空


    private RelativeLayout mCanversLayout;
    private PopupWindow mPopupWindow;
    private View mPopView;
    private EditText comment_edit;
    private TextView btn_cancel;
    ImageView post2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_comment);
        newsid = getIntent ().getStringExtra ("newsid");
        x.view ().inject (this);
        topbar_title.setText ("评论");
        topbar_title.setTextColor (getResources ().getColor (R.color.bluetext));
        // Text the list header shows until the first load finishes and ListViewStop stamps the
        // current time.
        listview.setRefreshTime ("从未刷新");
        listview.setXListViewListener (this);
        listview.setOnItemClickListener (this);
        commentAdapter = new CommentAdapter (this, commentInfos, R.layout.comment_list_item);
        listview.setAdapter(commentAdapter);
        Load();
        iv_back.setOnClickListener(this);
        pinglun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.pinglun:
                if(DBTools.getDBTools (context).isLogin ()) {
                    // quoteid is cleared so that a new top-level comment is not sent as a reply to
                    // the last tapped comment.
                    quoteid = "";
                    PopupWindow ("");
                }else {
                    startActivity(new Intent(CommentActivity.this,LoginActivity.class));
                }
                break;
            case R.id.iv_back:
                finish ();
                break;
            // btn_cancel and post2 sit inside the popup, but they reach this same switch because
            // PopupWindow registers this activity as their listener.
            case R.id.btn_cancel:
                mPopupWindow.dismiss ();
                break;
            case R.id.post2:
                if(DBTools.getDBTools (context).isLogin()) {
                    // TextUtils.isEmpty only rejects zero length, so a comment made only of spaces
                    // is still posted.
                    if (TextUtils.isEmpty (comment_edit.getText ())) {
                        Toast ("评论不能为空");
                    } else {
                        post ();
                    }
                }else {
                    startActivity(new Intent(CommentActivity.this,LoginActivity.class));
                }
                break;
        }
    }


    /**
     * Each call inflates a fresh editor and replaces mPopupWindow and comment_edit, so text typed
     * in an earlier popup is lost. The rl_canvers view is shown while the popup is open and hidden
     * again by the dismiss listener.
     */
    private void PopupWindow(String name) {
        mPopView = LayoutInflater.from (this).inflate (R.layout.write_comment_layout, null);
        mCanversLayout = (RelativeLayout) findViewById (R.id.rl_canvers);
        mPopupWindow = new PopupWindow (mPopView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        //设置Input method出现的的方式
        mPopupWindow.setInputMethodMode (PopupWindow.INPUT_METHOD_NEEDED);
        //设置Input method不会覆盖在Popup上方
        mPopupWindow.setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener (new PopupWindow.OnDismissListener () {
            @Override
            public void onDismiss() {
                mCanversLayout.setVisibility (View.GONE);
            }
        });
        // The popup is anchored to the root view R.id.main and centred horizontally.
        mPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.setTouchable (true);
        mPopupWindow.setFocusable (true);
        // These settings are applied after showAtLocation, and the update() call below is what
        // applies them to the popup that is already showing.
        mPopupWindow.setBackgroundDrawable (new BitmapDrawable ());
        mPopupWindow.setOutsideTouchable (true);
        mPopupWindow.update ();

        mCanversLayout.setVisibility (View.VISIBLE);


        btn_cancel = (TextView) mPopView.findViewById (R.id.btn_cancel);
        post2 = (ImageView) mPopView.findViewById (R.id.post2);
        btn_cancel.setOnClickListener (this);
        post2.setOnClickListener (this);
        comment_edit = (EditText) mPopView.findViewById (R.id.comment_edit);
        // For a reply, the hint names the user being answered; a new comment keeps the layout's
        // default hint.
        if (!TextUtils.isEmpty (name))
            comment_edit.setHint ("【回复：" + name + "】");
        comment_edit.requestFocus ();
    }

    @Override
    public void onRefresh() {
        // The reload starts 2000 ms after the pull gesture, and the header spinner keeps running
        // until ListViewStop is called.
        new Handler ().postDelayed (new Runnable () {
            public void run() {
                // 回到第一页
                PAGE = 1;
                currect_action = REFRESH_ACTION;
                Load();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // An error in the callback rolls PAGE back, but a response with breturn false does not, so
        // the next load-more skips that page.
        new Handler ().postDelayed (new Runnable () {
            public void run() {
                // 当前页加上一页
                PAGE +=1;
                currect_action = LOADMORE_ACTION;
                Load ();
            }
        }, 2000);
    }
    public void ListViewStop(){
        listview.stopLoadMore ();
        listview.stopRefresh ();
        // Formats the moment the load finished as the header's last-refresh time.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日    HH:mm:ss     ");

        Date curDate = new Date (System.currentTimeMillis ());        // 获取当前时间

        listview.setRefreshTime (formatter.format (curDate));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // XListView counts its header as position 0 and its footer after the last row, so items
        // are offset by one. With 3 comments, positions 1 to 3 map to indices 0 to 2, and both
        // position 0 and position 4 are ignored.
        if (position == 0 || commentInfos.size () + 1 == position) {
            return;
        }
        if(DBTools.getDBTools(context).isLogin ()) {
            // The reply target is the tapped comment's replay id, and its username becomes the
            // hint in the popup.
            quoteid = commentInfos.get (position - 1).getReplay ().getId () + "";
            PopupWindow (commentInfos.get (position - 1).getReplay ().getUsername ());
        }else {
            startActivity(new Intent(CommentActivity.this,LoginActivity.class));
        }
    }


    /**
     * 加载评论列表
     */
    public void Load() {
        OkHttpUtils
                .post ()
                .url (HttpUrl.get_replay)
                .params (HttpUrl.params (context))
                .addParams ("nid", newsid)
                .addParams ("uid", uid)
                .addParams ("page", "" + PAGE)
                .addParams ("pagesize", "" + PAGE_COUNT)
                .addParams ("sign", HttpUrl.md5 (newsid + "$" + HttpUrl.time () + "$" + HttpUrl.KEY))
                .build ()
                .execute (new StringCallback () {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i (TAG, "onError :" + request.toString ());
                        if (currect_action == LOADMORE_ACTION) PAGE -= 1;
                        ListViewStop ();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i (TAG, "评论:" + response);
                        try {
                            CommentEntity commentEntity = gson.fromJson (response, CommentEntity.class);
                            // If breturn is false the list is kept. The spinners are still
                            // stopped, also when parsing throws.
                            if (commentEntity.breturn) {
                                if (currect_action == REFRESH_ACTION) {
                                    commentInfos.clear ();
                                }
                                commentInfos.addAll (commentEntity.getObject ().getList ());
                                commentAdapter.notifyDataSetChanged ();
                            }
                            ListViewStop();
                        } catch (Exception e) {
                            e.printStackTrace ();
                            ListViewStop();
                            Toast ("网络错误，请重试");
                        }
                    }
                });

    }


    public void post() {
        OkHttpUtils
                .post ()
                .url (HttpUrl.get_replay_save)
                .params (HttpUrl.params (context))
                .addParams ("nid", newsid)
                .addParams ("uid", uid)
                .addParams ("value", comment_edit.getText ().toString ())
                .addParams ("quoteid", quoteid)
                .addParams ("sign", HttpUrl.md5 (newsid + "$" + uid + "$" + HttpUrl.time () + "$" + HttpUrl.KEY))
                .build ()
                .execute (new StringCallback () {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed post only logs, so the popup stays open and the typed text is
                        // kept for another try.
                        Log.i (TAG, "onError :" + request.toString ());

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i (TAG, "发表评论:" + response);
                        try {
                            JSONObject obj = new JSONObject (response);
                            if (obj.optBoolean ("breturn")) {
                                Toast ("发表评论成功");
                                // The reload starts again from page 1 and replaces the list.
                                PAGE = 1;
                                currect_action = REFRESH_ACTION;
                                // The reload replaces the whole list, so the new comment appears
                                // in the server's order, not appended locally.
                                Load();
                            } else {
                                Toast ("" + obj.optString ("errorinfo"));
                            }
                            // The popup closes whether the server accepted or rejected the
                            // comment; only a parse exception leaves it open.
                            mPopupWindow.dismiss ();
                        } catch (Exception e) {
                            e.printStackTrace ();
                        }
                    }
                });

    }
}
