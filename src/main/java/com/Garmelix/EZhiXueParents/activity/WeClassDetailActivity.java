/*
 * Plays one micro-lesson passed in the intent as the Parcelable extra "weClass", and shows its
 * author, title and expandable topic. onCreate finds the views, fills them from that lesson and
 * then attaches the click listeners. Filling the views also reports one view of the lesson to the
 * server, using its id and the stored token. Tapping the author photo opens ContactDetailActivity
 * for the author, while the focus button only writes a log line. The video is released when the
 * screen is paused, and the back key goes to the player first.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.WeClass;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.ExpandableTextView;
import com.Garmelix.EZhiXueParents.widget.MyJZVideoPlayerStandard;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

public class WeClassDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_topTitle;
    private MyJZVideoPlayerStandard player;
    private ImageView iv_photo;
    private TextView tv_name;
    private TextView tv_title;
    private Button btn_focus;
    private ExpandableTextView expandableTextView;
    /**
     * Set from the lesson in initData. It stays null when no "weClass" extra was passed, and that
     * value is what a photo tap sends.
     */
    public String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weclassdetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_focus.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
    }

    private void initData() {
        tv_topTitle.setText("微课详情");
        Intent intent = getIntent();
        // Without this extra the block below is skipped, so the views stay empty and no view count
        // is sent.
        WeClass weClass = intent.getParcelableExtra("weClass");
        if (weClass != null) {
            user_id = weClass.user_id;
            // The title is shown on the player itself as well as in tv_title.
            player.setUp(weClass.videos_addr, JZVideoPlayer.SCREEN_WINDOW_NORMAL, weClass.title);
            // The lesson image becomes the player's thumbnail, shown before playback starts.
            Glide.with(this).load(weClass.image).into(player.thumbImageView);
            TextViewUtils.setText(tv_name, weClass.create_userName, "");
            // The author photo is drawn as a circle. The usericon resource is shown while loading
            // and also when loading fails.
            Glide.with(this)
                    .load(weClass.create_userPhoto)
                    .placeholder(R.mipmap.usericon)
                    .error(R.mipmap.usericon)
                    .transform(new GlideCircleTransform(this))
                    .into(iv_photo);
            TextViewUtils.setText(tv_title, weClass.title, "");
            expandableTextView.setText(weClass.topic);
            // The view-count request is sent each time initData runs with a lesson, which is once
            // per onCreate.
            submitBrowser(weClass.id);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_topTitle = (TextView) findViewById(R.id.middle_title);
        player = (MyJZVideoPlayerStandard) findViewById(R.id.jz_video);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        btn_focus = (Button) findViewById(R.id.btn_focus);
        tv_title = (TextView) findViewById(R.id.tv_title);
        expandableTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                back();
                break;
            case R.id.iv_photo:
                // The author's id from the lesson is passed under the key "userId".
                Intent intent = new Intent(this, ContactDetailActivity.class);
                intent.putExtra("userId", user_id);
                startActivity(intent);
                break;
            case R.id.btn_focus:
                // The focus button only logs a line and sends no request.
                Log.i("====== ", "关注");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All videos are released whenever the screen leaves the foreground, so playback does not
        // continue in the background.
        JZVideoPlayer.releaseAllVideos();
    }

    private void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, for example by leaving full screen, the
        // activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void submitBrowser(String microClassId) {
        Map<String, Object> map = new HashMap<>();
        map.put("token",SpUtils.readStringValue(this,"token"));
        map.put("microClass",microClassId);
        // The reply and any failure are both ignored, so the count is sent without the user seeing
        // a result.
        XutilsHttp.post2(this, GlobalUrl.WECLASS_BROWSER_COUNT_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
            }

            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {

            }
        },"请求中");
    }
}
