/*
 * Opens the attachment address passed in the intent inside an embedded WebView; the title-bar back
 * area closes the screen.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;

/**
 * 附件在线预览：在网页里打开服务器的预览地址（extra "url"）
 */
public class EnclosurePreviewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enclosurepreview);
        ((TextView) findViewById(R.id.middle_title)).setText("预览");
        findViewById(R.id.left_layout_back).setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.wv_preview);
        // JavaScript is off by default in a WebView, so script-driven preview pages would not
        // render without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links and redirects inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_layout_back) {
            finish();
        }
    }
}
