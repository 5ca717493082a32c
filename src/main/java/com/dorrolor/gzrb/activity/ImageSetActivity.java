/*
 * Shows a swipeable gallery of image URLs, one ShowImageFragment per page, with a "current/total"
 * counter above it. onCreate takes newsid and the imageSources list from the intent and calls
 * Load. Load installs the adapter, jumps to the starting index and keeps the counter in step as
 * pages change. LoadDetail instead fetches a news item by newsid, pulls its .jpg and .png URLs out
 * of the HTML body with getHtmlImageUrl, and calls Load again with that list.
 */
package com.dorrolor.gzrb.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.NewsDetail;
import com.dorrolor.gzrb.bean.NewsDetailEntity;
import com.dorrolor.gzrb.fragment.ShowImageFragment;
import com.dorrolor.gzrb.http.HttpUrl;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageSetActivity extends BaseActivity implements View.OnClickListener {


    private ImageView back;

    private TextView count;
    View tuji;
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_set_layout);
        newsid=getIntent().getStringExtra("newsid");
        back = (ImageView) findViewById(R.id.iv_back);
        count = (TextView) findViewById(R.id.count);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tuji=findViewById(R.id.linearLayout);
        tuji.setVisibility(View.GONE);
        // Load calls imageSources.size() at once, so the intent must carry this extra or Load
        // throws.
        imageSources = (ArrayList<String>) getIntent().getSerializableExtra("imageSources");
        Load();
    }

    public void Load(){
        viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The start page defaults to 0; with index 2 and five images the counter reads "3/5".
        int index = getIntent().getIntExtra("index", 0);
        count.setText(String.format("%d/%d", (index + 1), imageSources.size()));
        // The adapter is set first so the pager knows its page count before the jump.
        viewpager.setCurrentItem(index);
        back.setOnClickListener(this);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, hence the +1: the fourth of five pages shows "4/5".
                count.setText(String.format("%d/%d", (position + 1), imageSources.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Only the back button registers this listener, so this is the only case handled.
            case R.id.iv_back:
                finish();

                break;
        }
    }
    private ArrayList<String> imageSources;
    String  newsid;
    public void LoadDetail(){
        // The POST carries the news id, and the sign is the md5 of newsid, time and KEY joined by
        // "$".
        OkHttpUtils.post().url(HttpUrl.get_news_getdetail_id).params(HttpUrl.params(context)).addParams("id", newsid).addParams("uid",uid)
                .addParams("sign",HttpUrl.md5(newsid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG,"onError :"+request.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            NewsDetailEntity fromJson = gson.fromJson(response, NewsDetailEntity.class);
                            // Gson returns null for an empty body, and the resulting exception
                            // lands in the catch below, leaving the current gallery in place.
                            if (fromJson.breturn) {
                                NewsDetail newsDetail = fromJson.getObject().getNews();
                                imageSources =getHtmlImageUrl(newsDetail.getDetail());
                                // Load builds a new adapter, so the pager rereads the replaced
                                // imageSources list and resets the counter.
                                Load();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /*
    * 获取htnl 片段中的图片路径
    * */
    public static ArrayList<String> getHtmlImageUrl(String htmlSource) {

        ArrayList<String> urls = new ArrayList<>();

        // Matches the literal text src =" with one space before the equals sign and captures the
        // quoted value; CASE_INSENSITIVE also accepts SRC =. For example <img src ="a/b.png">
        // yields a/b.png, while src="a/b.png" with no space does not match.
        Pattern p = Pattern.compile("src =\"([^\"]*)\"", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher m = p.matcher(htmlSource);


        while (m.find()) {
           String group = m.group(1);

            // The suffix check is case-sensitive and needs the URL to end right there, so ".JPG",
            // ".jpeg" or a URL with a query string is skipped; with no matches the list is empty.
            if (group.endsWith(".jpg") || group.endsWith(".png")) {
                urls.add(group);

            }
        }
        return urls;
    }
    /**
     * getCount and getItem read the activity's imageSources field each time, so the page count
     * follows whatever list was last assigned before the adapter was set.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from the URL at the same index in imageSources.
            return ShowImageFragment.newInstance(imageSources.get(position));
        }

        @Override
        public int getCount() {
            return imageSources.size();
        }
    }
}
