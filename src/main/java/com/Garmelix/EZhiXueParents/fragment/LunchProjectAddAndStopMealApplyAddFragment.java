/*
 * Lets a parent apply to add meals or stop meals for a student within the current lunch supply
 * period, and shows an existing application read-only. On the first visible load,
 * getAddAndStopMealInfo fetches the publish info and the isPlus, isStop and mold flags. These
 * choose the form mode and the default dates and, in add-meal mode, trigger a cost request through
 * getApplyDay. Picking a start date rewrites startTime and asks getApplyDay again, which stores
 * workdayCount and shows the total cost. Submitting runs date checks in onClick, then
 * submitAddAndStopMealApply posts the form, posts two events and reloads the info.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectMeal;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.LunchPublishInfo;
import com.Garmelix.EZhiXueParents.bean.ModelLunchProject;
import com.Garmelix.EZhiXueParents.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXueParents.utils.FormatUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.widget.EmojiEditText;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LunchProjectAddAndStopMealApplyAddFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Set true once the layout is inflated; lazyLoad does nothing until then.
     */
    private boolean isPrepared;

    /**
     * The inflated layout is kept across onCreateView calls, so views, listeners and typed text
     * are built once per fragment instance.
     */
    private View view;

    private Button btn_submit;

    /**
     * Read back from the arguments written by newInstance; a submission includes it only when it
     * is not null.
     */
    private String lunchClassId;

    private EmojiEditText et_remark,et_avoidFood;

    private TextView tv_section,tv_startTime,tv_endTime,tv_remarkSize,tv_foodSize;

    private RelativeLayout rl_startTime,rl_avoidFood;

    private TextView tv_totalMoney,tv_money;

    /**
     * Start date sent with a submission. initData sets it, then the loaded info or the picker
     * overwrite it.
     */
    private String startTime;
    /**
     * Displayed end date. The picker's cost request uses it, but a submission sends the publish
     * info's eatEndTime instead.
     */
    private String endTime;
    /**
     * Copies of the last info response. isPlus "1" opens the add-meal form and isStop "1" opens
     * the stop-meal form. When both are "0", an application of type mold already exists (1 add
     * meal, 2 stop meal).
     */
    private String mold;
    private String isPlus,isStop;

    /**
     * Built once in initDateOptionPicker and shown by onClick only after publish info has loaded.
     */
    private TimePickerView pvStartTime;

    /**
     * First entry of the info response's publish list; it stays null until one arrives, and
     * onClick then only shows a "supply info not yet published" toast.
     */
    private LunchPublishInfo lunchPublishInfo;

    private LinearLayout ll_avoidFood,ll_money,ll_tip;

    /**
     * Day count from the latest getApplyDay response. It is sent only with add-meal submissions
     * and stays null if no cost response has arrived.
     */
    private String workdayCount;

    /**
     * Copied from lunchPublishInfo on load; onClick compares today against both to decide whether
     * an application is allowed.
     */
    private String eatEndTime;
    private String eatStartTime;

    /**
     * Returned by the info request and added to the submission only when not null.
     */
    private String lunchStudentId;


    /**
     * Stores lunchClassId in the argument bundle, where onCreateView reads it on the first
     * inflate.
     */
    public static LunchProjectAddAndStopMealApplyAddFragment newInstance(String lunchClassId) {
        LunchProjectAddAndStopMealApplyAddFragment f = new LunchProjectAddAndStopMealApplyAddFragment();
        Bundle args = new Bundle();
        args.putString("lunchClassId",lunchClassId);
        f.setArguments(args);
        return f;
    }

    /**
     * Registers for events through BaseFragment; onDestroy undoes this with unregistEvent.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registEvent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup runs only on the first call. initView must come first because initData and
        // initListener use the views it finds, and isPrepared must be true before lazyLoad or no
        // fetch happens.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lunchprojectaddandstopmealapplyadd, null);
            isPrepared = true;
            lunchClassId = getArguments().getString("lunchClassId");
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // The cached view may still belong to an earlier container, and a View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    /**
     * The start-date row and the submit button share this fragment's onClick; each text field gets
     * its own counter watcher.
     */
    private void initListener() {
        btn_submit.setOnClickListener(this);
        rl_startTime.setOnClickListener(this);
        et_remark.addTextChangedListener(textWatcherRemark);
        et_avoidFood.addTextChangedListener(textWatcherFood);
    }

    /**
     * Start and end both default to today, labelled "today". The info response replaces them once
     * it arrives.
     */
    private void initData() {
        tv_startTime.setText(TimeUtils.getCurrentYMDFormatTime()+" 今天");
        startTime = TimeUtils.getCurrentYMDFormatTime();

        tv_endTime.setText(TimeUtils.getCurrentYMDFormatTime()+" 今天");
        endTime = TimeUtils.getCurrentYMDFormatTime();

        // The picker is built here, after the views exist, because its callback writes
        // tv_startTime and startTime.
        initDateOptionPicker();
    }

    private void initView(View view) {
        tv_section = (TextView) view.findViewById(R.id.tv_section);
        tv_startTime = (TextView) view.findViewById(R.id.tv_startTime);
        tv_endTime = (TextView) view.findViewById(R.id.tv_endTime);
        et_remark = (EmojiEditText) view.findViewById(R.id.et_remark);
        tv_remarkSize = (TextView) view.findViewById(R.id.tv_remarkSize);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);


        ll_avoidFood = (LinearLayout) view.findViewById(R.id.ll_avoidFood);
        rl_avoidFood = (RelativeLayout) view.findViewById(R.id.rl_avoidFood);
        et_avoidFood = (EmojiEditText) view.findViewById(R.id.et_avoidFood);
        tv_foodSize = (TextView) view.findViewById(R.id.tv_foodSize);

        rl_startTime = (RelativeLayout) view.findViewById(R.id.rl_startTime);
        ll_money = (LinearLayout) view.findViewById(R.id.ll_money);

        tv_totalMoney = (TextView) view.findViewById(R.id.tv_totalMoney);
        tv_money = (TextView) view.findViewById(R.id.tv_money);

        ll_tip = (LinearLayout) view.findViewById(R.id.ll_tip);
    }

    /**
     * Handles two views. The start-date row opens the picker. The submit button walks a decision
     * tree over today's date, the period dates and the flags before anything is sent.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_startTime:
                // The picker is shown only once publish info exists, since its checks read
                // lunchPublishInfo.eatEndTime.
                if(lunchPublishInfo != null){
                    if(pvStartTime != null){
                        pvStartTime.show();
                    }
                }else{
                    Toast.makeText(getActivity(),"尚未发布供餐信息",Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.btn_submit:
                if(lunchPublishInfo != null){
                    // Dates are compared as the longs parsed from TimeUtils.getTime. If today is
                    // before the period's end date, an existing application (both flags "0") only
                    // gets a toast naming its type. Otherwise each open type is submitted only
                    // when today is on or after eatStartTime.
                    if(Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(),"0")) < Long.valueOf(TimeUtils.getTime(eatEndTime,"0"))){
                        if("0".equals(isPlus) && "0".equals(isStop)){
                            if("1".equals(mold)){
                                Toast.makeText(getActivity(),"已有加餐记录，不可再次申请",Toast.LENGTH_LONG).show();
                            }else if("2".equals(mold)){
                                Toast.makeText(getActivity(),"已有停餐记录，不可再次申请",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            // isPlus leads to type "1" (add meal) and isStop to type "2" (stop
                            // meal); the two checks are independent of each other.
                            if("1".equals(isPlus)){
                                if(Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(),"0")) >= Long.valueOf(TimeUtils.getTime(eatStartTime,"0"))){
                                    submitAddAndStopMealApply("1");
                                }else{
                                    Toast.makeText(getActivity(),"只有在供餐时间段内可申请加餐",Toast.LENGTH_LONG).show();
                                }

                            }
                            if("1".equals(isStop)){
                                if(Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(),"0")) >= Long.valueOf(TimeUtils.getTime(eatStartTime,"0"))){
                                    submitAddAndStopMealApply("2");
                                }else{
                                    Toast.makeText(getActivity(),"只有在供餐时间段内可申请停餐",Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }else{
                        // If today equals the end date, applying is still possible, but only when
                        // TimeUtils.getAmOrPm() returns 0, with the same start-date check. Any
                        // other value only gives "supply time has passed" toasts for the relevant
                        // type.
                        if(Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(),"0")).equals(Long.valueOf(TimeUtils.getTime(eatEndTime,"0")))){
                            if(TimeUtils.getAmOrPm() == 0){
                                if("1".equals(isPlus)){
                                    if(Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(),"0")) >= Long.valueOf(TimeUtils.getTime(eatStartTime,"0"))){
                                        submitAddAndStopMealApply("1");
                                    }else{
                                        Toast.makeText(getActivity(),"只有在供餐时间段内可申请加餐",Toast.LENGTH_LONG).show();
                                    }

                                }
                                if("1".equals(isStop)){
                                    if(Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(),"0")) >= Long.valueOf(TimeUtils.getTime(eatStartTime,"0"))){
                                        submitAddAndStopMealApply("2");
                                    }else{
                                        Toast.makeText(getActivity(),"只有在供餐时间段内可申请停餐",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }else{
                                if("0".equals(isPlus) && "0".equals(isStop)){
                                    if("1".equals(mold)){
                                        Toast.makeText(getActivity(),"供餐时间已过，不可申请加餐",Toast.LENGTH_LONG).show();
                                    }else if("2".equals(mold)){
                                        Toast.makeText(getActivity(),"供餐时间已过，不可申请停餐",Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                    if("1".equals(isPlus)){
                                        Toast.makeText(getActivity(),"供餐时间已过，不可申请加餐",Toast.LENGTH_LONG).show();
                                    }
                                    if("1".equals(isStop)){
                                        Toast.makeText(getActivity(),"供餐时间已过，不可申请停餐",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }else{
                            if("0".equals(isPlus) && "0".equals(isStop)){
                                if("1".equals(mold)){
                                    Toast.makeText(getActivity(),"供餐时间已过，不可申请加餐",Toast.LENGTH_LONG).show();
                                }else if("2".equals(mold)){
                                    Toast.makeText(getActivity(),"供餐时间已过，不可申请停餐",Toast.LENGTH_LONG).show();
                                }
                            }else{
                                if("1".equals(isPlus)){
                                    Toast.makeText(getActivity(),"供餐时间已过，不可申请加餐",Toast.LENGTH_LONG).show();
                                }
                                if("1".equals(isStop)){
                                    Toast.makeText(getActivity(),"供餐时间已过，不可申请停餐",Toast.LENGTH_LONG).show();
                                }
                            }

                        }

                    }
                }else{
                    Toast.makeText(getActivity(),"尚未发布供餐信息",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * The flag is "1" for add meal and "2" for stop meal. A non-empty remark is required.
     * Otherwise the request map is built from stored preference ids, the publish id, the remark
     * and the dates.
     */
    private void submitAddAndStopMealApply(String flag) {
        Log.i("======= ",flag);

        if(TextUtils.isEmpty(et_remark.getText().toString())){
            Toast.makeText(getActivity(),"申请说明不可为空",Toast.LENGTH_LONG).show();
        }else {
            Map<String, Object> map = new HashMap<>();
            // Optional ids are added only when known, so the request never carries a null value
            // for them.
            if(lunchStudentId != null){
                map.put("lunchStudentId",lunchStudentId);
            }
            map.put("classId", SpUtils.readStringValue(getActivity(), "class_id"));
            map.put("studentUser", SpUtils.readStringValue(getActivity(), "studentUserId"));
            map.put("schoolId", SpUtils.readStringValue(getActivity(), "schoolId"));

            map.put("publishId", lunchPublishInfo.publishId);
            map.put("type", flag);
            map.put("content", et_remark.getText().toString());
            map.put("parentUser", SpUtils.readStringValue(getActivity(), "user_id"));
            map.put("startTime", startTime);
            // The end date always comes from the publish info, not from the endTime field shown on
            // screen.
            map.put("endTime", lunchPublishInfo.eatEndTime);

            if(lunchClassId != null){
                map.put("lunchClassId",lunchClassId);
            }

            // Only add-meal requests carry workdayCount and the avoid-food fields. avoidFlag is
            // "0" when the avoid-food box is empty; otherwise it is "1" and the text goes in
            // avoidFood.
            if("1".equals(flag)){
                map.put("workdayCount", workdayCount);
            }

            if("1".equals(flag)){
                if(TextUtils.isEmpty(et_avoidFood.getText().toString())){
                    map.put("avoidFlag", "0");
                }else{
                    map.put("avoidFlag", "1");
                    map.put("avoidFood", et_avoidFood.getText().toString());
                }
            }

            Log.i("======== ", new Gson().toJson(map));
            // The POST shows the "applying..." loading text. A response code of "1" posts events
            // 6001 and 6000, then reloads the info so the form switches to its read-only "already
            // applied" mode. Failures are ignored here.
            XutilsHttpLunchModel.post2(getActivity(), GlobalUrl.LUNCH_PROJECT_ADD_AND_STOP_MEAL_APPLY_URL, map, new XutilsHttpLunchModel.XCallBack() {
                @Override
                public void onResponse(ModelLunchProject model) {
                    if("1".equals(model.code)){
                        postEvent(new EventEntity(6001));
                        postEvent(new EventEntity(6000));
                        getAddAndStopMealInfo();
                    }
                }

                @Override
                public void onFail(Throwable ex, boolean isOnCallback) {

                }
            }, "申请中...");
        }
    }

    /**
     * Set only after an info response that contains publish info. An empty response therefore lets
     * lazyLoad fetch again the next time the page becomes visible.
     */
    private boolean mHasLoadedOnce;
    @Override
    protected void lazyLoad() {
        // Loads only once the view is built, the page is visible and nothing has loaded yet. It is
        // called from onCreateView and again by BaseFragment when the page becomes visible.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getAddAndStopMealInfo();
    }

    /**
     * Both text fields are cleared before the request, so text from an earlier submission does not
     * linger. A response with an existing application may refill them.
     */
    private void getAddAndStopMealInfo() {
        et_remark.setText("");
        et_avoidFood.setText("");
        Map<String,String> map = new HashMap<>();
        map.put("studentUserId", SpUtils.readStringValue(getActivity(),"studentUserId"));
        map.put("schoolId",SpUtils.readStringValue(getActivity(),"schoolId"));
        XutilsHttpLunchModel.get(getActivity(), GlobalUrl.LUNCH_PROJECT_ADD_AND_STOP_MEAL_INFO_URL, map, new XutilsHttpLunchModel.XCallBack() {

            @Override
            public void onResponse(final ModelLunchProject model) {
                // Callback results are applied through runOnUiThread because they touch views.
                // getActivity() is null once the fragment is detached, so a late response is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response without publish info changes nothing, so every field stays as
                        // it was and onClick keeps showing the "not published" toast.
                        if(model.lunchPublishInfo != null && model.lunchPublishInfo.size()>0){
                            lunchPublishInfo = model.lunchPublishInfo.get(0);
                            eatEndTime = lunchPublishInfo.eatEndTime;
                            eatStartTime = lunchPublishInfo.eatStartTime;

                            isPlus = model.isPlus;
                            isStop = model.isStop;

                            mold = model.mold;
                            lunchStudentId = model.lunchStudentId;
                            //类型（1：加餐，2：停餐）
                            if("0".equals(model.isPlus) && "0".equals(model.isStop)){
                                if("1".equals(model.mold)){
                                    tv_section.setText(Html.fromHtml("<font color=\"#8093A7\">(请填写</font><font color=\"#FF5353\">加餐</font><font color=\"#8093A7\">时间段!)</font>"));
                                    btn_submit.setText("已有加餐申请");
                                    et_remark.setEnabled(false);
                                    et_avoidFood.setEnabled(false);
                                    rl_startTime.setEnabled(false);
                                    ll_avoidFood.setVisibility(View.VISIBLE);
                                    et_avoidFood.setVisibility(View.VISIBLE);
                                    ll_money.setVisibility(View.VISIBLE);
                                    rl_avoidFood.setVisibility(View.VISIBLE);
                                    ll_tip.setVisibility(View.GONE);

                                    if(model.homeQ != null && model.homeQ.size()>0){
                                        LunchProjectMeal lunchProjectMeal = model.homeQ.get(0);
                                        tv_startTime.setText(lunchProjectMeal.startTime +" "+TimeUtils.getWeekly(TimeUtils.getTime3(lunchProjectMeal.startTime,"0")));
                                        startTime = lunchProjectMeal.startTime;

                                        tv_endTime.setText(lunchProjectMeal.endTime  +" "+TimeUtils.getWeekly(TimeUtils.getTime3(lunchProjectMeal.endTime,"0")));
                                        endTime =lunchProjectMeal.endTime;

                                        if(!TextUtils.isEmpty(lunchProjectMeal.content)){
                                            et_remark.setText(lunchProjectMeal.content);
                                        }

                                        if(!TextUtils.isEmpty(lunchProjectMeal.avoidFood)){
                                            et_avoidFood.setText(lunchProjectMeal.avoidFood);
                                        }

                                        // Total cost is the price per meal times the stored day
                                        // count. For example, money "12.5" and days "4" give 50.0,
                                        // which is formatted by FormatUtils. A non-numeric string
                                        // in either field throws NumberFormatException.
                                        String totalMoney = String.valueOf(FormatUtils.getFormatMoney(Double.valueOf(lunchPublishInfo.money)*Integer.valueOf(lunchProjectMeal.days)));
                                        tv_totalMoney.setText(totalMoney);

                                        tv_money.setText("费用说明："+FormatUtils.getFormatMoney(lunchPublishInfo.money)+"元/次*"+lunchProjectMeal.days+"次="+totalMoney+"元");
                                    }

                                }else if("2".equals(model.mold)){
                                    // The section hint reads "you are registered for meals, enter
                                    // the stop period", with the stop-meal word in a red font.
                                    tv_section.setText(Html.fromHtml("<font color=\"#8093A7\">(您已报名就餐请填写</font><font color=\"#FF5353\">停餐</font><font color=\"#8093A7\">时间段!)</font>"));
                                    btn_submit.setText("已有停餐申请");
                                    et_remark.setEnabled(false);
                                    ll_avoidFood.setVisibility(View.GONE);
                                    et_avoidFood.setVisibility(View.GONE);
                                    rl_startTime.setEnabled(false);
                                    ll_money.setVisibility(View.GONE);
                                    rl_avoidFood.setVisibility(View.GONE);
                                    ll_tip.setVisibility(View.VISIBLE);

                                    if(model.homeQ != null && model.homeQ.size()>0){
                                        LunchProjectMeal lunchProjectMeal = model.homeQ.get(0);
                                        tv_startTime.setText(lunchProjectMeal.startTime +" "+TimeUtils.getWeekly(TimeUtils.getTime3(lunchProjectMeal.startTime,"0")));
                                        startTime = lunchProjectMeal.startTime;

                                        tv_endTime.setText(lunchProjectMeal.endTime  +" "+TimeUtils.getWeekly(TimeUtils.getTime3(lunchProjectMeal.endTime,"0")));
                                        endTime =lunchProjectMeal.endTime;

                                        if(!TextUtils.isEmpty(lunchProjectMeal.content)){
                                            et_remark.setText(lunchProjectMeal.content);
                                        }
                                    }


                                }
                            }else{
                                // Open form. isStop is applied before isPlus, so if both were "1"
                                // the add-meal texts and visibility, set last, are what remain.
                                if("1".equals(model.isStop)){
                                    btn_submit.setText("申请停餐");
                                    tv_section.setText(Html.fromHtml("<font color=\"#8093A7\">(您已报名就餐请填写</font><font color=\"#FF5353\">停餐</font><font color=\"#8093A7\">时间段!)</font>"));
                                    ll_avoidFood.setVisibility(View.GONE);
                                    et_avoidFood.setVisibility(View.GONE);
                                    rl_startTime.setEnabled(true);
                                    ll_money.setVisibility(View.GONE);
                                    rl_avoidFood.setVisibility(View.GONE);
                                    ll_tip.setVisibility(View.VISIBLE);
                                }

                                if("1".equals(model.isPlus)){
                                    btn_submit.setText("申请加餐");
                                    tv_section.setText(Html.fromHtml("<font color=\"#8093A7\">(请填写</font><font color=\"#FF5353\">加餐</font><font color=\"#8093A7\">时间段!)</font>"));
                                    ll_avoidFood.setVisibility(View.VISIBLE);
                                    et_avoidFood.setVisibility(View.VISIBLE);
                                    rl_startTime.setEnabled(true);
                                    ll_money.setVisibility(View.VISIBLE);
                                    rl_avoidFood.setVisibility(View.VISIBLE);
                                    ll_tip.setVisibility(View.GONE);
                                }

                            }


                            // The dates are recomputed after the mode is set, which overwrites any
                            // start and end taken from homeQ above. If today is past the period's
                            // end date, the start date becomes today and no cost is requested.
                            if(Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(),"0")) > Long.valueOf(TimeUtils.getTime(lunchPublishInfo.eatEndTime,"0"))){
                                Log.i("======= ","供餐时间结束之后");

                                tv_startTime.setText(TimeUtils.getCurrentYMDFormatTime()+" 今天");
                                startTime = TimeUtils.getCurrentYMDFormatTime();

                                tv_endTime.setText("本期结束"+lunchPublishInfo.eatEndTime+" "+TimeUtils.getWeekly(TimeUtils.getTime3(lunchPublishInfo.eatEndTime,"0")));
                                endTime = lunchPublishInfo.eatEndTime;

                            }else{
                                Log.i("======= ","供餐时间结束之前");

                                // Before or on the end date, the start becomes today when
                                // getAmOrPm() returns 0 and tomorrow otherwise. The end is always
                                // the period's end date.
                                if(TimeUtils.getAmOrPm() == 0 ){

                                    //==========今天开始显示今天
                                    tv_startTime.setText(TimeUtils.getCurrentYMDFormatTime()+" 今天");
                                    startTime = TimeUtils.getCurrentYMDFormatTime();

                                }else{

                                    //===========今天已结束开始显示明天
                                    tv_startTime.setText(TimeUtils.getTomorrowYMDTime()+"明天");
                                    startTime = TimeUtils.getTomorrowYMDTime();
                                }

                                tv_endTime.setText("本期结束"+lunchPublishInfo.eatEndTime+" "+TimeUtils.getWeekly(TimeUtils.getTime3(lunchPublishInfo.eatEndTime,"0")));
                                endTime = lunchPublishInfo.eatEndTime;

                                // Only the add-meal form shows a cost, so only then is the day
                                // count fetched, from the chosen start date to the period's end
                                // date.
                                if("1".equals(isPlus)){
                                    getApplyDay(startTime,lunchPublishInfo.eatEndTime);
                                }
                            }

                            // Reaching this point marks the page as loaded, so later visibility
                            // changes do not refetch. A reload after a submission does not depend
                            // on this flag.
                            mHasLoadedOnce = true;
                        }
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * Mirrors the remark length as a counter, for example 12 characters gives "12/150". The
     * watcher only displays the count and does not cut the text.
     */
    TextWatcher textWatcherRemark = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.toString().length()>=0){
                tv_remarkSize.setText(s.toString().length()+"/150");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The same counter as for the remark, applied to the avoid-food field.
     */
    TextWatcher textWatcherFood = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.toString().length()>=0){
                tv_foodSize.setText(s.toString().length()+"/150");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Unregisters the event subscription made in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * Builds a dialog date picker with year, month and day columns only, and no time columns.
     */
    private void initDateOptionPicker(){
        //时间选择器
        pvStartTime = new TimePickerBuilder(getActivity(),new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A picked date passes four checks in order. Before today it is rejected. Today is
                // accepted only if getAmOrPm for that moment returns 0. After the period's end
                // date it is rejected. Any other date is accepted and labelled with its weekday.
                if (Long.valueOf(TimeUtils.getTime(TimeUtils.getDateFormatTime(date,"yyyy-MM-dd"),"0")) < Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(),"0"))) {
                    Toast.makeText(getActivity(),"开始时间不可早于当前时间",Toast.LENGTH_LONG).show();
                }else if(Long.valueOf(TimeUtils.getTime(TimeUtils.getDateFormatTime(date,"yyyy-MM-dd"),"0")).equals(Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(),"0")))){

                    // Picking today is allowed only when getAmOrPm returns 0 for the picked
                    // moment; otherwise the toast says lunch time has passed for today.
                    if(TimeUtils.getAmOrPm(date.getTime()) == 0){

                        tv_startTime.setText(TimeUtils.getDateFormatTime(date,"yyyy-MM-dd")+" "+"今天");
                        startTime = TimeUtils.getDateFormatTime(date,"yyyy-MM-dd");

                        if("1".equals(isPlus)){
                            getApplyDay(startTime,endTime);
                        }

                    }else{
                        Toast.makeText(getActivity(),"午餐时间已过，今天不可选",Toast.LENGTH_LONG).show();
                    }


                }else if(Long.valueOf(TimeUtils.getTime(TimeUtils.getDateFormatTime(date,"yyyy-MM-dd"),"0")) > Long.valueOf(TimeUtils.getTime(lunchPublishInfo.eatEndTime,"0"))){
                    Toast.makeText(getActivity(),"开始时间不可晚于就餐结束时间",Toast.LENGTH_LONG).show();
                }else {

                    tv_startTime.setText(TimeUtils.getDateFormatTime(date,"yyyy-MM-dd")+" "+TimeUtils.getWeekly(date.getTime()));
                    startTime = TimeUtils.getDateFormatTime(date,"yyyy-MM-dd");

                    // In add-meal mode each accepted date refreshes the cost, using the endTime
                    // field as the end of the range.
                    if("1".equals(isPlus)){
                        getApplyDay(startTime,endTime);
                    }
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setTitleText("开始日期选择")
                .build();

        // Shows the dialog across the full width at the bottom of the screen with the slide
        // animation, but only when the picker was built as a dialog and its window exists.
        Dialog mDialog = pvStartTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;

            pvStartTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * Asks the server how many workdays fall between the two dates for the school. The first rst
     * entry's workdayCount times the per-meal price gives the total shown on screen. The count is
     * also kept for the next add-meal submission.
     */
    private void getApplyDay(String startTime,String endTime){
        Map<String,String> map = new HashMap<>();
        map.put("startTime",startTime);
        map.put("endTime",endTime);
        map.put("schoolId",SpUtils.readStringValue(getActivity(),"schoolId"));
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(getActivity(), GlobalUrl.LUNCH_PROJECT_ADD_AND_STOP_MEAL_APPLY_DAY_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // A response that arrives after the fragment is detached finds getActivity() null
                // and is dropped before any view is touched.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, money "10" and workdayCount "5" give a total of 50.0. The
                        // explanation line here shows the price as received, without FormatUtils
                        // formatting.
                        if(lunchPublishInfo != null && model.rst != null && model.rst.size()>0){
                            String totalMoney = String.valueOf(FormatUtils.getFormatMoney(Double.valueOf(lunchPublishInfo.money)*Integer.valueOf(model.rst.get(0).workdayCount)));
                            tv_totalMoney.setText(totalMoney);

                            tv_money.setText("费用说明："+lunchPublishInfo.money+"元/次*"+model.rst.get(0).workdayCount+"次="+totalMoney+"元");

                            workdayCount = model.rst.get(0).workdayCount;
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
