/*
 * Shows the detail of one inspection notice for a student. onCreate binds the views, then reads
 * id, message_type, linked_id and pageSign from the launching Intent and sends them with the
 * stored token as a GET request. The first record of the reply fills the text rows, shows the
 * symptom, hospital and result rows for sick leave, and loads the attachment URLs into the image
 * grid. The grid has cells only after updateUI has set both its adapter and urls, so a tap reads
 * the same array the grid shows and opens PictureBrowseActivity with it and the tapped index.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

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

public class BTExamineUnit extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Bound fields stay package-private because BTExamineUnit_ViewBinding assigns them directly
     * and sets them back to null on unbind.
     */
    @BindView(R.id.left_layout_back)
    RelativeLayout rl_back;

    @BindView(R.id.gridView_st_images)
    NoScrollGridView gridView_st_images;

    @BindView(R.id.middle_title)
    TextView tv_title;

    @BindView(R.id.tv_st_name)
    TextView tv_st_name;
    @BindView(R.id.tv_st_age)
    TextView tv_st_age;
    @BindView(R.id.tv_st_sex)
    TextView tv_st_sex;
    @BindView(R.id.tv_st_class)
    TextView tv_st_class;
    @BindView(R.id.tv_st_checkTime)
    TextView tv_st_checkTime;
    @BindView(R.id.tv_st_jiaType)
    TextView tv_st_jiaType;
    @BindView(R.id.tv_st_silkType)
    TextView tv_st_silkType;
    @BindView(R.id.tv_st_hospital)
    TextView tv_st_hospital;
    @BindView(R.id.tv_st_checkResult)
    TextView tv_st_checkResult;
    @BindView(R.id.tv_st_returnDate)
    TextView tv_st_returnDate;
    @BindView(R.id.tv_st_phone)
    TextView tv_st_phone;
    @BindView(R.id.tv_st_note)
    TextView tv_st_note;

    /**
     * Row containers for the three sick-leave details; updateUI only ever makes them visible, so
     * for other inspection types they keep the visibility the layout gives them.
     */
    @BindView(R.id.rl_st_silkType)
    RelativeLayout rl_st_silkType;
    @BindView(R.id.rl_st_hospital)
    RelativeLayout rl_st_hospital;
    @BindView(R.id.rl_st_checkResult)
    RelativeLayout rl_st_checkResult;

    /**
     * Handle from ButterKnife.bind, kept so onDestroy can release the bound views.
     */
    private Unbinder unbinder;

    /**
     * Attachment URLs from the last parsed enclosure; the adapter is built from this same array,
     * so grid position n is urls[n].
     */
    private String[] urls;
    /**
     * Extra keys under which onItemClick passes the URL array and the starting index to
     * PictureBrowseActivity.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btexamine_unit);

        // Must follow setContentView, because the binding looks views up under the window's decor
        // view; initListener then relies on these fields being set.
        unbinder = ButterKnife.bind(this);

        initData();
        initListener();
    }

    private void initData() {
        // A missing extra arrives as null and goes into the query map as null, which HashMap
        // accepts.
        String id = getIntent().getStringExtra("id");
        String message_type = getIntent().getStringExtra("message_type");
        String linked_id = getIntent().getStringExtra("linked_id");
        String pageSign = getIntent().getStringExtra("pageSign");
        getExamineDetail(message_type, linked_id, pageSign, id);
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        gridView_st_images.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinding sets every bound field to null; the UI Runnable in getExamineDetail tests
        // tv_title to skip a reply that arrives after this point.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    private void getExamineDetail(String message_type, String linked_id, String pageSign, String id) {
        Map<String, String> map = new HashMap<>();
        // The session token is read fresh for each request, not cached in a field.
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("message_type", message_type);
        map.put("linked_id", linked_id);
        map.put("pageSign", pageSign);
        map.put("id", id);
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Posted for every successful reply, including one with no records, carrying code
                // 100 and the notice id from the Intent.
                postEvent(new EventEntity(100, getIntent().getStringExtra("id")));
                // Only the first record is shown; an empty list shows nothing.
                if (model.rst != null && model.rst.size() != 0) {
                    // View updates are moved onto the UI thread, whatever thread onResponse is
                    // called on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy has unbound the views if the screen was left first.
                            if (tv_title == null) {
                                return;
                            }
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

    private void updateUI(Rst rst) {
        // Each call passes a default text with the value; the title uses a different default from
        // the detail rows.
        TextViewUtils.setText(tv_title, rst.check_type, "巡检");
        TextViewUtils.setText(tv_st_name, rst.studentName, "暂无");
        TextViewUtils.setText(tv_st_age, rst.age, "暂无");
        TextViewUtils.setText(tv_st_sex, rst.sex, "暂无");
        // Grade and class are joined with no separator, for example gradeName "Grade 3" and
        // className "Class 2" give "Grade 3Class 2"; if either is null the class row is left as it
        // was.
        if (rst.gradeName != null && rst.className != null) {
            TextViewUtils.setText(tv_st_class, rst.gradeName + rst.className, "暂无");
        }
        // check_date and return_date are both passed to TimeUtils.timeStamp2Date with the same
        // minute-precision pattern.
        TextViewUtils.setText(tv_st_checkTime,
                TimeUtils.timeStamp2Date(rst.check_date, "yyyy-MM-dd HH:mm"), "暂无");
        TextViewUtils.setText(tv_st_jiaType, rst.inspection_typeName, "暂无");
        TextViewUtils.setText(tv_st_silkType, rst.symptomName, "暂无");
        TextViewUtils.setText(tv_st_hospital, rst.medical_unit, "暂无");
        TextViewUtils.setText(tv_st_checkResult, rst.diagnostic_result, "暂无");
        TextViewUtils.setText(tv_st_returnDate,
                TimeUtils.timeStamp2Date(rst.return_date, "yyyy-MM-dd HH:mm"), "暂无");
        TextViewUtils.setText(tv_st_phone, rst.contact_phone, "暂无");
        TextViewUtils.setText(tv_st_note, rst.remark, "暂无");

        // sick_leave：病假，显示症状、医院和诊断结果
        if (("sick_leave").equals(rst.inspection_type)) {
            rl_st_checkResult.setVisibility(View.VISIBLE);
            rl_st_hospital.setVisibility(View.VISIBLE);
            rl_st_silkType.setVisibility(View.VISIBLE);
        }

        // String.split drops trailing empty pieces, so "a.jpg,b.jpg," yields two URLs, while
        // ",a.jpg" keeps an empty first entry.
        if (rst.enclosure != null && rst.enclosure.length() != 0) {
            urls = rst.enclosure.split(",");
            PictureGridViewAdapter adapter = new PictureGridViewAdapter(this, urls);
            gridView_st_images.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back container is registered with this listener, so it is the only case
        // handled.
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole URL array goes along with the index, so the browser can page through every
        // attachment starting at the tapped one.
        Intent intent = new Intent(this, PictureBrowseActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        Bundle bundle = new Bundle();
        bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
