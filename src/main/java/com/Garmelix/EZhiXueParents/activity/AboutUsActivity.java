/*
 * Shows the installed version name under a fixed title, with a back button that closes the screen
 * and a feedback row that opens FeedbackActivity.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;

/**
 * 关于我们：应用名称、版本，意见反馈入口
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        ((TextView) findViewById(R.id.middle_title)).setText("关于我们");
        try {
            // versionName is read from the installed package. If the lookup fails, the version
            // text keeps whatever the layout defines.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.left_layout_back).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids are registered as click targets in onCreate; any other view id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }
}
