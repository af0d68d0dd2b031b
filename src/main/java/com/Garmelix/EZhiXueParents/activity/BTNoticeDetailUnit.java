/*
 * Shows the detail of one school notice: its title, body, author, creation time and attachments.
 * The record is fetched from the notify-info endpoint with the ids from the launching Intent, and
 * the first returned record is rendered on the main thread. Attachment URLs are split into urls. A
 * tap on an attachment opens the image browser for image URLs and FJPreFileActivity for anything
 * else.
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

public class BTNoticeDetailUnit extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tv_title,tv_title2,tv_content,tv_create,tv_time;
    private RelativeLayout rl_back;
    /**
     * Set only when the notice has a non-empty img string. The grid gets its adapter in the same
     * step, so taps can only reach onItemClick after this array exists.
     */
    private String[] urls;
    private NoScrollGridView gv_images;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticedetail);
        initView();
        // initView runs before initListener and before the request, because both use the bound
        // views.
        initData();
        initListener();
    }

    private void initListener() {

        rl_back.setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("详情");

        // Extras missing from the Intent go into the request map as null.
        String id = getIntent().getStringExtra("id");
        String message_type = getIntent().getStringExtra("message_type");
        String pageSign = getIntent().getStringExtra("pageSign");
        String linked_id = getIntent().getStringExtra("linked_id");
        getNoticeDetail(message_type,linked_id,pageSign,id);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_create = (TextView) findViewById(R.id.tv_create);
        tv_time = (TextView) findViewById(R.id.tv_time);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.left_layout_back:
                finish();
                break;
        }

    }

    /**
     * Sends the stored session token and the four Intent values as GET parameters to the
     * notify-info URL.
     */
    private void getNoticeDetail(String message_type,String linked_id,String pageSign,String id){
        Map<String, String> editMap = new HashMap<>();
        editMap.put("token", SpUtils.readStringValue(this, "token"));
        editMap.put("message_type", message_type);
        editMap.put("linked_id", linked_id);
        editMap.put("pageSign", pageSign);
        editMap.put("id", id);
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, editMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The event with code 100 and the notice id is posted on every response, even when
                // rst is null or empty.
                postEvent(new EventEntity(100, getIntent().getStringExtra("id")));
                if (null!=model.rst && model.rst.size() != 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first record is used, and an empty list shows nothing.
                            updateUI(model.rst.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {}
        });
    }

    private void updateUI(Rst rst){


        TextViewUtils.setText(tv_title2,rst.title,"");
        TextViewUtils.setText(tv_content,rst.content,"");
        TextViewUtils.setText(tv_create,rst.createName,"");
        // create_date is formatted with the pattern yyyy-MM-dd HH:mm before display.
        TextViewUtils.setText(tv_time,TimeUtils.timeStamp2Date(rst.create_date,"yyyy-MM-dd HH:mm"),"");

        String imagUrls = rst.img;
        if (null!=imagUrls && imagUrls.length()!=0){

            // For example, "p1.jpg,doc.pdf" yields two entries. Images and other files share one
            // grid.
            urls = rst.img.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this,urls));
        }

    }

    /**
     * Keys under which the URL array and the tapped index are passed to PictureBrowseActivity.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // FileUtils.isImageUrl decides how the tapped entry opens. An image opens the browser with
        // the whole urls array, including any non-image entries, at the tapped position. Any other
        // file goes to FJPreFileActivity with only its own URL under the key "url".
        if (FileUtils.isImageUrl(urls[position])){
            Intent intent = new Intent(this, PictureBrowseActivity.class);
            intent.putExtra(EXTRA_IMAGE_INDEX, position);
            Bundle bun = new Bundle();
            bun.putStringArray(EXTRA_IMAGE_URLS, urls);
            intent.putExtras(bun);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, FJPreFileActivity.class);
            intent.putExtra("url",urls[position]);
            startActivity(intent);
        }
    }
}
