/*
 * Shows one news item chosen by the "newsid" intent extra and wires up the bar of actions around
 * it. LoadDetail fetches the item from one of two endpoints, picked by whether the "gongzhonghao"
 * extra is empty. On success it stores NewsDetail and calls initData, which puts the matching
 * content fragment into content_layout. Clicks on the bottom bar, the top bar and both popups all
 * go through the single onClick switch. That switch opens the comment list, the comment popup
 * (sent by post), the Dianzan and shoucang requests, sharing, and the font and theme popup. The
 * two popups share mPopupWindow and mPopView, and quoteid carries the id of a comment being
 * replied to from the fragment callback into post.
 */
package com.dorrolor.gzrb.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.NewsDetail;
import com.dorrolor.gzrb.bean.NewsDetailEntity;
import com.dorrolor.gzrb.colorUi.util.ColorUiUtil;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.fragment.HtmlFragment;
import com.dorrolor.gzrb.fragment.NewsDetailFragment;
import com.dorrolor.gzrb.fragment.SpecialFragment;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.SPUtils;
import com.dorrolor.gzrb.utils.Utils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tv.danmaku.ijk.media.widget.VideoPlayBase;

/**
 * One onClick serves the views from activity_news_detail and the views built inside the popups
 * (btn_cancel, post2, kaiguan), so each case is chosen only by view id.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These views are filled by x.view().inject(this) in onCreate and stay null until then, so
     * nothing may touch them before that call.
     */
    @ViewInject(R.id.pinglun)
    ImageView pinglun;
    @ViewInject(R.id.dianzan)
    ImageView dianzan;
    @ViewInject(R.id.shoucang)
    ImageView shoucang;
    @ViewInject(R.id.fenxiang)
    ImageView fenxiang;
    @ViewInject(R.id.fenxiao)
    ImageView fenxiao;
    @ViewInject(R.id.xiepinglun)
    TextView xiepinglun;
    @ViewInject(R.id.topbar_fenxiao)
    ImageView topbar_fenxiao;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.iv_font)
    ImageView iv_font;
    @ViewInject(R.id.tv_dianzannum)
    TextView tv_dianzannum;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.view_dianzan)
    View view_dianzan;

    /**
     * Taken from the intent in onCreate and sent as "nid" or "id" in every request; it is also the
     * first part of most request signatures.
     */
    String newsid;
    /**
     * Re-read from a newly inflated layout each time the comment popup opens; post re-enables it
     * once a reply arrives.
     */
    ImageView post2;

    /**
     * The SpecialFragment, NewsDetailFragment and htmlFragment fields are assigned only by
     * initData and setFontSize, which put exactly one of them into content_layout per call.
     */
    SpecialFragment SpecialFragment;
    /**
     * Obtained through VideoPlayBase.getInstance in onCreate and only paused here, on the back
     * button and in onBackPressed.
     */
    VideoPlayBase videoPlayBase;
    NewsDetailFragment NewsDetailFragment;
    HtmlFragment htmlFragment;
    /**
     * Created on the first showShare call and reused on later calls, so the copy button is only
     * added once.
     */
    OnekeyShare oks;
    ClipboardManager cm;
    /**
     * Shared by the comment popup and the size popup; each open replaces it, so btn_cancel and the
     * post response dismiss whichever popup was built last.
     */
    private PopupWindow mPopupWindow;
    private View mPopView;
    private EditText comment_edit;
    private RelativeLayout mCanversLayout;
    /**
     * setsize_bg, view_bg, kaiguan and seekBar1 are assigned only in PopupWindowSize. The kaiguan
     * case and setFontSize rely on that popup having been opened first.
     */
    View setsize_bg, view_bg;
    private TextView btn_cancel;
    ImageView kaiguan;
    SeekBar seekBar1;
    /**
     * The "" default is overwritten in onCreate by the intent extra, which may be null. LoadDetail
     * tests it with TextUtils.isEmpty, so null and "" both take the plain-detail branch.
     */
    String gongzhonghao = "";
    /**
     * Holds the id of the comment being replied to, or "" for a new comment. It is set by the
     * fragment callback, cleared before a fresh comment and after a successful post, and sent as
     * "quoteid".
     */
    String quoteid = "";

    /**
     * Null until LoadDetail succeeds, which is why the share and theme cases check it before use.
     */
    private NewsDetail NewsDetail;

    /**
     * The extras are read before init because LoadDetail uses newsid and gongzhonghao. Injection
     * must also come before init, which dereferences the injected views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        ShareSDK.initSDK(this);
        newsid = getIntent().getStringExtra("newsid");
        gongzhonghao = getIntent().getStringExtra("gongzhonghao");
        x.view().inject(this);
        videoPlayBase = VideoPlayBase.getInstance(this);
        init();

    }


    /**
     * Registers the click listeners and starts loading. Check runs only for a logged-in user
     * because its requests carry uid; LoadDetail always runs, and its reply later triggers
     * initData.
     */
    public void init() {
        iv_font.setVisibility(View.VISIBLE);
        topbar_title.setText("新闻");
        topbar_title.setTextColor(getResources().getColor(R.color.newstitle));
        iv_font.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        view_dianzan.setOnClickListener(this);
        shoucang.setOnClickListener(this);
        pinglun.setOnClickListener(this);
        xiepinglun.setOnClickListener(this);
        fenxiang.setOnClickListener(this);
        iv_font.setOnClickListener(this);
        topbar_fenxiao.setOnClickListener(this);
        if (DBTools.getDBTools(context).isLogin()) {
            Check();
        }
        LoadDetail();
    }


    /**
     * Precondition: NewsDetail and its news type are non-null. Type "6" shows SpecialFragment,
     * types "9", "4" and "8" show HtmlFragment with the link URL, and any other type shows
     * NewsDetailFragment. Each call replaces the fragment already in content_layout.
     */
    private void initData() {
        // newsid and gongzhonghao go to all three fragment types, so each can do its own loading.
        Bundle bd = new Bundle();
        bd.putString("newsid", newsid);
        bd.putString("gongzhonghao", gongzhonghao);
        if (NewsDetail.getNewstype().equals("6")) {
            topbar_title.setText("专题");
            iv_font.setVisibility(View.GONE);
            SpecialFragment = new SpecialFragment();
            SpecialFragment.setArguments(bd);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, SpecialFragment).commit();
        } else if (NewsDetail.getNewstype().equals("9") || NewsDetail.getNewstype().equals("4") || NewsDetail.getNewstype().equals("8")) {
            bd.putString("url", NewsDetail.getLinkurl());
            htmlFragment = new HtmlFragment();
            htmlFragment.setArguments(bd);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, htmlFragment).commit();
        } else {
            // "text_fout" holds a font level from 1 to 5, default 3. The same key is read by
            // PopupWindowSize and written by setFontSize.
            int fout = (int) SPUtils.get(context, "text_fout", 3);
            bd.putInt("size", fout);
            NewsDetailFragment = new NewsDetailFragment();
            // The fragment reports the name and id of a comment to reply to. The id becomes
            // quoteid, and the name prefills the comment popup.
            NewsDetailFragment.setOnClickListener(new NewsDetailFragment.MyOnClickListener() {
                @Override
                public void onClick(String name, String id) {
                    quoteid = id;
                    PopupWindow(name);
                }
            });
            NewsDetailFragment.setArguments(bd);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, NewsDetailFragment).commit();
        }
    }


    /**
     * Every action that writes to the server (comment, Dianzan, shoucang, posting) first checks
     * DBTools login state and opens LoginActivity instead when no user is logged in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pinglun:
                Intent intent = new Intent();
                intent.putExtra("newsid", newsid);
                intent.setClass(this, CommentActivity.class);
                startActivity(intent);
                break;
            case R.id.xiepinglun:
                if (DBTools.getDBTools(context).isLogin()) {
                    // Clearing quoteid here keeps a new comment from being sent as a reply to a
                    // comment chosen earlier.
                    quoteid = "";
                    PopupWindow("");
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.view_dianzan:
                if (DBTools.getDBTools(context).isLogin()) {
                    Dianzan();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.shoucang:
                if (DBTools.getDBTools(context).isLogin()) {
                    shoucang();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.iv_back:
                // The player comes from getInstance, so it is paused before finish to stop
                // playback when the page closes.
                if (videoPlayBase != null) {
                    videoPlayBase.pause();
                }
                finish();
                break;
            case R.id.fenxiang:
                // NewsDetail is null before LoadDetail succeeds, so a share click during loading
                // does nothing.
                if (NewsDetail != null) Utils.showShare(context, NewsDetail);
                break;
            // btn_cancel exists only inside the comment popup, so this case can only fire while
            // that popup is the current mPopupWindow.
            case R.id.btn_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.kaiguan:
                // Pref "theme" is 0 for white and 1 for black, and each click flips it. The
                // current window is recoloured through ColorUiUtil, then initData replaces the
                // content fragment once NewsDetail is loaded; one built later reads the theme itself.
                if (((int) SPUtils.get(this, "theme", 0)) == 0) {
                    SPUtils.put(this, "theme", 1);
                    this.setTheme(R.style.black);
                    setsize_bg.setBackgroundResource(R.mipmap.setsize_bg_black);
                    view_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.c959595));
                    kaiguan.setImageResource(R.mipmap.guan);
                } else {
                    this.setTheme(R.style.white);
                    SPUtils.put(this, "theme", 0);
                    setsize_bg.setBackgroundResource(R.mipmap.setsize_bg);
                    view_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    kaiguan.setImageResource(R.mipmap.kai);
                }
                View rootView = getWindow().getDecorView();
                ColorUiUtil.changeTheme(rootView, getTheme());
                if (NewsDetail != null) initData();
                break;
            case R.id.iv_font:
                PopupWindowSize();
                break;
            case R.id.topbar_fenxiao:
                if (NewsDetail != null) Utils.showShare(context, NewsDetail);
                break;
            // An empty comment is rejected with a toast before any request. Otherwise the loading
            // dialog is shown here and hidden by post's callbacks.
            case R.id.post2:
                if (DBTools.getDBTools(context).isLogin()) {
                    if (TextUtils.isEmpty(comment_edit.getText())) {
                        Toast("评论不能为空");
                    } else {
                        showLoadDialog();
                        post(newsid);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * The activity finishes first, and the player is then paused so sound does not continue after
     * the page is gone.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (videoPlayBase != null) {
            videoPlayBase.pause();
        }
    }


    /**
     * Inflates a new comment layout on every call, so text typed into an earlier popup is not
     * kept. name must be non-null; "" means a fresh comment, and any other value prefills a reply
     * marker. The rl_canvers overlay is shown while the popup is up and hidden again by the
     * dismiss listener.
     */
    private void PopupWindow(String name) {
        mPopView = LayoutInflater.from(this).inflate(R.layout.write_comment_layout, null);//获取布局文件
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        // The last argument makes the popup focusable, so the EditText can take keyboard focus
        // from requestFocus below.
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCanversLayout.setVisibility(View.GONE);
            }
        });
        // A non-null background drawable also lets the popup be dismissed by touching outside it
        // or by the back key.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
