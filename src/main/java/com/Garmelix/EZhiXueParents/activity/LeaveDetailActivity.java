/*
 * Shows one leave request passed in by the caller as a Parcelable and opens its pictures full
 * screen. onCreate looks up the views, reads the Leave, and fills them through updateUI. updateUI
 * shows the return-to-school block only when infection data exists. It turns status and type codes
 * into Chinese labels and splits comma-separated image links into arrays for two picture grids.
 * Both grids report taps to onItemClick, which tells them apart by the tags set in initListener
 * and sends the matching array plus the tapped index to PictureBrowseActivity.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.bean.Leave;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;

public class LeaveDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private RelativeLayout rl_back;
    private TextView tv_title;

    private RelativeLayout rl_detail_silkType;
    private TextView tv_silkType;

    private TextView tv_status;
    private TextView tv_type;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private TextView tv_reason;
    private TextView tv_options;
    private NoScrollGridView gv_images;
    /**
     * Comma-split leave image links, kept as a field so onItemClick can pass the same array that
     * fills the grid; stays null when the leave has no url.
     */
    private String[] urls;

    private LinearLayout ll_returnSchool;
    private TextView tv_hospital;
    private TextView tv_result;
    private TextView tv_returnDate;
    private TextView tv_isInfection;
    private NoScrollGridView gv_infection_images;
    /**
     * Same role as urls, but for the diagnosis attachments shown in the return-to-school block.
     */
    private String[] infectionImages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavedetail);
        // initView must run before initData because updateUI writes into the views it finds, and
        // initListener needs both grids already found.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        // onItemClick compares these exact strings to tell the two grids apart, since one listener
        // serves both.
        gv_images.setTag("gv_images");
        gv_infection_images.setTag("gv_infection_images");
        gv_images.setOnItemClickListener(this);
        gv_infection_images.setOnItemClickListener(this);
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
        tv_options = (TextView) findViewById(R.id.tv_options);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);

        ll_returnSchool = (LinearLayout) findViewById(R.id.ll_returnSchool);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_returnDate = (TextView) findViewById(R.id.tv_returnDate);
        tv_isInfection = (TextView) findViewById(R.id.tv_isInfection);
        gv_infection_images = (NoScrollGridView) findViewById(R.id.noScrollgridview_infection);
    }

    private void initData() {
        tv_title.setText("详情");
        // The caller must put the Leave under the extra key "leave"; this line expects the extras
        // and that key to be present.
        Leave leave = getIntent().getExtras().getParcelable("leave");
        Log.i("======leave ",leave.toString());
        updateUI(leave);
    }

    private void updateUI(Leave leave) {
        // The return-to-school block appears only when is_infection is non-null and non-empty;
        // INVISIBLE still keeps its space in the layout.
        if(leave.is_infection !=null && !leave.is_infection.equals("")){
            ll_returnSchool.setVisibility(View.VISIBLE);
            TextViewUtils.setText(tv_hospital, leave.medical_unit, "");
            TextViewUtils.setText(tv_result, leave.diagnostic_result,"");
            TextViewUtils.setText(tv_returnDate, TimeUtils.timeStamp2Date(leave.return_date,"yyyy-MM-dd HH:mm"), "");
            TextViewUtils.setText(tv_isInfection, leave.is_infection, "");
            if (leave.diagnosis_enclosure != null && leave.diagnosis_enclosure.length() != 0){
                infectionImages = leave.diagnosis_enclosure.split(",");
                gv_infection_images.setAdapter(new PictureGridViewAdapter(this,infectionImages));
            }
        }else{
            ll_returnSchool.setVisibility(View.INVISIBLE);
        }
        // Status is first written raw and then overwritten below for known codes, so any code
        // other than "0", "1" or "2" stays shown as it came.
        TextViewUtils.setText(tv_status, leave.status, "");
        TextViewUtils.setText(tv_startTime, TimeUtils.timeStamp2Date(leave.start_time,"yyyy-MM-dd HH:mm"),"");
        TextViewUtils.setText(tv_endTime, TimeUtils.timeStamp2Date(leave.end_time,"yyyy-MM-dd HH:mm"), "");
        TextViewUtils.setText(tv_reason, leave.reason, "");
        TextViewUtils.setText(tv_options, leave.remark, "");
        String status = leave.status;
        // Codes map to labels: "0" pending approval, "1" approved, "2" rejected.
        if ("0".equals(status)){
            TextViewUtils.setText(tv_status,"待审批","");
        }else if ("1".equals(status)){
            TextViewUtils.setText(tv_status,"同意","");
        }else if ("2".equals(status)){
            TextViewUtils.setText(tv_status,"拒绝","");
        }

        // Only sick leave makes the disease-type row visible; other types leave that row as the
        // layout set it and tv_type unchanged.
        if ("compassionate_leave".equals(leave.leaveType)){
            TextViewUtils.setText(tv_type, "事假", "");
        }else if ("sick_leave".equals(leave.leaveType)){
            TextViewUtils.setText(tv_type, "病假", "");
            rl_detail_silkType.setVisibility(View.VISIBLE);
            tv_silkType.setText(leave.disease_typeName);
        }
        // For example "a.jpg,b.jpg" splits into two entries and gives two grid cells; a null or
        // empty url sets no adapter, so the grid stays empty.
        if (leave.url != null && leave.url.length() != 0){
            urls = leave.url.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this,urls));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    public static final String EXTRA_IMAGE_URLS = "image_urls";   //每张查看图片的链接
    public static final String EXTRA_IMAGE_INDEX = "image_index";  //当前查看图片的位置

    /**
     * Tapping the second cell of the infection grid sends image_index 1 and the infectionImages
     * array; any other tag falls through to urls.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,PictureBrowseActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        Bundle bundle = new Bundle();
        if(parent.getTag().equals("gv_infection_images")){
            bundle.putStringArray(EXTRA_IMAGE_URLS, infectionImages);
        }else{
            bundle.putStringArray(EXTRA_IMAGE_URLS,urls);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
