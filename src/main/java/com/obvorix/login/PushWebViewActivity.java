/*
 * Shows the page whose address comes in the url extra of the starting intent, inside a WebView.
 */
package com.obvorix.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvorix.BaseActivity;
import com.obvorix.R;

public class PushWebViewActivity extends BaseActivity {

    private WebView webview_push;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_web_view);
        webview_push = (WebView) findViewById(R.id.webview_push);
        webview_push.loadUrl(getIntent().getStringExtra("url"));
        // Makes links clicked in the page load in this same WebView; it is set after the first
        // load has started.
        webview_push.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
