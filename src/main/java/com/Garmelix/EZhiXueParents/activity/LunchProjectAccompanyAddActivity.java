/*
 * Lets a parent sign up for, or cancel, accompanying a meal on one date for one lunch class. The
 * date, class id, name and site come from the launching Intent. onCreate fetches the published
 * meal info from the server, and the callback fills the views and sets flag: "1" means already
 * signed up, "0" open, "2" full. The submit button runs checkAccompanyInfo, which checks that info
 * exists, the date window and the time of day before calling submitAccompany or cancelAccompany. A
 * success from either call closes the screen and posts an EventEntity of type 6000.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
import com.Garmelix.EZhiXueParents.utils.AppManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LunchProjectAccompanyAddActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;

    private Button btn_submit;//提交

    private TextView tv_lunchClassName;//餐班名称
    private TextView tv_accompanyDate;//陪餐日期
    private TextView tv_provide;//伙食标准
    private TextView tv_site;//地点
    private TextView tv_number;//陪餐人数
    private TextView tv_remain;//剩余名额
    private String queryDate;
    private String lunchClassId;
    /**
     * Button mode set by the info response: "0" sign up, "1" cancel, "2" full; while it is still
     * null, checkAccompanyInfo matches no branch and a tap does nothing.
     */
    private String flag;

    /**
     * Holds -1 until a response with publish info arrives, so only a real count of exactly 0 marks
     * the meal as full.
     */
    private int surplusCount = -1;

    /**
     * First entry of the response's lunchPublishInfo list; null means nothing is published, and
     * checkAccompanyInfo stops at that check.
     */
    private LunchPublishInfo lunchPublishInfo;

    /**
     * First entry of the response's LunchParentEatDO list; cancelAccompany reads its id, so it
     * must be set before a cancel is sent.
     */
    private LunchStudent lunchStudent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration with AppManager here pairs with finishActivity in onDestroy, just as
        // registEvent pairs with unregistEvent.
        AppManager.getAppManager().addActivity(this);
        // Android requires requestWindowFeature to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectaccompanyadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        lunchClassId = getIntent().getStringExtra("lunchClassId");
        queryDate = getIntent().getStringExtra("queryDate");
        // The request starts only after initView, because its callback writes into the views and
        // the button.
        getAccompanyInfo();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_lunchClassName = (TextView) findViewById(R.id.tv_lunchClassName);
        tv_accompanyDate = (TextView) findViewById(R.id.tv_accompanyDate);
        tv_provide = (TextView) findViewById(R.id.tv_provide);
        tv_site = (TextView) findViewById(R.id.tv_site);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_remain = (TextView) findViewById(R.id.tv_remain);
    }

    private void hideStatusBar() {
        // Runs only on API 21 and up: the layout flags let content draw under the status bar,
        // which is then made transparent; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        unregistEvent();
    }

    @Override
    public void onClick(View view) {
         switch (view.getId()){
             case R.id.iv_back:
                 finish();
                 break;
             case R.id.btn_submit:
                 checkAccompanyInfo();
                 break;
         }
    }

    /**
     * 报名前的各种时间校验
     */
    private void checkAccompanyInfo() {
        // Checks run in order: published info, then class id, then flag, so each toast explains
        // the first missing condition.
        if (lunchPublishInfo ==null){
            Toast.makeText(this,"尚未发布陪餐信息",Toast.LENGTH_LONG).show();
        }else{
            if (lunchClassId == null){
                Toast.makeText(this,"尚未分配就餐班级",Toast.LENGTH_LONG).show();
            }else{
                if ("2".equals(flag)){
                    Toast.makeText(this,"名额已抢完",Toast.LENGTH_LONG).show();
                }else if ("0".equals(flag)){
                    // All four values go through TimeUtils.getTime with the same "0" argument and
                    // are compared as longs; today comes from the current date string.
                    long systemTime = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(),"0"));
                    long dateTime = Long.valueOf(TimeUtils.getTime(queryDate,"0"));
                    long startTime = Long.valueOf(TimeUtils.getTime(lunchPublishInfo.eatStartTime,"0"));
                    long endTime = Long.valueOf(TimeUtils.getTime(lunchPublishInfo.eatEndTime,"0"));
                    // The inclusive window test means a query date equal to eatStartTime or
                    // eatEndTime passes. Example: window 1st to 30th, query the 15th, today the
                    // 10th gives dateTime > systemTime, so the sign-up is sent.
                    if (dateTime >= startTime && dateTime <= endTime){
                        if (dateTime < systemTime){
                            Toast.makeText(this,"时间已过，不可报名",Toast.LENGTH_LONG).show();
                        }else if (dateTime > systemTime){
                            submitAccompany();
                        }else{
                            // On the query date itself the sign-up goes through only when
                            // TimeUtils.getAmOrPm() returns 0; any other value gets the too-late
                            // toast.
                            if (TimeUtils.getAmOrPm()==0){
                                submitAccompany();
                            }else{
                                Toast.makeText(this,"时间已过，不可报名",Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{
                        Toast.makeText(this,"只可在供餐时间段内陪餐报名",Toast.LENGTH_LONG).show();
                    }
                } else if ("1".equals(flag)){
                    // Cancelling follows the same window and same-day rules as signing up, but
                    // leads to cancelAccompany and its own messages.
                    long systemTime = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(),"0"));
                    long dateTime = Long.valueOf(TimeUtils.getTime(queryDate,"0"));
                    long startTime = Long.valueOf(TimeUtils.getTime(lunchPublishInfo.eatStartTime,"0"));
                    long endTime = Long.valueOf(TimeUtils.getTime(lunchPublishInfo.eatEndTime,"0"));

                    if (dateTime >= startTime && dateTime <= endTime){
                        if (dateTime < systemTime){
                            Toast.makeText(this,"时间已过，不可取消报名",Toast.LENGTH_LONG).show();
                        }else if (dateTime > systemTime){
                            cancelAccompany();
                        }else{
                            if (TimeUtils.getAmOrPm()==0){
                                cancelAccompany();
                            }else{
                                Toast.makeText(this,"时间已过，不可取消报名",Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{
                        Toast.makeText(this,"只可在供餐时间段内取消报名",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    /**
     * 陪餐报名
     */
    private void submitAccompany() {
        Log.i("====== ","立即报名");
        Map<String,Object> params = new HashMap<>();
        // The date and class come from the Intent, the school, class, student and parent ids from
        // values stored under SpUtils keys, and publishId from the fetched info.
        params.put("date",queryDate);
        params.put("lunchClassId",lunchClassId);
        params.put("schoolId", SpUtils.readStringValue(this,"schoolId"));
        params.put("classId",SpUtils.readStringValue(this,"class_id"));
        params.put("studentUser",SpUtils.readStringValue(this,"studentUserId"));
        params.put("parentUser",SpUtils.readStringValue(this,"user_id"));
        params.put("publishId",lunchPublishInfo.publishId);
        Log.i("======== ",new Gson().toJson(params));
        XutilsHttpLunchModel.post2(this, GlobalUrl.LUNCH_PROJECT_ACCOMPANY_MEAL_ADD_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(ModelLunchProject model) {
                // Only code "1" counts as success; the screen then closes and posts type 6000.
                // onFail is empty, so a failed call leaves the screen open with no message.
                if ("1".equals(model.code)){
                    finish();
                    postEvent(new EventEntity(6000));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        },"提交中...");
    }

    /**
     * 陪餐取消报名
     */
    private void cancelAccompany() {
        Log.i("====== ","取消报名");
        Map<String,Object> params = new HashMap<>();
        // The cancel request sends only the id of the record taken from LunchParentEatDO.
        params.put("id",lunchStudent.id);
        Log.i("======== ",new Gson().toJson(params));
        XutilsHttpLunchModel.post2(this, GlobalUrl.LUNCH_PROJECT_ACCOMPANY_MEAL_CANCEL_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(ModelLunchProject model) {
                if ("1".equals(model.code)){
                    finish();
                    postEvent(new EventEntity(6000));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        },"提交中...");
    }

    /**
     * 用来获取陪餐信息的方法
     */
    private void getAccompanyInfo() {
        Map<String,String> params = new HashMap<>();
        params.put("schoolId",SpUtils.readStringValue(this,"schoolId"));
        params.put("parentUser",SpUtils.readStringValue(this,"user_id"));
        params.put("queryDate",queryDate);
        Log.i("======== ",new Gson().toJson(params));
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_ACCOMPANY_MEAL_INFO_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // The UI work is wrapped in runOnUiThread, so the view updates run on the main
                // thread whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no published info, the fields and surplusCount stay unchanged, but
                        // flag and the button are still set below.
                        if (model.lunchPublishInfo!=null && model.lunchPublishInfo.size()>0){
                            lunchPublishInfo = model.lunchPublishInfo.get(0);
                            // Name and site come from the Intent and are set only when present, so
                            // the layout text stays for a missing extra.
                            if (getIntent().getStringExtra("lunchClassName")!=null){
                                tv_lunchClassName.setText(getIntent().getStringExtra("lunchClassName"));
                            }
                            tv_accompanyDate.setText(queryDate);
                            if (lunchPublishInfo.provide!=null){
                                tv_provide.setText(lunchPublishInfo.provide);
                            }
                            if (getIntent().getStringExtra("lunchClassSite")!=null){
                                tv_site.setText(getIntent().getStringExtra("lunchClassSite"));
                            }
                            if (lunchPublishInfo.parentEatNum!=null){
                                tv_number.setText(lunchPublishInfo.parentEatNum+"人");
                            }
                            // surplusCount is kept because the button logic below reads it to
                            // choose between the full and open states.
                            surplusCount = model.surplusCount;
                            tv_remain.setText(""+model.surplusCount);
                        }

                        //flag为1时要判断是否已经抢到,之后再判断是否抢完
                        flag = model.flag;
                        if ("1".equals(flag)){//已抢
                            btn_submit.setText("取消报名");
                            btn_submit.setBackground(getResources().getDrawable(R.drawable.sel_lunch_project_button_submit_cancel));
                            flag ="1";
                        }else{//未抢
                            // Only an exact 0 counts as full; the initial -1, left when no info
                            // came back, takes the open branch and sets flag "0".
                            if (surplusCount ==0){//名额已抢完
                                btn_submit.setText("名额已抢完");
                                btn_submit.setBackground(getResources().getDrawable(R.drawable.shape_lunch_project_button_submit_finish));
                                flag ="2";
                            }else{
                                btn_submit.setText("立即报名");
                                btn_submit.setBackground(getResources().getDrawable(R.drawable.sel_lunch_project_button_submit));
                                flag ="0";
                            }
                        }

                        // lunchStudent is replaced only when the list has entries, so a cancel
                        // depends on the server returning the parent's record.
                        if (model.LunchParentEatDO!=null && model.LunchParentEatDO.size()>0){
                            lunchStudent = model.LunchParentEatDO.get(0);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
