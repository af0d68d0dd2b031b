/*
 * Shows a supplier or catering company's name, address and photos from intent extras, and opens a
 * picture browser at the tapped photo. initData reads every extra once. urls is split from the
 * photo extra and is both the grid's data and the array sent to the browser, so grid positions map
 * straight to browser indices.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;

public class LunchProjectSupplierCompanyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;

    private TextView tv_companyName;
    private TextView tv_provideAddress;
    private NoScrollGridView gv_images;

    /**
     * Only "0" selects the supplier title; anything else, including a missing extra, selects the
     * catering company title.
     */
    private String flag;//0:供应商；1:供餐公司
    /**
     * Extra keys under which onItemClick passes the URL array and start index to
     * PictureBrowseActivity.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Stays null when there are no photos. In that case no adapter is set, so the grid has no
     * items for onItemClick to fire on.
     */
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectsuppliercompany);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
    }

    private void initData() {
        flag = getIntent().getStringExtra("flag");
        if ("0".equals(flag)) {
            tv_title.setText("供应商");
        } else {
            tv_title.setText("供餐公司");
        }

        // A blank or missing name or address shows 暂无 instead.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("companyName"))) {
            tv_companyName.setText(getIntent().getStringExtra("companyName"));
        } else {
            tv_companyName.setText("暂无");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("provideAddress"))) {
            tv_provideAddress.setText(getIntent().getStringExtra("provideAddress"));
        } else {
            tv_provideAddress.setText("暂无");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("providePhoto"))) {
            String providePhotos = getIntent().getStringExtra("providePhoto");
            // A comma-separated list, e.g. "a.jpg,b.jpg", gives two grid cells; the parts are used
            // as they are, without trimming.
            urls = providePhotos.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The back layout is made focusable and takes focus as soon as the views are found.
        rl_back.setFocusable(true);
        rl_back.setFocusableInTouchMode(true);
        rl_back.requestFocus();

        tv_companyName = (TextView) findViewById(R.id.tv_companyName);
        tv_provideAddress = (TextView) findViewById(R.id.tv_provideAddress);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(LunchProjectSupplierCompanyActivity.this, PictureBrowseActivity.class);
        // position indexes urls, the same array the grid adapter was built from.
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        Bundle bundle = new Bundle();
        bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
