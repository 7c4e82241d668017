/*
 * Hosts a WebView for a url passed in the intent, with a toolbar title and an optional confirm
 * button. onCreate sets up the toolbar, then initWebView configures the settings and clients, and
 * only then is the url normalized and loaded through App.serverUrl. A chrome client mirrors page
 * progress into a progress bar. A finished page whose url contains a particular host string is
 * also handed to another app through ACTION_VIEW. Back steps through WebView history before
 * closing.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.App;
import com.evnerel.ownersapp.ui.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private WebSettings settings;

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar= (ProgressBar) findViewById(R.id.webview_progressbar);
        settings = webView.getSettings();

        // 设置webview可以加载JS
        settings.setJavaScriptEnabled(true);
        // 启用DOM存储,不允许访问本地文件
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        // A wide viewport combined with overview mode lets pages laid out for wide screens fit the
        // screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This is a plain substring test on the whole url. The WebView keeps its page, and
                // the intent opens the same address in another view.
                if(url.contains("bwfapiao.com")){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegates to the default, so links keep loading inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // The bar is made visible on every update and hidden when progress reaches 100, so
                // each new load shows it again.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(i);
                if(i==100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when no earlier page is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String title = getIntent().getStringExtra("title");
        // showRightBtn defaults to false when the extra is absent.
        final boolean showRightBtn = getIntent().getBooleanExtra("showRightBtn", false);
        initToolbar(title, true);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            // The navigation icon closes the whole activity instead of going back a page.
            toolbar.setNavigationIcon(R.mipmap.ic_webview_close);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        if(showRightBtn) {
            setTextButton("确认完成", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Result code 1 tells the caller that the confirm button was pressed.
                    WebViewActivity.this.setResult(1);
                    WebViewActivity.this.finish();
                }
            });
        }
        initWebView();
        url = getIntent().getStringExtra("url");
        // 不带协议前缀的地址补上http://
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            url = "http://" + url;
        }
        Log.i("JsonPostRequest", "url = " + url);
        webView.loadUrl(App.serverUrl(url));
    }

}
