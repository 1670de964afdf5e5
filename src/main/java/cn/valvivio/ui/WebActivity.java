/*
 * Loads the page from the intent's url extra in a WebView with JavaScript on, and follows links
 * inside the view. A progress bar shows until loading reaches 100. Back steps through the page
 * history first. Once there is none, or when the back bar is tapped, it starts BossActivity with
 * "update" set to "pay" and finishes.
 */
package cn.valvivio.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.valvivio.widget.CustomToast;

/**
 * Shows the payment page given in the "url" extra. Leaving it returns to the 财务中心 tab of
 * BossActivity.
 */
public class WebActivity extends AppCompatActivity {
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // A missing or empty url ends the screen before any layout is set. mWebView then stays
        // null, which is why onBackPressed checks it.
        if (url == null || url.equals("")) {
            CustomToast.showToast(getApplicationContext(), "支付地址无效，请稍候重试", 1500);
            finish();
            return;
        }
        setContentView(R.layout.activity_web);
        findViewById(R.id.LyBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the WebView instead of a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and reappears below it, so a later navigation shows it
                // again.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // With no history left, back opens BossActivity instead of returning to the screen
            // underneath.
            leave();
        }
    }

    private void leave() {
        Intent intent = new Intent(this, BossActivity.class);
        intent.putExtra("update", "pay");
        startActivity(intent);
        finish();
    }
}
