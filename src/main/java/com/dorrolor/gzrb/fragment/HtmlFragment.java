/*
 * Shows the page named by the "url" argument in a WebView with JavaScript on and UTF-8 as the
 * default text encoding. Clicked links stay inside that WebView.
 */
package com.dorrolor.gzrb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseFragment;

/**
 * 新闻详情里的网页类新闻，显示参数 "url" 的网页。
 */
public class HtmlFragment extends BaseFragment {
    WebView webview;

    public HtmlFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_html, container, false);
        webview = (WebView) mview.findViewById(R.id.webview);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript is off by default in a WebView; pages that need scripts would not run without
        // this line.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            // Returning false lets this WebView go on loading each clicked URL instead of handing
            // it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接都在本页面内打开
                return false;
            }
        });
        // Needs arguments with "url"; a fragment created without arguments gets null from
        // getArguments and this line throws.
        webview.loadUrl(getArguments().getString("url"));
        return mview;
    }
}
