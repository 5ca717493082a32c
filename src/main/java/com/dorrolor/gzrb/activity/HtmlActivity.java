/*
 * Shows the page given by the "url" extra in a WebView with JavaScript on. The back icon closes
 * the screen, and a non-empty "title" extra replaces the top bar text.
 */
package com.dorrolor.gzrb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 网页页面：显示extra "url"，标题取extra "title"（可以没有）。
 */
public class HtmlActivity extends BaseActivity {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.webview)
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        // Injection must follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        x.view().inject(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        // An empty or missing title keeps whatever text the layout gives the top bar.
        if (!TextUtils.isEmpty(title))
            topbar_title.setText(title);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            // Returning false lets this WebView load each clicked link itself instead of handing
            // it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接都在本页面内打开
                return false;
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
