/*
 * Loads the page named by the launching intent's "url" extra into the layout's WebView, with the
 * base context passed through LocaleHelper.setLocale before it is attached.
 */
package com.dp.matkaking;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a market's chart page (the "url" extra) in a web view.
 */
public class ChartWebViewActivity extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_webview);
        WebView webView = findViewById(R.id.chart_webview);
        // A plain WebViewClient makes the WebView load the links tapped on the chart page itself
        // rather than hand them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
