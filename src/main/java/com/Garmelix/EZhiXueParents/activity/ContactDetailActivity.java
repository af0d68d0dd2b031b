/*
 * Loads one contact's profile from the server, using the userId extra, and lets the user chat with
 * that contact or phone them. The response's sign field chooses how updateUI reads the record: "1"
 * means a teacher and "2" means a parent. updateUI also stores the phone and userName fields,
 * which the call and chat actions read later. Until a response arrives, those fields stay null. A
 * call passes through a confirm dialog and a permission check with request code 0.
 * onRequestPermissionsResult matches that code and dials once the permission is granted.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;
import com.Garmelix.EZhiXueParents.utils.PermissionUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 联系人详细信息
 */

public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title, tv_name, tv_position_tag, tv_position, tv_sign, tv_contact;
    private ImageView iv_photo;
    private ImageView iv_sex;
    private Button btn_chat, btn_mobile;
    /**
     * userId comes from the intent. phone and userName are written only in updateUI, so they are
     * null before a successful response or for an unknown type.
     */
    private String userId;
    private String phone;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactdetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_chat.setOnClickListener(this);
        btn_mobile.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("联系人信息");
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        // Without a userId extra, no request is made. phone then stays null, so the call button
        // only shows the "no phone number" toast.
        if (userId != null) {
            getContactDetail(userId);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        // Hides the right-hand part of the title bar; this screen has no action there.
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_sex = (ImageView)findViewById(R.id.iv_sex);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_position_tag = (TextView) findViewById(R.id.tv_position_tag);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        btn_chat = (Button) findViewById(R.id.btn_chat);
        btn_mobile = (Button) findViewById(R.id.btn_mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_chat:
                startChat();
                break;
            case R.id.btn_mobile:
                showCallDialog();
                break;
        }

    }

    /*给指定的电话号码打电话*/
    private void call() {
        // ACTION_CALL dials immediately without opening the dialer first. It needs the CALL_PHONE
        // permission, so it is reached only after the permission check, from either the dialog or
        // the permission result.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /* 显示拨打电话确认对话框 */
    private void showCallDialog() {
        // A null phone covers two cases: the response has not arrived yet, or the contact has no
        // number. An empty string is not caught here.
        if (phone == null) {
            Toast.makeText(this, "暂无手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        EaseAlertDialog alertDialog = new EaseAlertDialog(this, "是否拨打!", phone, null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    // If the permission helper returns true, the call happens at once. Otherwise
                    // the result arrives later in onRequestPermissionsResult under request code 0,
                    // which must match the check there.
                    if (PermissionUtils.getInstance(ContactDetailActivity.this).requestCallPhonePermissions(ContactDetailActivity.this, 0)) {
                        call();
                    }
                }
            }
        }, true);
        alertDialog.show();
    }

    private void startChat() {
        String myUserId = SpUtils.readStringValue(this, "user_id");
        // Compares the logged-in user's stored user_id with the contact's id. Type "0" is passed
        // to ChatActivity along with the contact's id and display name.
        if (!myUserId.equals(userId)) {//不是自己，可以和联系人聊天
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("userName", userName);
            intent.putExtra("type", "0");
            startActivity(intent);
        } else {
            Toast.makeText(this, "不可和自己聊天吆", Toast.LENGTH_SHORT).show();
        }
    }


    private void getContactDetail(String userId) {
        Map<String, String> param = new HashMap<>();
        String token = SpUtils.readStringValue(this, "token");
        param.put("token", token);
        param.put("user_id", userId);
        XutilsHttp.get(ContactDetailActivity.this, GlobalUrl.CONTACT_DETAIL_URL, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (model.rst != null) {
                    // View updates are posted to the UI thread, whatever thread delivers the
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first element of rst is shown. A non-null but empty list
                            // would throw IndexOutOfBoundsException at get(0). model.sign is
                            // passed on as the type selector.
                            updateUI(model.rst.get(0), model.sign);
                        }
                    });
                }
            }

            // Failures are ignored: the views keep their layout defaults and phone stays null.
            @Override
            public void onFail(Throwable error, boolean isOnCallback) {

            }
        });
    }

    /**
     * Photo and signature are always filled. Name, position, gender icon and phone depend on type,
     * and any type other than "1" or "2" leaves them untouched. The teacher branch reads user_name
     * and phone_no. The parent branch reads student_name, parent_name and tel.
     */
    private void updateUI(Rst data, String type) {
        //加载头像
        Glide.with(this).load(data.photo).transform(new GlideCircleTransform(this))
                .error(R.mipmap.usericon).into(iv_photo);
        if ("1".equals(type)) {//老师列表，查看详情的教师
            TextViewUtils.setText(tv_name, data.user_name, "");
            userName = data.user_name;
            tv_position_tag.setText("教师职务：");

            if (data.position_name == null) {
                tv_position.setText("暂无职位");
            } else {
                tv_position.setText(data.position_name);
            }
            // Only "M" and "F" pick an icon. Other values leave the layout's image.
            if (data.gender!=null) {
                if (data.gender.equals("M")) {
                    iv_sex.setImageResource(R.mipmap.contact_detail_phpto_m);

                } else if (data.gender.equals("F")) {
                    iv_sex.setImageResource(R.mipmap.contact_detail_photo_fm);
                }
            }

            if (data.phone_no == null) {
                tv_contact.setText("[暂无联系方式]");
            } else {
                tv_contact.setText(data.phone_no);
            }
            phone = data.phone_no;
        } else if ("2".equals(type)) {

            // Relation "1" or "2" shows the student's name plus "dad", for example "Li Ming"
            // becomes "Li Ming爸爸". Every other relation, including null, gets "mom" (妈妈). The same
            // text becomes userName for the chat screen.
            if ("1".equals(data.relation) || ("2".equals(data.relation))) {//学生姓名后边+爸爸
                TextViewUtils.setText(tv_name, data.student_name + "爸爸", "");
                userName = data.student_name + "爸爸";
            } else {
                TextViewUtils.setText(tv_name, data.student_name + "妈妈", "");
                userName = data.student_name + "妈妈";
            }
            tv_position_tag.setText("家长姓名：");
            tv_position.setText(data.parent_name);
            if (data.gender != null) {
                if (data.gender.equals("M")) {
                    iv_sex.setImageResource(R.mipmap.contact_detail_phpto_m);

                } else if (data.gender.equals("F")) {
                    iv_sex.setImageResource(R.mipmap.contact_detail_photo_fm);
                }
            }
            if (data.tel == null) {
                tv_contact.setText("[暂无联系方式]");
            } else {
                tv_contact.setText(data.tel);
            }
            phone = data.tel;
        }
        if (data.sign == null) {
            tv_sign.setText("[暂无签名]");
        } else {
            tv_sign.setText(data.sign);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // An empty grantResults array, as when the request is interrupted, falls into the
            // toast branch and does not dial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call();
            } else {
                Toast.makeText(this, "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
