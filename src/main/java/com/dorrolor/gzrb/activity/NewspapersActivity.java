/*
 * Fetches a page address from the server and shows it in a JavaScript-enabled WebView under a
 * fixed top-bar title. onCreate injects the views, sets up the WebView and calls Load(), whose
 * response loads the URL of the first entry in the returned list.
 */
package com.dorrolor.gzrb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.NewspapersEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewspapersActivity extends BaseActivity {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.webview)
    WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspapers);
        x.view().inject(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topbar_title.setText("微报纸");
        topbar_title.setTextColor(getResources().getColor(R.color.newstitle));
        //设置默认字体编码
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Scripts on the loaded page run because this flag is on.
        webview.getSettings().setJavaScriptEnabled(true);
        Load();
        webview.setWebViewClient(new WebViewClient()
        {
            // Returning false keeps every followed link inside this WebView instead of passing it
            // to another app.
            public boolean shouldOverrideUrlLoading(WebView webview,String url)
            {
                return false;
            }
        });

    }

    /**
     * The sign joins only HttpUrl.time() and HttpUrl.KEY. An empty list or a missing object throws
     * inside the try and is only logged, which leaves the page blank.
     */
    public void Load() {
        OkHttpUtils.post()
                .url(HttpUrl.get_epaperinfo)
                .params(HttpUrl.params(context))
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "电子报:" + response);

                try {

                    NewspapersEntity fromJson = gson.fromJson(response, NewspapersEntity.class);
                    if (fromJson.breturn) {
                        webview.loadUrl(fromJson.getObject().get(0).getUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
