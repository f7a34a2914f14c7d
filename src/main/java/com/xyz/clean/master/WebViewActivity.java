/*
 * Shows a web page in a WebView with its title. start() builds the intent, so the "title" and
 * "url" extras always match what onCreate reads.
 */
package com.xyz.clean.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.xyz.clean.master.base.BaseActivity;

/**
 * A web page with its title in the toolbar.
 */
public class WebViewActivity extends BaseActivity {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.setContentView makes the layout's toolbar the action bar, which is why
        // setTitle below appears in it. getBannerOid is not overridden, so no banner loads.
        setContentView(R.layout.activity_web_view);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