//将window视图显示在activity中的某个View控件位置
        mPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.update();
        mCanversLayout.setVisibility(View.VISIBLE);//当PopupWindow显示时，就把背景（）变为可见
        btn_cancel = (TextView) mPopView.findViewById(R.id.btn_cancel);
        post2 = (ImageView) mPopView.findViewById(R.id.post2);
        btn_cancel.setOnClickListener(this);
        post2.setOnClickListener(this);
        comment_edit = (EditText) mPopView.findViewById(R.id.comment_edit);
        // Only a reply prefills the field. For example, a name "A" puts the reply marker around
        // "A" into the text, and post then sends that marker as part of "value".
        if (!name.equals("")) {
            comment_edit.setText("【回复：" + name + "】");
        }
        comment_edit.requestFocus();
    }

    /**
     * Builds the size and theme popup and shows it at the top of content_layout, 80dp lower
     * (dip2px converts 80dp to pixels for the y offset). The switch image and background are drawn
     * from the stored "theme" value, and the seek bar from the stored "text_fout" level.
     */
    private void PopupWindowSize() {
        mPopView = LayoutInflater.from(this).inflate(R.layout.popupwindow_set_size, null);//获取布局文件
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        mPopupWindow.showAtLocation((View) findViewById(R.id.content_layout), Gravity.TOP, 0, Utils.dip2px(context, 80));
        mPopupWindow.update();
        setsize_bg = mPopView.findViewById(R.id.setsize_bg);
        kaiguan = (ImageView) mPopView.findViewById(R.id.kaiguan);
        if (((int) SPUtils.get(this, "theme", 0)) == 0) {
            setsize_bg.setBackgroundResource(R.mipmap.setsize_bg);
            kaiguan.setImageResource(R.mipmap.kai);
        } else {
            setsize_bg.setBackgroundResource(R.mipmap.setsize_bg_black);
            kaiguan.setImageResource(R.mipmap.guan);
        }
        // kaiguan is clickable only after this popup exists, which guarantees that setsize_bg and
        // view_bg are set when the kaiguan case in onClick uses them.
        kaiguan.setOnClickListener(this);
        view_bg = mPopView.findViewById(R.id.view_bg);
        seekBar1 = (SeekBar) mPopView.findViewById(R.id.seekBar);
        seekBar1.setIndeterminate(false);
        showFontSize((int) SPUtils.get(context,"text_fout",3));
        // Only onStopTrackingTouch acts, so a drag stores a size and rebuilds the fragment once,
        // when the finger lifts, not at every progress step.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setFontSize(seekBar.getProgress());

            }
        });


    }

    /**
     * Maps a stored level to the centre of its seek-bar band: 1 gives 0, 2 gives 25, 3 gives 50
     * and 4 gives 75. Any other value, including 5, gives 100.
     */
    public void showFontSize(int fout) {
        if (fout ==1 ) {
            seekBar1.setProgress(0);
        } else if (fout ==2) {
            seekBar1.setProgress(25);
        } else if (fout ==3) {
            seekBar1.setProgress(50);
        } else if (fout ==4) {
            seekBar1.setProgress(75);
        } else {
            seekBar1.setProgress(100);

        }

    }

    /**
     * Buckets progress into bands 20 wide: below 20 is level 1, 20 to 39 is level 2, 40 to 59 is
     * level 3, 60 to 79 is level 4, and everything else is level 5. The bar snaps to the band
     * centre and the level is stored. For example, a release at 63 snaps to 75 and stores 4, and
     * showFontSize(4) later restores 75.
     */
    public void setFontSize(int progress) {
        Log.i("wuli", "progress=" + progress);
        Bundle bd = new Bundle();
        if (progress < 20) {
            seekBar1.setProgress(0);
            bd.putInt("size", 1);
            SPUtils.put(context, "text_fout", 1);
        } else if (progress < 40 && progress >= 20) {
            seekBar1.setProgress(25);
            bd.putInt("size", 2);
            SPUtils.put(context, "text_fout", 2);
        } else if (progress < 60 && progress >= 40) {
            seekBar1.setProgress(50);
            bd.putInt("size", 3);
            SPUtils.put(context, "text_fout", 3);
        } else if (progress < 80 && progress >= 60) {
            seekBar1.setProgress(75);
            bd.putInt("size", 4);
            SPUtils.put(context, "text_fout", 4);
        } else {
            seekBar1.setProgress(100);
            bd.putInt("size", 5);
            SPUtils.put(context, "text_fout", 5);
        }
        // A fresh Bundle is built here instead of reusing initData's, so it needs newsid and
        // gongzhonghao again next to the new size.
        bd.putString("newsid", newsid);
        bd.putString("gongzhonghao", gongzhonghao);

        // Only a text detail is rebuilt for the new size, replacing the current one. Other news
        // types keep their content, and a detail not yet built reads the stored size in initData.
        if (NewsDetailFragment == null) return;
        NewsDetailFragment = new NewsDetailFragment();
        NewsDetailFragment.setOnClickListener(new NewsDetailFragment.MyOnClickListener() {
            @Override
            public void onClick(String name, String id) {
                quoteid = id;
                PopupWindow(name);
            }
        });
        NewsDetailFragment.setArguments(bd);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, NewsDetailFragment).commit();
    }

    /**
     * Sends the comment with the common parameters from HttpUrl.params, plus nid, uid, the edit
     * text and quoteid. The sign is the md5 of newsid, uid, time and KEY joined by "$".
     * comment_edit must exist, so this runs only from the post2 click in the comment popup.
     */
    public void post(String newsid) {
        OkHttpUtils
                .post()
                .url(HttpUrl.get_replay_save)
                .params(HttpUrl.params(context))
                .addParams("nid", newsid)
                .addParams("uid", uid)
                .addParams("value", comment_edit.getText().toString())
                .addParams("quoteid", quoteid)
                .addParams("sign", HttpUrl.md5(newsid + "$" + uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    // On failure only the loading dialog is hidden; the popup stays open so the
                    // typed text can be sent again.
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                        dismissLoadDialog();
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.i(TAG, "发表评论:" + s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            // "breturn" true clears quoteid so the next comment is not a reply;
                            // otherwise the server's "errorinfo" is shown. Either way the popup
                            // and dialog close, but a body that is not JSON skips these steps.
                            if (obj.optBoolean("breturn")) {
                                quoteid = "";
                                Toast("发表评论成功");
                            } else {
                                Toast("" + obj.optString("errorinfo"));
                            }
                            post2.setEnabled(true);
                            mPopupWindow.dismiss();
                            dismissLoadDialog();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Fires two independent requests, one to the praise check and one to the collection check,
     * both signed with newsid, uid, time and KEY. Each reply only switches its own icon to the
     * filled image when "object" is "1", so they may return in any order. Any other reply leaves
     * the icon as the layout set it.
     */
    public void Check() {
        OkHttpUtils
                .post()
                .url(HttpUrl.get_news_praise_check)
                .addParams("platform", "2")
                .addParams("nid", newsid)
                .addParams("uid", uid)
                .addParams("times", HttpUrl.time())
                .addParams("sign", HttpUrl.md5(newsid + "$" + uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.i(TAG, " 判断是否点赞:" + s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.optString("object").equals("1")) {
                                dianzan.setImageResource(R.mipmap.dianzan);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        OkHttpUtils
                .post()
                .url(HttpUrl.get_news_collection_check)
                .addParams("platform", "2")
                .addParams("nid", newsid)
                .addParams("uid", uid)
                .addParams("type", "1")
                .addParams("times", HttpUrl.time())
                .addParams("sign", HttpUrl.md5(newsid + "$" + uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.i(TAG, " 判断是否收藏:" + s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.optString("object").equals("1")) {
                                shoucang.setImageResource(R.mipmap.shoucang2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Posts to get_praise. On "breturn" true the icon is filled and the count shows the loaded
     * praise plus one; for example, a loaded praise of 12 shows 13. The number comes from
     * NewsDetail, not the displayed text, so it depends on LoadDetail having succeeded.
     */
    public void Dianzan() {
        OkHttpUtils
                .post()
                .url(HttpUrl.get_praise)
                .addParams("platform", "2")
                .addParams("nid", newsid)
                .addParams("uid", uid)
                .addParams("times", HttpUrl.time())
                .addParams("sign", HttpUrl.md5(newsid + "$" + uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.i(TAG, "点赞:" + s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.optBoolean("breturn")) {
                                dianzan.setImageResource(R.mipmap.dianzan);
                                tv_dianzannum.setText((NewsDetail.getPraise() + 1) + "");
                            } else {
                                Toast("" + obj.optString("errorinfo"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts to get_collection with the same signature as Check. On success only the icon changes;
     * on refusal the server's "errorinfo" is shown as a toast.
     */
    public void shoucang() {
        OkHttpUtils
                .post()
                .url(HttpUrl.get_collection)
                .addParams("platform", "2")
                .addParams("nid", newsid)
                .addParams("uid", uid)
                .addParams("type", "1")
                .addParams("times", HttpUrl.time())
                .addParams("sign", HttpUrl.md5(newsid + "$" + uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.i(TAG, " 收藏:" + s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.optBoolean("breturn")) {
                                shoucang.setImageResource(R.mipmap.shoucang2);
                            } else {
                                Toast("" + obj.optString("errorinfo"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Picks the endpoint by gongzhonghao. A non-empty value uses get_userwebchat_news_detail,
     * signed with the md5 of time and KEY. An empty or null value uses get_news_getdetail_id,
     * signed with the md5 of newsid, time and KEY. Both replies are parsed with gson into
     * NewsDetailEntity, and on success set NewsDetail and the praise count before initData.
     */
    public void LoadDetail() {
        if (!TextUtils.isEmpty(gongzhonghao)) {
            OkHttpUtils
                    .get()
                    .url(HttpUrl.get_userwebchat_news_detail)
                    .addParams("platform", "2")
                    .addParams("id", newsid)
                    .addParams("uid", uid)
                    .addParams("times", HttpUrl.time())
                    .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i(TAG, "onError :" + request.toString());
                        }

                        // Logs the raw response and then hands it to the library's default
                        // parsing, so the body still reaches onResponse as a String.
                        @Override
                        public String parseNetworkResponse(Response response) throws IOException {
                            Log.i(TAG, "onError :" + response.toString());
                            return super.parseNetworkResponse(response);
                        }

                        @Override
                        public void onResponse(String s) {
                            Log.i(TAG, "on :" + s);
                            try {
                                // A parse failure or a missing object or news lands in the catch
                                // below and shows the generic network-error toast instead of
                                // building a fragment.
                                NewsDetailEntity NewsDetailEntity = gson.fromJson(s, NewsDetailEntity.class);
                                if (NewsDetailEntity.breturn) {
                                    NewsDetail = NewsDetailEntity.getObject().getNews();
                                    tv_dianzannum.setText(NewsDetail.getPraise() + "");
                                    initData();
                                } else {
                                    Toast("" + NewsDetailEntity.errorinfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast("网络错误，请重试");
                            }
                        }
                    });
        } else {
            OkHttpUtils
                    .get()
                    .url(HttpUrl.get_news_getdetail_id)
                    .addParams("platform", "2")
                    .addParams("id", newsid)
                    .addParams("uid", uid)
                    .addParams("times", HttpUrl.time())
                    .addParams("sign", HttpUrl.md5(newsid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i(TAG, "onError :" + request.toString());
                        }

                        @Override
                        public String parseNetworkResponse(Response response) throws IOException {
                            Log.i(TAG, "onError :" + response.toString());
                            return super.parseNetworkResponse(response);
                        }

                        @Override
                        public void onResponse(String s) {
                            try {
                                NewsDetailEntity NewsDetailEntity = gson.fromJson(s, NewsDetailEntity.class);
                                if (NewsDetailEntity.breturn) {
                                    NewsDetail = NewsDetailEntity.getObject().getNews();
                                    tv_dianzannum.setText(NewsDetail.getPraise() + "");
                                    initData();
                                } else {
                                    Toast("" + NewsDetailEntity.errorinfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast("网络错误，请重试");
                            }
                        }
                    });
        }

    }


    /**
     * Builds and opens a OnekeyShare panel for NewsDetail, which must already be loaded. On its
     * first call it adds a custom button that copies ext_shareurl to the clipboard and shows a
     * toast.
     */
    private void showShare() {

        final String extShareurl = NewsDetail.getExt_shareurl();
        if (oks == null) {
            oks = new OnekeyShare();
            cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);//得到ClipboardManager实例
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.copy_url);
            String label = "复制";
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    // 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                    ClipData mClipData = ClipData.newPlainText(extShareurl, extShareurl);
                    cm.setPrimaryClip(mClipData);
                    Toast("复制成功");
                }
            };
            oks.setCustomerLogo(logo, label, listener);
        }

        // title标题
        oks.setTitle(NewsDetail.getTitle());

        // titleUrl是标题的网络链接
        if (extShareurl != null && !"".equals(extShareurl)) {
            oks.setTitleUrl(extShareurl);
        }
        // text是分享文本
        if (!TextUtils.isEmpty(NewsDetail.getSummary())) {
            oks.setText(Html.fromHtml(NewsDetail.getSummary()).toString());
        } else {
            oks.setText(Html.fromHtml(NewsDetail.getTitle()).toString());
        }
        // The share image path comes from Utils.ShareLogo; the site name comes from the app_name
        // string resource.
        oks.setImagePath(Utils.ShareLogo(context));
        if (extShareurl != null && !"".equals(extShareurl)) {
            oks.setUrl(extShareurl);
        }
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(NewsDetail.getExt_shareurl());
        // 启动分享GUI
        oks.setSilent(false);
        oks.show(this);
    }
}
