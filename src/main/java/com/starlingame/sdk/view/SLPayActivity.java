package com.starlingame.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.starlingame.sdk.utils.CryptoUtil;

import app.remote.ServerApi;

/**
 * The in-app pay page: shows the server's pay page for the query PayLauncher puts in the intent.
 */
public class SLPayActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        load(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // PayLauncher starts this screen SINGLE_TOP, so a later order arrives here.
        super.onNewIntent(intent);
        setIntent(intent);
        load(intent);
    }

    private void load(Intent intent) {
        webView.loadUrl(ServerApi.getBaseUrl() + "?" + intent.getStringExtra(CryptoUtil.decrypt("adat")));
    }
}
