/*
 * Shows the lunch plan currently published for the student and lets a parent sign up or cancel a
 * sign-up. The flow runs in order: onCreate binds the views, then getSignUpInfo issues a GET. Its
 * callback fills the text fields and stores the plan, the student's sign-up record, the
 * registration window, the sign-up flag and the pay flag in fields. It also sets the button's
 * text, colour and enabled state. onClick reads those same fields to pick submit or cancel,
 * checking the window again. A successful POST closes this screen, posts event 6000 and opens the
 * sign-up record screen.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.LunchPublishInfo;
import com.Garmelix.EZhiXueParents.bean.LunchStudent;
import com.Garmelix.EZhiXueParents.bean.ModelLunchProject;
import com.Garmelix.EZhiXueParents.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXueParents.utils.FormatUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.widget.EmojiEditText;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

//添加 提交报名

public class LunchProjectSignUpAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references bound once in initView; the listeners, the loader callback and onClick all
     * assume initView has already run.
     */
    private RelativeLayout rl_back;
    private TextView tv_record;
    private TextView tv_eatTimeSection;
    private TextView tv_provide;
    private TextView tv_money;
    private TextView tv_totalMoney;
    private TextView tv_registerTimeSection;
    private TextView tv_user;
    private EmojiEditText et_food;
    private TextView tv_size;
    private Button btn_submit;

    //用来区分 是进入的添加还是撤销的
    private String flag;
    /**
     * First entry of the plan list from the sign-up info response; it stays null until a non-empty
     * list arrives, and onClick refuses both actions while it is null.
     */
    private LunchPublishInfo lunchPublishInfo;
    /**
     * Copied from the loaded plan: publishId is sent with a sign-up, and the two time strings are
     * compared again in onClick.
     */
    private String publishId;
    private String registerEndTime;
    private String registerStartTime;
    /**
     * Read from the response only when flag is "1"; otherwise it keeps its earlier value, null at
     * first. "0" or null counts as unpaid, which allows a cancel.
     */
    private String payFlag;
    /**
     * First existing sign-up record of the student; its id is the only key the cancel request
     * sends.
     */
    private LunchStudent lunchStudentDO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectsignupadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        et_food.addTextChangedListener(textWatcher);
    }

    /**
     * Updates the counter to length + "/150" on every change, for example "3/150" after typing
     * three characters. It also fires when the loader calls et_food.setText, so the counter tracks
     * loaded text too. It only displays the count; it does not cut the text.
     */
    TextWatcher textWatcher = new TextWatcher() {

        /**
         * @param s     改变前的字符串
         * @param start 开始改变的位置
         * @param after 改变后的字符长度
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * @param start  开始改变的位置
         * @param count  改变后的字符长度
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() >= 0) {
                tv_size.setText(s.toString().length() + "/150");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Loading is a single network call; everything else on screen is filled from its response.
     */
    private void initData() {
        getSignUpInfo();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_eatTimeSection = (TextView) findViewById(R.id.tv_eatTimeSection);
        tv_provide = (TextView) findViewById(R.id.tv_provide);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
        tv_registerTimeSection = (TextView) findViewById(R.id.tv_registerTimeSection);
        tv_user = (TextView) findViewById(R.id.tv_user);
        et_food = (EmojiEditText) findViewById(R.id.et_food);
        tv_size = (TextView) findViewById(R.id.tv_size);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    /**
     * On API 21 and above, content is laid out under a transparent status bar; on older versions
     * only the missing title bar applies.
     */
    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_record:
                startActivity(new Intent(LunchProjectSignUpAddActivity.this, LunchProjectSignUpActivity.class));
                break;
            case R.id.btn_submit:
                if (lunchPublishInfo != null) {

                    // As when loading, any flag other than "1", null included, means not signed
                    // up, so it submits; only "1" goes to the cancel branch.
                    if (!"1".equals(flag)) {
                        // Today's date and the window end both go through the same
                        // TimeUtils.getTime call and are compared as longs. The window includes
                        // both ends, so a sign-up made on the last day still passes.
                        long ymdFormatTime = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(), "0"));
                        long endTime = Long.valueOf(TimeUtils.getTime(registerEndTime, "0"));
                        // The end is checked before the start, so a date past the window gets the
                        // "time has passed" message without the start being parsed.
                        if (ymdFormatTime <= endTime) {
                            long startTime = Long.valueOf(TimeUtils.getTime(registerStartTime, "0"));
                            if (ymdFormatTime >= startTime) {
                                //提交报名
                                submitSignIn();
                            } else {
                                Toast.makeText(LunchProjectSignUpAddActivity.this, "报名时间未到，不可报名", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(LunchProjectSignUpAddActivity.this, "报名时间已过，不可报名", Toast.LENGTH_LONG).show();
                        }
                    } else if ("0".equals(payFlag) || payFlag == null) {
                        //取消报名
                        submitSignInCancel();
                    } else {
                        Toast.makeText(LunchProjectSignUpAddActivity.this, "已缴费，不可取消报名", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(LunchProjectSignUpAddActivity.this, "尚未发布供餐信息", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取消报名
     */
    private void submitSignInCancel() {
        // The cancel request sends only the record id, taken from lunchStudentDO as set by
        // getSignUpInfo.
        Map<String, Object> params = new HashMap<>();
        params.put("id", lunchStudentDO.id);
        Log.i("======== ", new Gson().toJson(params));
        XutilsHttpLunchModel.post2(this, GlobalUrl.LUNCH_PROJECT_SIGN_UP_CANCEL_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {

                // Only code "1" counts as success. Any other code, or a failure, leaves the screen
                // unchanged with no message.
                if ("1".equals(model.code)) {
                    finish();
                    // finish only schedules the close, so the event and the new screen still go
                    // out after it. Event code 6000 goes through BaseActivity's postEvent.
                    postEvent(new EventEntity(6000));
                    startActivity(new Intent(LunchProjectSignUpAddActivity.this, LunchProjectSignUpActivity.class));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "提交中...");

    }

    /**
     * 提交报名
     */
    private void submitSignIn() {
        // Class, student, school and parent ids are read from SpUtils under the keys shown;
        // publishId comes from the loaded plan.
        Map<String, Object> params = new HashMap<>();
        params.put("classId", SpUtils.readStringValue(this, "class_id"));
        params.put("studentUser", SpUtils.readStringValue(this, "studentUserId"));
        params.put("schoolId", SpUtils.readStringValue(this, "schoolId"));
        params.put("parentUser", SpUtils.readStringValue(this, "user_id"));
        params.put("publishId", publishId);
        // Empty text sends avoidFlag "0" and no avoidFood key. Any other text sends "1" plus the
        // text, for example avoidFlag "1" and avoidFood "no peanuts". Text the loader put in the
        // field counts as well.
        if (TextUtils.isEmpty(et_food.getText().toString())) {
            params.put("avoidFlag", "0");
        } else {
            params.put("avoidFlag", "1");
            params.put("avoidFood", et_food.getText().toString());
        }
        Log.i("======== ", new Gson().toJson(params));
        XutilsHttpLunchModel.post2(this, GlobalUrl.LUNCH_PROJECT_SIGN_UP_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // Same success handling as the cancel request: close, post event 6000, and open
                // the record screen.
                if ("1".equals(model.code)) {
                    finish();
                    postEvent(new EventEntity(6000));
                    startActivity(new Intent(LunchProjectSignUpAddActivity.this, LunchProjectSignUpActivity.class));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "提交中...");
    }


    /**
     * GET keyed by schoolId and studentUserId. The whole response is handled inside runOnUiThread,
     * so the view changes run on the main thread whichever thread the callback arrives on.
     */
    private void getSignUpInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", SpUtils.readStringValue(this, "schoolId"));
        params.put("studentUserId", SpUtils.readStringValue(this, "studentUserId"));
        Log.i("======== ", new Gson().toJson(params));
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_SIGN_UP_INFO_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.lunchPublishInfo != null && model.lunchPublishInfo.size() > 0) {
                            // Only the first plan in the list is used.
                            lunchPublishInfo = model.lunchPublishInfo.get(0);
                            tv_eatTimeSection.setText(lunchPublishInfo.eatStartTime + "至" + lunchPublishInfo.eatEndTime);
                            tv_provide.setText(lunchPublishInfo.provide);
                            tv_registerTimeSection.setText(lunchPublishInfo.registerStartTime + "至" + lunchPublishInfo.registerEndTime);
                            tv_user.setText(lunchPublishInfo.userName);
                            publishId = lunchPublishInfo.publishId;
                            registerEndTime = lunchPublishInfo.registerEndTime;
                            registerStartTime = lunchPublishInfo.registerStartTime;
                            // tv_money shows totalMoney. The second line shows money per meal
                            // times totalMoney / money, cut to an int; for example totalMoney 200
                            // and money 15 give 13.33, which shows as 13 meals.
                            tv_money.setText(FormatUtils.getFormatMoney(Double.valueOf(lunchPublishInfo.totalMoney)) + "元");
                            tv_totalMoney.setText("(" + FormatUtils.getFormatMoney(Double.valueOf(lunchPublishInfo.money)) + "元/次" + "*" + (int) (Double.valueOf(lunchPublishInfo.totalMoney) / Double.valueOf(lunchPublishInfo.money)) + "次)");
                        }

                        // Fills the note with the saved avoidFood text, or with a fixed
                        // placeholder when that text is empty.
                        if (model.LunchStudentDO != null && model.LunchStudentDO.size() > 0) {
                            lunchStudentDO = model.LunchStudentDO.get(0);
                            if (TextUtils.isEmpty(lunchStudentDO.avoidFood)) {
                                et_food.setText("暂无忌口说明");
                            } else {
                                et_food.setText(lunchStudentDO.avoidFood);
                            }
                        }

                        // flag "1" means the student is already signed up, so the button offers
                        // cancel. Any other value, including null, is treated as not signed up,
                        // here and in onClick.
                        flag = model.flag;
                        // Signed up: inside the window and unpaid gives an enabled cancel button;
                        // paid, or outside the window, gives a gray disabled cancel button; with
                        // no plan the button is disabled and labelled as signed up.
                        if ("1".equals(flag)) {
                            if (lunchPublishInfo != null) {

                                long currentTime = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(), "0"));
                                // These locals shadow the fields of the same name. The fields were
                                // already set from the same plan above, so both hold the same
                                // values.
                                long registerStartTime = Long.valueOf(TimeUtils.getTime(lunchPublishInfo.registerStartTime, "0"));
                                long registerEndTime = Long.valueOf(TimeUtils.getTime(lunchPublishInfo.registerEndTime, "0"));

                                if (currentTime >= registerStartTime && currentTime <= registerEndTime) {
                                    //在报名时间段内
                                    payFlag = model.payFlag;
                                    if ("0".equals(payFlag) || payFlag == null) {
                                        //未缴费
                                        et_food.setEnabled(true);
                                        btn_submit.setEnabled(true);
                                        btn_submit.setText("取消报名");
                                        btn_submit.setBackground(getResources().getDrawable(R.drawable.sel_lunch_project_button_submit_cancel));
                                    } else {
                                        //已缴费
                                        et_food.setEnabled(false);
                                        btn_submit.setEnabled(false);
                                        btn_submit.setText("取消报名");
                                        btn_submit.setBackground(getResources().getDrawable(R.drawable.shape_lunch_project_button_submit_gray));
                                    }
                                } else {
                                    //不在报名时段
                                    et_food.setEnabled(false);
                                    payFlag = model.payFlag;
                                    btn_submit.setText("取消报名");
                                    btn_submit.setEnabled(false);
                                    btn_submit.setBackground(getResources().getDrawable(R.drawable.shape_lunch_project_button_submit_gray));
                                }
                            } else {
                                et_food.setEnabled(false);
                                payFlag = model.payFlag;
                                btn_submit.setText("已报名");
                                btn_submit.setEnabled(false);
                                btn_submit.setBackground(getResources().getDrawable(R.drawable.shape_lunch_project_button_submit_gray));
                            }
                        } else {
                            // Not signed up: a non-empty avoidInfo note replaces whatever the
                            // student record put in the field, and the counter is set to its
                            // length.
                            if (model.avoidInfo != null && model.avoidInfo.size() > 0) {
                                if (!TextUtils.isEmpty(model.avoidInfo.get(0).avoidFood)) {
                                    et_food.setText(model.avoidInfo.get(0).avoidFood);
                                    tv_size.setText(model.avoidInfo.get(0).avoidFood.length() + "/150");
                                }
                            }

                            // Not signed up: inside the window the sign-up button is enabled;
                            // outside it, or with no plan, the button and note are disabled and
                            // show "not signed up".
                            if (lunchPublishInfo != null) {
                                long currentTime = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(), "0"));
                                long registerStartTime = Long.valueOf(TimeUtils.getTime(lunchPublishInfo.registerStartTime, "0"));
                                long registerEndTime = Long.valueOf(TimeUtils.getTime(lunchPublishInfo.registerEndTime, "0"));

                                if (currentTime >= registerStartTime && currentTime <= registerEndTime) {

                                    et_food.setEnabled(true);
                                    btn_submit.setEnabled(true);
                                    btn_submit.setText("立即报名");
                                    btn_submit.setBackground(getResources().getDrawable(R.drawable.sel_lunch_project_button_submit));
                                } else {
                                    btn_submit.setEnabled(false);
                                    et_food.setEnabled(false);
                                    btn_submit.setText("未报名");
                                    btn_submit.setBackground(getResources().getDrawable(R.drawable.shape_lunch_project_button_submit_gray));
                                }
                            } else {
                                btn_submit.setEnabled(false);
                                et_food.setEnabled(false);
                                btn_submit.setText("未报名");
                                btn_submit.setBackground(getResources().getDrawable(R.drawable.shape_lunch_project_button_submit_gray));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
