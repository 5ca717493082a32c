/*
 * Shows one news item's pictures in a swipeable pager and lets a logged-in reader like, collect,
 * comment on and share it. onCreate wires the click handlers and then starts three independent
 * jobs. Check() asks the server whether this user already liked and collected the item.
 * LoadDetail() fetches the detail, whose picture list feeds Load() and the pager adapter. A
 * background thread prepares IMAGE_PATH for sharing. The comment popup, post() and showShare()
 * rely on state filled in earlier (comment_edit, mPopupWindow, NewsDetail), and every request is
 * signed by joining values with "$" and passing the result to HttpUrl.md5.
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
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.NewsDetail;
import com.dorrolor.gzrb.bean.NewsDetailEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.fragment.NewsPicDetailFragment;
import com.dorrolor.gzrb.http.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 图集
 */
public class NewsPicDetailActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewpager;
    private TextView count;
    @ViewInject(R.id.dianzan)
    ImageView dianzan;
    @ViewInject(R.id.shoucang)
    ImageView shoucang;
    /**
     * Picture entries from the last successful LoadDetail. This is null until then, so Load() and
     * MyAdapter must not run before it is set.
     */
    private List<NewsDetailEntity.PicList> imageSources;
    @ViewInject(R.id.pinglun)
    ImageView pinglun;
    @ViewInject(R.id.fenxiao)
    ImageView fenxiao;
    private ImageView back;

    private TextView btn_cancel;
    ImageView post2;
    private PopupWindow mPopupWindow;
    private View mPopView;
    String newsid;
    @ViewInject(R.id.xiepinglun)
    TextView xiepinglun;
    private EditText comment_edit;
    @ViewInject(R.id.tv_dianzannum)
    TextView tv_dianzannum;
    @ViewInject(R.id.view_dianzan)
    View view_dianzan;
    /**
     * imagePath
     */
    public String IMAGE_PATH;

    /**
     * imageFileName
     */
    private final String FILE_NAME = "gzrb_share.png";


    /**
     * Created on the first showShare call and reused afterwards, so the copy button and its
     * listener are set up only once.
     */
    OnekeyShare oks;

    /**
     * Inside this class the name refers to this field, not the type. It stays null until
     * LoadDetail succeeds, and the fenxiao click is ignored while it is null.
     */
    NewsDetail NewsDetail;
    ClipboardManager cm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_set_layout);
        x.view().inject(this);
        // Item id used by every request in this class and passed on to CommentActivity.
        newsid = getIntent().getStringExtra("newsid");
        back = (ImageView) findViewById(R.id.iv_back);
        count = (TextView) findViewById(R.id.count);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        view_dianzan.setOnClickListener(this);
        shoucang.setOnClickListener(this);
        pinglun.setOnClickListener(this);
        xiepinglun.setOnClickListener(this);
        fenxiao.setOnClickListener(this);
        back.setOnClickListener(this);
        // Both calls send asynchronous requests, so their order does not matter; the pager is
        // filled only when LoadDetail's response arrives.
        Check();
        LoadDetail();
        // Writing the fallback share image touches storage, so it runs off the main thread and
        // sets IMAGE_PATH some time later.
        new Thread() {
            @Override
            public void run() {
                initImagePath();
            }
        }.start();
    }

    /**
     * Must run only after imageSources is assigned, as LoadDetail does. The counter is 1-based:
     * with an index extra of 2 and 5 pictures it shows "3/5". A repeat call, as after a successful
     * Dianzan, sets a fresh adapter and jumps back to the index from the intent.
     */
    public void Load() {
        viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        final int index = getIntent().getIntExtra("index", 0);
        count.setText(String.format("%d/%d", index + 1, imageSources.size()));
        viewpager.setCurrentItem(index);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                count.setText(String.format("%d/%d", position + 1, imageSources.size()));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds one NewsPicDetailFragment per picture entry. FragmentPagerAdapter keeps fragments it
     * has created, so getItem runs once per position for a given adapter.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return NewsPicDetailFragment.newInstance(imageSources.get(position));
        }

        @Override
        public int getCount() {
            return imageSources.size();
        }

    }

    /**
     * Actions that need a user check DBTools for a login and otherwise open LoginActivity.
     * btn_cancel and post2 reach this method only after PopupWindow() has attached this listener
     * to them.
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
                    PopupWindow();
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
            case R.id.fenxiao:
                if (NewsDetail != null) showShare();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.post2:

                if (DBTools.getDBTools(context).isLogin()) {
                    // An empty comment only shows a toast and returns, leaving the popup open.
                    if (TextUtils.isEmpty(comment_edit.getText())) {
                        Toast("评论不能为空");
                        return;
                    }
                    post(newsid);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Here the sign joins newsid, HttpUrl.time() and HttpUrl.KEY, without uid. On breturn the
     * response sets NewsDetail, the like count and imageSources, then calls Load(). Any exception
     * in parsing or in Load is caught and logged, so the pager keeps whatever it showed before.
     */
    public void LoadDetail() {
        OkHttpUtils.get().url(HttpUrl.get_news_getdetail_id)
                .params(HttpUrl.params(context))
                .addParams("id", newsid)
                .addParams("uid", uid)
                .addParams("sign", HttpUrl.md5(newsid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
            }

            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                Log.i(TAG, "图集 :" + response);
                return super.parseNetworkResponse(response);
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "图集 :" + response);
                try {
                    NewsDetailEntity fromJson = gson.fromJson(response, NewsDetailEntity.class);
                    if (fromJson.breturn) {
                        NewsDetail = fromJson.getObject().getNews();
                        tv_dianzannum.setText("" + NewsDetail.getPraise());
                        imageSources = fromJson.getObject().getRollList();
                        Log.i("wuli", "imageSources=" + imageSources.size());
                        Load();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects the quoted value after each `src =` (with one space before the equals sign),
     * matched case-insensitively and across lines. Only values ending in ".jpg" or ".png" are
     * kept. For `<img SRC ="a.png"><img src ="b.gif">` it returns just "a.png". The suffix test is
     * case-sensitive, so "c.JPG" is dropped.
     */
    public static ArrayList<String> getHtmlImageUrl(String htmlSource) {
        ArrayList<String> urls = new ArrayList<String>();
        Pattern p = Pattern.compile("src =\"([^\"]*)\"", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(htmlSource);
        while (m.find()) {
            String group = m.group(1);
            if (group.endsWith(".jpg") || group.endsWith(".png")) {
                urls.add(group);
            }
        }

        return urls;

    }

    /**
     * Sends two independent POSTs. Each response switches its icon on only when "object" is "1",
     * so any other answer, an error or an unparsable body leaves the layout's default image.
     */
    public void Check() {
        OkHttpUtils.post().url(HttpUrl.get_news_praise_check)
                .addParams("platform", "2")
                .addParams("nid", newsid)
                .addParams("uid", uid)
                .addParams("times", HttpUrl.time())
                .addParams("sign", HttpUrl.md5(newsid + "$" + uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, " 判断是否点赞:" + response);
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optString("object").equals("1")) {
                        dianzan.setImageResource(R.mipmap.dianzan);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        OkHttpUtils.post().url(HttpUrl.get_news_collection_check)
                .addParams("platform", "2")
                .addParams("nid", newsid)
                .addParams("uid", uid)
                .addParams("type", "1")
                .addParams("times", HttpUrl.time())
                .addParams("sign", HttpUrl.md5(newsid + "$" + uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, " 判断是否收藏:" + response);
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optString("object").equals("1")) {
                        shoucang.setImageResource(R.mipmap.shoucang2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On breturn the icon changes and LoadDetail runs again, so tv_dianzannum shows the new count;
     * this also rebuilds the pager. Otherwise the server's errorinfo is shown.
     */
    public void Dianzan() {
        OkHttpUtils.post().url(HttpUrl.get_praise)
                .addParams("platform", "2")
                .addParams("nid", newsid)
                .addParams("uid", uid)
                .addParams("times", HttpUrl.time())
                .addParams("sign", HttpUrl.md5(newsid + "$" + uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "点赞:" + response);
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optBoolean("breturn")) {
                        dianzan.setImageResource(R.mipmap.dianzan);
                        LoadDetail();
                    } else
                        Toast("" + j.optString("errorinfo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Uses the same parameters as the collection query in Check, including type "1". Success only
     * changes the icon, and failure shows errorinfo.
     */
    public void shoucang() {
        OkHttpUtils.post().url(HttpUrl.get_collection)
                .addParams("platform", "2")
                .addParams("nid", newsid)
                .addParams("uid", uid)
                .addParams("type", "1")
                .addParams("times", HttpUrl.time())
                .addParams("sign", HttpUrl.md5(newsid + "$" + uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, " 收藏:" + response);

                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optBoolean("breturn")) {
                        shoucang.setImageResource(R.mipmap.shoucang2);
                    } else
                        Toast("" + j.optString("errorinfo"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Inflates a new comment view on each call, so comment_edit, btn_cancel and post2 always refer
     * to the latest popup.
     */
    private void PopupWindow() {
        mPopView = LayoutInflater.from(this).inflate(
                R.layout.write_comment_layout, null);
        // Making the popup focusable lets the EditText receive keyboard input.
        mPopupWindow = new PopupWindow(mPopView,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);// 最后一个参数是否获取焦点.    true
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // With INPUT_METHOD_NEEDED and ADJUST_RESIZE, the soft keyboard is allowed to show for the
        // popup and the layout resizes around it.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#ffffff")));
        mPopupWindow.showAtLocation((View) findViewById(R.id.main),
                Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.update();
        btn_cancel = (TextView) mPopView.findViewById(R.id.btn_cancel);
        post2 = (ImageView) mPopView.findViewById(R.id.post2);
        btn_cancel.setOnClickListener(this);
        post2.setOnClickListener(this);

        comment_edit = (EditText) mPopView.findViewById(R.id.comment_edit);
        comment_edit.requestFocus();
    }

    /**
     * Sends comment_edit's current text. The popup is dismissed after any parsed response, success
     * or not, but stays open on a network error or an unparsable body.
     */
    public void post(String newsid) {
        OkHttpUtils.post().url(HttpUrl.get_replay_save)
                .addParams("platform", "2")
                .addParams("nid", newsid)
                .addParams("uid", uid)
                .addParams("value", comment_edit.getText().toString())
                .addParams("times", HttpUrl.time())
                .addParams("sign", HttpUrl.md5(newsid + "$" + uid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "发表评论:" + response);
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optBoolean("breturn")) {
                        Toast("发表评论成功");
                    } else
                        Toast("" + j.optString("errorinfo"));
                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showShare() {
        // Read on every call, so the title, text and URLs below follow the latest NewsDetail.
        final String extShareurl = NewsDetail.getExt_shareurl();

        final String sharePic = NewsDetail.getExt_sharepic();
        // The copy listener is built only here and captures extShareurl from the call that created
        // oks; later calls do not replace it.
        if (oks == null) {
            oks = new OnekeyShare();
            cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.copy_url);
            String label = "复制";
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    ClipData clip = ClipData.newPlainText(extShareurl, extShareurl);
                    cm.setPrimaryClip(clip);
                    Toast("复制成功");
                }
            };
            oks.setCustomerLogo(logo, label, listener);
        }
        oks.setTitle(NewsDetail.getTitle());
        if (extShareurl != null && !"".equals(extShareurl))
            oks.setTitleUrl(extShareurl);
        if (!TextUtils.isEmpty(NewsDetail.getSummary())) {
            oks.setText(Html.fromHtml(NewsDetail.getSummary()).toString());
        } else {
            oks.setText(Html.fromHtml(NewsDetail.getTitle()).toString());
        }

        // A share picture from the server takes priority. Otherwise the local logo file is used,
        // and its path is null if initImagePath has not finished or has failed.
        if (sharePic != null && !"".equals(sharePic))
            oks.setImageUrl(sharePic);
        else
            oks.setImagePath(IMAGE_PATH);
        if (extShareurl != null && !"".equals(extShareurl))
            oks.setUrl(extShareurl);


        oks.setSite(getString(R.string.app_name));
        // Unlike setTitleUrl and setUrl, this is set even when the share URL is null or empty.
        oks.setSiteUrl(NewsDetail.getExt_shareurl());

        oks.setSilent(false);
        //启动分享GUI
        oks.show(this);
    }

    /**
     * 初始化imagePath
     */
    private void initImagePath() {
        // External storage is chosen when it is mounted and its directory exists; otherwise the
        // app's files directory is used, giving for example ".../files/gzrb_share.png". The logo
        // is written only when the file is missing, so an existing file is kept as it is. Any
        // Throwable clears IMAGE_PATH, so showShare then passes null.
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FILE_NAME;
            } else {
                IMAGE_PATH = getApplication().getFilesDir().getAbsolutePath() + File.separator + FILE_NAME;
            }
            File file = new File(IMAGE_PATH);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            IMAGE_PATH = null;
        }
    }

}
