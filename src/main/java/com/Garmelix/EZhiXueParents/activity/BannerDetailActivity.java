/*
 * Shows a banner's title and its HTML body, both taken from the launching intent, in a WebView,
 * and appends a video element when a videoUrl extra is present.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;

/**
 * 轮播图详情：标题和图文内容（content_html），有视频时附在内容后
 */
public class BannerDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bannerdetail);
        ((TextView) findViewById(R.id.middle_title)).setText("详情");
        findViewById(R.id.left_layout_back).setOnClickListener(this);
        TextViewUtils.setText((TextView) findViewById(R.id.tv_title), getIntent().getStringExtra("title"), "");
        String html = getIntent().getStringExtra("content_html");
        String videoUrl = getIntent().getStringExtra("videoUrl");
        // Only a non-empty videoUrl adds the tag. A null body first becomes "", so the page never
        // starts with "null". Example: body "<p>a</p>" and url "v.mp4" give "<p>a</p><video
        // src="v.mp4" controls width="100%"></video>".
        if (!TextUtils.isEmpty(videoUrl)) {
            html = (html == null ? "" : html) + "<video src=\"" + videoUrl + "\" controls width=\"100%\"></video>";
        }
        WebView webView = (WebView) findViewById(R.id.wv_content);
        // With a null base URL, the page loads as about:blank. Null content is shown as an empty
        // page.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_layout_back) {
            finish();
        }
    }
}
