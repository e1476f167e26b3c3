/*
 * Page that loads a URL into a WebView under a title bar, taking the URL and title from getPageUrl
 * and getPageTitle so subclasses can change where they come from.
 */
package cn.cyrenia.vertify.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.welrotra.ckj20000888.R;

/**
 * 网页页面：在标题栏下打开 urlStr，标题为 title
 */
public class PushWebView extends Activity {

    public WebView webView;
    public TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_webview);
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webview_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // Both getters run during onCreate, so overrides may only use what is available at that
        // point, such as the intent.
        titleView.setText(getPageTitle());
        webView.loadUrl(getPageUrl());
    }

    public String getPageUrl() {
        return getIntent().getStringExtra("urlStr");
    }

    public String getPageTitle() {
        return getIntent().getStringExtra("title");
    }
}
