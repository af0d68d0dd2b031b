/*
 * Shows the detail of one leave request opened from a notification. onCreate binds the views,
 * reads the record's identifiers from the launching Intent, asks the notify-info endpoint for the
 * record, and wires the back button and two image grids. When the response arrives, updateUI fills
 * the fields on the main thread and stores the split attachment URLs in urls and infectionImages.
 * onItemClick later hands one of those arrays to PictureBrowseActivity. The return-to-school block
 * appears only when the record has a non-empty infection value.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

public class BTLeaveUnit extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tv_title,tv_type,tv_status,tv_startTime,tv_endTime,tv_reason,tv_option;
    private TextView tv_hospital,tv_result,tv_returnDate,tv_isInfection;
    private LinearLayout ll_returnSchool;
    private RelativeLayout rl_back;
    private RelativeLayout rl_detail_silkType;
    private TextView tv_silkType;
    /**
     * Comma-split attachment URLs for the leave and for the diagnosis; each stays null until
     * updateUI finds a non-empty source string.
     */
    private String[] urls,infectionImages;
    private NoScrollGridView gv_images,gv_infection_images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavedetail);
        // initView must run first, because initListener and the request callback's updateUI both
        // use the bound views.
        initView();
        initData();
        initListener();
    }

    private void initListener() {

        rl_back.setOnClickListener(this);
        // The tags let the shared onItemClick tell the two grids apart; both grids need a tag,
        // since onItemClick calls equals on getTag() without a null check.
        gv_images.setTag("gv_images");
        gv_infection_images.setTag("gv_infection_images");
        gv_images.setOnItemClickListener(this);
        gv_infection_images.setOnItemClickListener(this);
    }

    private void initData() {

        tv_title.setText("详情");

        // Each extra that the Intent lacks is read as null and is still put into the request map
        // by getLeaveNoticeDetail.
        String id = getIntent().getStringExtra("id");
        String message_type = getIntent().getStringExtra("message_type");
        String pageSign = getIntent().getStringExtra("pageSign");
        String linked_id = getIntent().getStringExtra("linked_id");
        getLeaveNoticeDetail(message_type,linked_id,pageSign,id);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);
        rl_detail_silkType = (RelativeLayout) findViewById(R.id.rl_detail_silkType);
        tv_silkType = (TextView) findViewById(R.id.tv_silkType);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_option = (TextView) findViewById(R.id.tv_options);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);

        ll_returnSchool = (LinearLayout) findViewById(R.id.ll_returnSchool);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_returnDate = (TextView) findViewById(R.id.tv_returnDate);
        tv_isInfection = (TextView) findViewById(R.id.tv_isInfection);
        gv_infection_images = (NoScrollGridView) findViewById(R.id.noScrollgridview_infection);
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
     * Keys under which the URL array and the tapped position are passed to PictureBrowseActivity.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PictureBrowseActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        Bundle bun = new Bundle();
        // A tap in the diagnosis grid sends infectionImages; a tap in any other grid sends urls.
        // In both cases position indexes into the array that was sent, so tapping the second
        // thumbnail opens index 1.
        if ( parent.getTag().equals("gv_infection_images")){
            bun.putStringArray(EXTRA_IMAGE_URLS, infectionImages);
        }else {
            bun.putStringArray(EXTRA_IMAGE_URLS, urls);
        }
        intent.putExtras(bun);
        startActivity(intent);
    }

    /**
     * Builds a GET with the stored session token plus the four Intent values and sends it to the
     * shared notify-info URL. The result is delivered only through the callback.
     */
    private void getLeaveNoticeDetail(String message_type,String linked_id,String pageSign,String id){
        Map<String, String> editMap = new HashMap<>();
        editMap.put("token", SpUtils.readStringValue(this, "token"));
        editMap.put("message_type", message_type);
        editMap.put("linked_id", linked_id);
        editMap.put("pageSign", pageSign);
        editMap.put("id", id);
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, editMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The event with code 100 and the record id is posted for every response, before
                // rst is checked, so it is sent even when no record comes back.
                postEvent(new EventEntity(100, getIntent().getStringExtra("id")));
                if (null!=model.rst && model.rst.size() != 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first record is shown; an empty list shows nothing.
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


        // A null or empty is_infection hides the return-to-school block. INVISIBLE keeps the
        // block's space in the layout, unlike GONE. The hospital, result, date and image fields
        // are filled only in this branch.
        if (null!=rst.is_infection && !rst.is_infection.equals("")){
            ll_returnSchool.setVisibility(View.VISIBLE);
            TextViewUtils.setText(tv_hospital,rst.medical_unit,"");
            TextViewUtils.setText(tv_result,rst.diagnostic_result,"");
            TextViewUtils.setText(tv_returnDate, TimeUtils.timeStamp2Date(rst.return_date,"yyyy-MM-dd HH:mm"),"");
            TextViewUtils.setText(tv_isInfection,rst.is_infection,"");

            if (null!=rst.diagnosis_enclosure && rst.diagnosis_enclosure.length()!=0){
                // For example, "a.jpg,b.jpg" gives two entries, and the grid adapter shows one
                // cell per entry.
                infectionImages = rst.diagnosis_enclosure.split(",");
                gv_infection_images.setAdapter(new PictureGridViewAdapter(this,infectionImages));
            }
        }else{
            ll_returnSchool.setVisibility(View.INVISIBLE);
        }

        String status = rst.status;
        // The raw status code is written first so that an unknown code stays visible. The branch
        // below overwrites only 0, 1 and 2; a status of "3" is shown as "3".
        TextViewUtils.setText(tv_status,status,"");
        TextViewUtils.setText(tv_startTime, TimeUtils.timeStamp2Date(rst.start_time,"yyyy-MM-dd HH:mm"),"");
        TextViewUtils.setText(tv_endTime,TimeUtils.timeStamp2Date(rst.end_time,"yyyy-MM-dd HH:mm"),"");
        TextViewUtils.setText(tv_reason,rst.reason,"");
        TextViewUtils.setText(tv_option,rst.remark,"");


        // Maps "0" to pending approval, "1" to approved and "2" to rejected.
        if ("0".equals(status)){
            TextViewUtils.setText(tv_status,"待审批","");
        }else if ("1".equals(status)){
            TextViewUtils.setText(tv_status,"同意","");
        }else if ("2".equals(status)){
            TextViewUtils.setText(tv_status,"拒绝","");
        }

        String type = rst.leaveType;
        // Only the compassionate and sick leave types get a label. Any other leaveType leaves
        // tv_type and the disease row as the layout set them. The disease-type row is made visible
        // only for sick leave.
        if ("compassionate_leave".equals(type)){
            TextViewUtils.setText(tv_type,"事假","");
        }else if ("sick_leave".equals(type)){
            TextViewUtils.setText(tv_type,"病假","");
            rl_detail_silkType.setVisibility(View.VISIBLE);
            tv_silkType.setText(rst.disease_typeName);
        }

        String imagUrl = rst.url;
        // The leave attachments are split the same way as the diagnosis images. An empty url
        // leaves the grid without an adapter, so it has no items to tap.
        if (null!=imagUrl && imagUrl.length()!=0){
            urls = rst.url.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this,urls));
        }
    }
}
