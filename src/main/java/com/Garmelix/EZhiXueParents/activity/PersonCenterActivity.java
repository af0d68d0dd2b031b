/*
 * Fetches the parent's profile with the saved token and fills one TextView per field from the
 * first reply row. Tapping a row opens an editor screen for that field. edit passes the editor the
 * field's TAG and current text as INFO and starts it for a result. onActivityResult writes the
 * returned INFO into the matching TextView by request code. Name, phone, mobile, email and company
 * share one editor; sex and signature each have their own.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料：从服务器读取，点击各项进入编辑界面，保存后的值带回显示
 */
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values serve both as the TAG sent to the editor and as the request code, so
     * onActivityResult can switch on them directly.
     */
    private static final int TAG_NAME = 5;
    private static final int TAG_SEX = 6;
    private static final int TAG_PHONE = 7;
    private static final int TAG_MOBILE = 8;
    private static final int TAG_EMAIL = 9;
    private static final int TAG_COMPANY = 10;
    /**
     * The signature sends TAG 0 to its editor, so it needs this separate request code to tell its
     * result apart.
     */
    private static final int REQUEST_SIGN = 11;

    private ImageView iv_photo;
    private TextView tv_name, tv_sex, tv_phone, tv_mobile, tv_email, tv_company, tv_sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personcenter);
        ((TextView) findViewById(R.id.middle_title)).setText("个人资料");
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        // Back and every editable row share this activity's onClick, which dispatches by view id.
        int[] rows = {R.id.left_layout_back, R.id.rl_name, R.id.rl_sex, R.id.rl_phone, R.id.rl_mobile,
                R.id.rl_email, R.id.rl_company, R.id.rl_sign};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
        getPersonalInfo();
    }

    private void getPersonalInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.CONTACT_DETAIL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // An empty reply leaves every field as laid out; a failure also changes nothing.
                if (model == null || model.rst == null || model.rst.size() == 0) {
                    return;
                }
                Rst rst = model.rst.get(0);
                // The photo is drawn through the circle transform, and Glide falls back to the
                // usericon image when it fails to load.
                Glide.with(PersonCenterActivity.this).load(rst.photo).transform(new GlideCircleTransform(PersonCenterActivity.this))
                        .error(R.mipmap.usericon).into(iv_photo);
                TextViewUtils.setText(tv_name, rst.name, "");
                // Sex arrives as a code: "M" shows 男, "F" shows 女, and anything else, including
                // null, shows nothing.
                TextViewUtils.setText(tv_sex, "M".equals(rst.sex) ? "男" : "F".equals(rst.sex) ? "女" : "", "");
                TextViewUtils.setText(tv_phone, rst.phone_no, "");
                TextViewUtils.setText(tv_mobile, rst.mphone_no, "");
                TextViewUtils.setText(tv_email, rst.email, "");
                TextViewUtils.setText(tv_company, rst.compay_name, "");
                TextViewUtils.setText(tv_sign, rst.sign, "");
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.rl_name:
                edit(PersonCenterEditActivity.class, TAG_NAME, TAG_NAME, tv_name);
                break;
            case R.id.rl_sex:
                edit(PersonCenterSexEditActivity.class, TAG_SEX, TAG_SEX, tv_sex);
                break;
            case R.id.rl_phone:
                edit(PersonCenterEditActivity.class, TAG_PHONE, TAG_PHONE, tv_phone);
                break;
            case R.id.rl_mobile:
                edit(PersonCenterEditActivity.class, TAG_MOBILE, TAG_MOBILE, tv_mobile);
                break;
            case R.id.rl_email:
                edit(PersonCenterEditActivity.class, TAG_EMAIL, TAG_EMAIL, tv_email);
                break;
            case R.id.rl_company:
                edit(PersonCenterEditActivity.class, TAG_COMPANY, TAG_COMPANY, tv_company);
                break;
            case R.id.rl_sign:
                // 个性签名只在 TAG 为 0 时提交
                edit(PersonCenterUpdateActivity.class, 0, REQUEST_SIGN, tv_sign);
                break;
        }
    }

    private void edit(Class<?> editor, int tag, int requestCode, TextView current) {
        Intent intent = new Intent(this, editor);
        intent.putExtra("TAG", tag);
        // The editor gets the text as displayed, so for sex it receives 男 or 女 rather than the
        // server code.
        intent.putExtra("INFO", current.getText().toString());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or one returning no data, leaves the field unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // If INFO is missing, the field is set to null text, which a TextView shows as empty.
        String info = data.getStringExtra("INFO");
        switch (requestCode) {
            case TAG_NAME:
                tv_name.setText(info);
                break;
            case TAG_SEX:
                tv_sex.setText(info);
                break;
            case TAG_PHONE:
                tv_phone.setText(info);
                break;
            case TAG_MOBILE:
                tv_mobile.setText(info);
                break;
            case TAG_EMAIL:
                tv_email.setText(info);
                break;
            case TAG_COMPANY:
                tv_company.setText(info);
                break;
            case REQUEST_SIGN:
                tv_sign.setText(info);
                break;
        }
    }
}
