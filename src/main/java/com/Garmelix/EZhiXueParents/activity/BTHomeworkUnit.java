/*
 * Shows the detail of one homework notice: sender, subject, release time, content and an
 * attachment grid. initView looks up the views by hand and must run before initData and
 * initListener, because both use those fields. initData sets the title, then sends the Intent's
 * id, message_type, linked_id and pageSign with the stored token to the same notice-info URL as
 * BTExamineUnit; the first returned record fills the views. Tapping a grid cell sends images to
 * PictureBrowseActivity and other attachments to FJPreFileActivity.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

public class BTHomeworkUnit extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Plain fields filled by findViewById in initView rather than by annotation binding.
     */
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_sender, tv_subject, tv_time, tv_content;
    private NoScrollGridView gv_images;
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Attachment URLs from the record's files field; the grid adapter and onItemClick share this
     * array, so grid position n is urls[n].
     */
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView's lookups depend on this layout being set first.
        setContentView(R.layout.activity_homeworkdetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
    }

    private void initData() {
        // The title is fixed here and is not taken from the server record.
        tv_title.setText("详情");
        String id = getIntent().getStringExtra("id");
        String message_type = getIntent().getStringExtra("message_type");
        String pageSign = getIntent().getStringExtra("pageSign");
        String linked_id = getIntent().getStringExtra("linked_id");
        getHomeworkNoticeDetail(message_type, linked_id, pageSign, id);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);
        tv_sender = (TextView) findViewById(R.id.tv_sender);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // The grid's id in this layout differs from the one in the inspection screen's layout.
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    private void getHomeworkNoticeDetail(String message_type, String linked_id, String pageSign, String id) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("message_type", message_type);
        map.put("linked_id", linked_id);
        map.put("pageSign", pageSign);
        map.put("id", id);
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Sent for every successful reply, even one with no records, with code 100 and the
                // Intent's notice id.
                postEvent(new EventEntity(100, getIntent().getStringExtra("id")));
                // Only the first record is used; an empty list shows nothing.
                if (model.rst != null && model.rst.size() != 0) {
                    // Moves the view updates onto the UI thread, whatever thread onResponse is
                    // called on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(model.rst.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }

    private void updateUI(Rst mRst) {
        // The default text passed here is an empty string for every field, unlike the inspection
        // screen.
        TextViewUtils.setText(tv_sender, mRst.create_name, "");
        TextViewUtils.setText(tv_subject, mRst.subjectName, "");
        // releaseTime is formatted to minute precision before it is shown.
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(mRst.releaseTime, "yyyy-MM-dd HH:mm"), "");
        TextViewUtils.setText(tv_content, mRst.content, "");

        // The grid keeps no adapter when files is null or empty, so it shows no cells.
        if (mRst.files != null && mRst.files.length() != 0) {
            // Attachments can mix images and other files; onItemClick sorts them per tap by URL.
            urls = mRst.files.split(",");
            PictureGridViewAdapter adapter = new PictureGridViewAdapter(this, urls);
            gv_images.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 图片进入图片浏览，其他附件进入文件预览
        if (FileUtils.isImageUrl(urls[position])) {
            // The full array is passed, non-image entries included, because position counts over
            // every attachment, not over images only.
            Intent intent = new Intent(this, PictureBrowseActivity.class);
            intent.putExtra(EXTRA_IMAGE_INDEX, position);
            Bundle bundle = new Bundle();
            bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FJPreFileActivity.class);
            // The preview screen gets the single tapped URL under the key "url".
            intent.putExtra("url", urls[position]);
            startActivity(intent);
        }
    }
}
