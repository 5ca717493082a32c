/*
 * Shows paged comments for one news id in an XListView and lets the user reply to a comment. Load
 * sends the current PAGE, and currect_action decides whether the reply replaces commentInfos
 * (refresh) or appends to it (load more). onRefresh and onLoadMore set both fields after a 2000 ms
 * delay and then call Load. Tapping a comment stores its id in quoteid and opens a popup prefilled
 * with a reply tag; post sends the text with that quoteid and triggers a refresh on success.
 * ListViewStop ends both list indicators after every reply or failure of Load.
 */
package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.LoginActivity;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.bean.CommentEntity;
import com.dorrolor.gzrb.comment.CommentAdapter;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
import com.dorrolor.gzrb.view.ExampleClient;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CommentFragment extends BaseFragment implements  AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final String KEY_BD = "com.dorrolor.item";
    private Bundle arguments;
    XListView listView;
    public CommentAdapter commentAdapter;
    List<CommentEntity.CommentInfo> commentInfos = new ArrayList<>();
    ImageView post2;
    private View mPopView;

    private PopupWindow mPopupWindow;
    private EditText comment_edit;
    private TextView btn_cancel;
    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;
    private static final int PAGE_COUNT = 20;
    private long time;
    ExampleClient client;
    String quoteid="";
    /**
     * The news id is kept in the arguments and read again on each request, both as nid and inside
     * the sign.
     */
    public static CommentFragment newInstance(String newsid) {
        CommentFragment fragment = new CommentFragment();
        Bundle bd = new Bundle();
        bd.putString(KEY_BD, newsid);
        fragment.setArguments(bd);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // The adapter is given commentInfos here; Load later changes that same list and calls
        // notifyDataSetChanged rather than handing the adapter a new list.
        commentAdapter = new CommentAdapter(getContext(), commentInfos, R.layout.comment_list_item);
    }
    private int currect_action = REFRESH_ACTION;
    private int PAGE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_comment, null);
        listView = (XListView) mview.findViewById(R.id.listView);
        // The initial label means "never refreshed"; ListViewStop overwrites it with the time of
        // each finished request.
        listView.setRefreshTime("从未刷新");
        listView.setXListViewListener(this);
        listView.setAdapter(commentAdapter);
        listView.setOnItemClickListener(this);
        // The first load uses the field defaults: PAGE 1 with REFRESH_ACTION.
        Load();
        return mview;
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Resetting PAGE to 1 and marking a refresh makes the reply replace the whole list
                // instead of adding to it.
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
                // PAGE is advanced before the request is made. A failed request takes it back.
                PAGE++;
                currect_action = LOADMORE_ACTION;
                Load();
            }
        }, 2000);
    }

    public void ListViewStop() {
        listView.stopLoadMore();
        listView.stopRefresh();
        // The pattern uses Chinese year, month and day markers, followed by the time to the
        // second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());
        listView.setRefreshTime(formatter.format(curDate));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header, size + 1 the footer
        if (position == 0 || commentInfos.size() + 1 == position)
            return;
        // The list header takes position 0, so position 3 maps to commentInfos index 2. quoteid
        // keeps the last tapped comment's id until another tap replaces it, and post sends
        // whatever it holds.
        quoteid=""+commentInfos.get(position - 1).getReplay().getId();
        PopupWindow(commentInfos.get(position - 1).getReplay().getUsername());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The request carries the news id, the uid field, the page number and PAGE_COUNT (20); sign is
     * the MD5 of nid, HttpUrl.time() and HttpUrl.KEY joined with "$".
     */
    public void Load() {
        OkHttpUtils.post()
                .url(HttpUrl.get_replay)
                .params(HttpUrl.params(getContext()))
                .addParams("nid", arguments.getString(KEY_BD))
                .addParams("uid", uid)
                .addParams("page", "" + PAGE)
                .addParams("pagesize", "" + PAGE_COUNT)
                .addParams("sign", HttpUrl.md5(arguments.getString(KEY_BD) + "$" +HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors also stop the indicators, so the list doesn't stay stuck showing
                        // that it is loading.
                        Log.i(TAG, "onError :" + request.toString());ListViewStop();
                        if (currect_action == LOADMORE_ACTION) PAGE--;

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "评论:" + response);
                        try {
                            CommentEntity entity = gson.fromJson(response, CommentEntity.class);
                            if (entity.breturn) {
                                // A refresh leaves only page 1's rows, while a load more of page 2
                                // adds its rows after them.
                                if (currect_action == REFRESH_ACTION)
                                    commentInfos.clear();
                                commentInfos.addAll(entity.getObject().getList());
                                commentAdapter.notifyDataSetChanged();
                            }
                            // The indicators stop after any reply, whether or not breturn is set or
                            // it parses.
                            ListViewStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ListViewStop();
                        }
                    }
                });
    }

    /**
     * Builds a new popup on every tap. The fourth constructor argument makes it focusable, so the
     * EditText can take typed input, and it is shown at the R.id.main view with horizontal
     * centering. Posting needs a logged-in user and non-empty text; otherwise the code opens
     * LoginActivity or shows a "comment cannot be empty" toast.
     */
    private void PopupWindow(final String name) {
        mPopView = LayoutInflater.from(getContext()).inflate(R.layout.write_comment_layout, null);
        mPopupWindow = new PopupWindow(mPopView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        mPopupWindow.showAtLocation((View) mview.findViewById(R.id.main),
                Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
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
                if (DBTools.getDBTools(getContext()).isLogin()) {
                    // Because the field is prefilled with the reply tag below, this check only
                    // catches text that the user has fully deleted.
                    if (TextUtils.isEmpty(comment_edit.getText())) {
                        Toast("评论不能为空");
                    } else {
                        post();
                    }
                } else
                    startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });

        comment_edit = (EditText) mPopView.findViewById(R.id.comment_edit);
        // The tag reads "Reply: name" inside Chinese brackets, and it stays part of the posted
        // value unless the user removes it.
        comment_edit.setText("【回复："+name+"】");
        comment_edit.requestFocus();

    }
    /**
     * Here sign also includes uid: it is the MD5 of nid, uid, HttpUrl.time() and HttpUrl.KEY
     * joined with "$". A successful reply shows a toast and calls onRefresh, which reloads page 1
     * after the 2000 ms delay; a rejected one shows the server's errorinfo. The popup is dismissed
     * after any reply that parses, but it stays open on a network error.
     */
    public void post() {
        OkHttpUtils.post()
                .url(HttpUrl.get_replay_save)
                .params(HttpUrl.params(getContext()))
                .addParams("nid", arguments.getString(KEY_BD))
                .addParams("uid", uid)
                .addParams("value",comment_edit.getText().toString())
                .addParams("quoteid", quoteid)
                .addParams("sign", HttpUrl.md5(arguments.getString(KEY_BD) +"$"+uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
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
                            JSONObject obj=new JSONObject(response);
                            // optBoolean yields false when breturn is missing, so such replies
                            // take the error branch.
                            if (obj.optBoolean("breturn")){
                                Toast("发表评论成功");
                                onRefresh();
                            } else
                            Toast(""+obj.optString("errorinfo"));
                            mPopupWindow.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
