/*
 * Shows a student's daily lunch menu, driven by three week-strip fragments from which the user
 * picks a day. Each pick stores the day in queryDate and calls getMenuInfo, which requests that
 * day's menu using the student and school ids held in SpUtils. The response rebuilds the food
 * list, the nutrition list, the class and site labels and the sign-up tag. The lists and
 * dutyClassInfo are shared state that onClick and the two bottom dialogs read later. onCreate must
 * run initView, initData and initListener in that order, and an EventBus event of type 6000
 * refetches the current date.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectFoodsAdapter;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectNutritionalComponentsAdapter;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectSupplierAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity3;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.DutyClassInfo;
import com.Garmelix.EZhiXueParents.bean.LunchProjectFood;
import com.Garmelix.EZhiXueParents.bean.LunchProjectNutritionalComponents;
import com.Garmelix.EZhiXueParents.bean.LunchRecipesComponentList;
import com.Garmelix.EZhiXueParents.bean.LunchRecipesList;
import com.Garmelix.EZhiXueParents.bean.ModelLunchProject;
import com.Garmelix.EZhiXueParents.bean.WeekDate;
import com.Garmelix.EZhiXueParents.fragment.LunchProjectWeekFragment;
import com.Garmelix.EZhiXueParents.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.DensityUtils;
import com.Garmelix.EZhiXueParents.utils.ScreenUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 营养膳食项目-菜谱
 */
public class LunchProjectMenuActivity extends BaseActivity3 implements View.OnClickListener,
        LunchProjectWeekFragment.OnItemWeekListener, LunchProjectFoodsAdapter.OnItemListener{

    /**
     * Index into mTabs and fragments of the visible week. It starts at 1 because the current-week
     * fragment is the one shown first and mTabs[1] is selected in initView.
     */
    private int currentTabIndex = 1;
    /**
     * Tab index chosen by the latest onTabClicked; it keeps its previous value if the clicked view
     * matches none of the three buttons.
     */
    private int index;
    private Button[] mTabs;
    private LunchProjectWeekFragment lastLunchProjectWeekFragment;
    private LunchProjectWeekFragment curLunchProjectWeekFragment;
    private LunchProjectWeekFragment nextLunchProjectWeekFragment;
    /**
     * Ordered last, current, next, so positions 0, 1 and 2 match the tab indices used in
     * onTabClicked.
     */
    private Fragment[] fragments;

    private ImageView iv_back;
    private ImageView iv_signUpTag;
    private RecyclerView rv_foods;
    /**
     * The same list instance goes to the adapter at construction and again through setDatas after
     * each response, so it is cleared and refilled in place rather than replaced.
     */
    private List<LunchProjectFood> foods = new ArrayList<>();
    private LunchProjectFoodsAdapter foodAdapter;
    private RelativeLayout rl_signUp;//网上报名
    private RelativeLayout rl_accompany;//陪餐管理
    private RelativeLayout rl_feedback;//意见反馈
    private RelativeLayout rl_eatFood;//即时吃饭
    private RelativeLayout rl_addAndReduce;//临时加/停餐
    private TextView tv_class;
    private TextView tv_site;
    private TextView tv_nutritionalComponents;
    /**
     * Rebuilt on every open. The close icon's listener reads this field when clicked, so it
     * dismisses the most recently created dialog.
     */
    private Dialog nutritionalComponentsDialog;
    /**
     * Cleared and refilled on each response; its size decides whether the nutrition dialog opens
     * or a toast is shown instead.
     */
    private List<LunchProjectNutritionalComponents> lunchProjectNutritionalComponents = new ArrayList<>();//营养成分分析
    /**
     * Starts as today's date in initData and changes on each day pick. The accompany and feedback
     * screens receive it, and the 6000 event refetches it.
     */
    private String queryDate;//查询日期
    /**
     * First entry of the response's dutyClassInfo list, or null when the response has none or the
     * request fails. While null, the accompany entry is refused and the other entries omit
     * lunchClassId.
     */
    private DutyClassInfo dutyClassInfo;
    /**
     * Rebuilt on each open like the nutrition dialog; the close listener dismisses whatever this
     * field holds at click time.
     */
    private Dialog VarietyOfDishesDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).navigationBarColor(R.color.black).init();
        setContentView(R.layout.activity_lunchprojectmenu);

        // Order matters. initListener registers on the fragments created in initData and the views
        // found in initView, and a menu response fills foodAdapter from initView. Reordering these
        // calls would dereference null fields.
        initView();//初始化界面
        initData();//初始化数据
        initListener();//初始化监听器
        // The subscription is released in onDestroy; onMessageEvent receives events only between
        // these two calls.
        registEvent();//注册EventBus事件
    }

    //隐藏状态栏或显示状态栏
    private void setFullScreen(boolean isFullScrren) {
        // Sets or clears only FLAG_FULLSCREEN, using a bitwise OR or an AND with its complement,
        // so the other window flags keep their values.
        if (isFullScrren) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
        }
    }

    /**
     * The activity receives clicks for back, the five entry panels and the nutrition label in
     * onClick. The three week fragments report day picks to onItemWeekClick, and the food adapter
     * reports row taps to onItemClick.
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        lastLunchProjectWeekFragment.setOnItemWeekClickListener(this);
        curLunchProjectWeekFragment.setOnItemWeekClickListener(this);
        nextLunchProjectWeekFragment.setOnItemWeekClickListener(this);
        rl_signUp.setOnClickListener(this);
        rl_accompany.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_eatFood.setOnClickListener(this);
        rl_addAndReduce.setOnClickListener(this);
        tv_nutritionalComponents.setOnClickListener(this);
        foodAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // 初始化 fragment并添加上周与本周的fragment，默认只显示本周
        lastLunchProjectWeekFragment = LunchProjectWeekFragment.newInstance("1");//上一周
        curLunchProjectWeekFragment = LunchProjectWeekFragment.newInstance("2");//本周
        nextLunchProjectWeekFragment = LunchProjectWeekFragment.newInstance("3");//下一周
        fragments = new Fragment[]{
                lastLunchProjectWeekFragment, curLunchProjectWeekFragment, nextLunchProjectWeekFragment
        };
        // The next-week fragment is not added here; onTabClicked adds it lazily the first time its
        // tab is chosen.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, curLunchProjectWeekFragment)
                .add(R.id.fragment_container, lastLunchProjectWeekFragment)
                .hide(lastLunchProjectWeekFragment)
                .commit();

        //初始化菜谱数据
        queryDate = TimeUtils.getCurrentYMDFormatTime();//当前日期
        // The first load uses today's date, before any day is picked in a week strip.
        getMenuInfo(queryDate);//获取营养膳食菜谱
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        mTabs = new Button[3];
        mTabs[0] = findViewById(R.id.btn_lastWeek);
        Drawable drawable_last_week = getResources().getDrawable(R.drawable.sel_lunch_project_top_button_drawable_last_week);
        // Each tab's indicator is a third of the screen width after subtracting the 12-dip value
        // twice. With a 1080-pixel screen and a 12-dip value of 36 pixels, that is (1080 - 72) / 3
        // = 336 pixels wide, and its height is the 5-dip value. setCompoundDrawables needs these
        // bounds set beforehand, or nothing is drawn.
        drawable_last_week.setBounds(0,0,(ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 12) * 2) / 3, DensityUtils.dip2px(this, 5));
        mTabs[0].setCompoundDrawables(null,
                drawable_last_week, null, null);
        mTabs[1] = findViewById(R.id.btn_curWeek);
        Drawable drawable_cur_week = getResources().getDrawable(R.drawable.sel_lunch_project_top_button_drawable_cur_week);
        drawable_cur_week.setBounds(0,0,(ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 12) * 2) / 3, DensityUtils.dip2px(this, 5));
        mTabs[1].setCompoundDrawables(null,
                drawable_cur_week, null,null);
        mTabs[2] = findViewById(R.id.btn_nextWeek);
        Drawable drawable_next_week = getResources().getDrawable(R.drawable.sel_lunch_project_top_button_drawable_next_week);
        drawable_next_week.setBounds(0,0,(ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 12) * 2) / 3, DensityUtils.dip2px(this, 5));
        mTabs[2].setCompoundDrawables(null,
                drawable_next_week,null, null);
        // Marks the current-week tab to match currentTabIndex = 1 and the fragment shown in
        // initData.
        mTabs[1].setSelected(true);

        rv_foods = findViewById(R.id.rv_foods);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_foods.setLayoutManager(fullyLinearLayoutManager);
        // The adapter holds the foods list; getMenuInfo refills that list and calls setDatas.
        foodAdapter = new LunchProjectFoodsAdapter(this, foods);
        rv_foods.setAdapter(foodAdapter);

        rl_signUp = findViewById(R.id.rl_signUp);
        rl_accompany = findViewById(R.id.rl_accompany);
        rl_feedback = findViewById(R.id.rl_feedback);
        rl_eatFood = findViewById(R.id.rl_eatFood);
        rl_addAndReduce = findViewById(R.id.rl_addAndReduce);
        tv_class = findViewById(R.id.tv_class);
        tv_site = findViewById(R.id.tv_site);
        tv_nutritionalComponents = findViewById(R.id.tv_nutritionalComponents);
        iv_signUpTag = findViewById(R.id.iv_signUpTag);
    }

    /**
     * Maps a tab button to 0, 1 or 2, swaps fragments only when that differs from currentTabIndex,
     * then moves the selected state. For example, going from current (1) to next (2) hides
     * fragments[1], adds fragments[2] on first use and shows it.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_lastWeek:
                index = 0;
                break;
            case R.id.btn_curWeek:
                index = 1;
                break;
            case R.id.btn_nextWeek:
                index = 2;
                break;
        }
        // Re-clicking the visible tab skips the transaction, but the selection flags are still
        // reset below.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // Adding a fragment twice to the same manager throws, so the lazy add is guarded by
            // isAdded.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate.
        unregistEvent();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids without a case do nothing.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_signUp://网上报名
                startActivity(new Intent(this, LunchProjectSignUpAddActivity.class));
                break;
            case R.id.rl_accompany://陪餐管理
                // Accompany needs a class id, name and site, so it is blocked with a toast when
                // the last response carried no class info.
                if (dutyClassInfo != null){
                    Intent accompanyIntent = new Intent(this, LunchProjectAccompanyAddActivity.class);
                    accompanyIntent.putExtra("queryDate", queryDate);
                    accompanyIntent.putExtra("lunchClassId", dutyClassInfo.lunch_class_id);
                    accompanyIntent.putExtra("lunchClassName", dutyClassInfo.lunchClassName);
                    accompanyIntent.putExtra("lunchClassSite", dutyClassInfo.className);
                    startActivity(accompanyIntent);
                }else{
                    Toast.makeText(this, "本期未报名，无法申请陪餐", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_eatFood://即时吃饭
                Intent liveIntent = new Intent(this, LunchProjectLiveActivity.class);
                // Live view, feedback and add/stop meal open even without class info; lunchClassId
                // is simply left out of their intents.
                if (dutyClassInfo != null){
                    liveIntent.putExtra("lunchClassId", dutyClassInfo.lunch_class_id);
                }
                startActivity(liveIntent);
                break;
            case R.id.rl_feedback://意见反馈
                Intent intent = new Intent(this, LunchProjectFeedbackAddActivity.class);
                intent.putExtra("queryDate", queryDate);
                if (dutyClassInfo != null){
                    intent.putExtra("lunchClassId", dutyClassInfo.lunch_class_id);
                }
                startActivity(intent);
                break;
            case R.id.rl_addAndReduce://临时加餐/停餐
                Intent addAndStopIntent = new Intent(this, LunchProjectAddAndStopMealActivity.class);
                if (dutyClassInfo != null){
                    addAndStopIntent.putExtra("lunchClassId", dutyClassInfo.lunch_class_id);
                }
                startActivity(addAndStopIntent);
                break;
            case R.id.tv_nutritionalComponents://营养成分分析
                // Checks the list filled by the last menu response for queryDate.
                if (lunchProjectNutritionalComponents.size() > 0){
                    showNutritionalComponentsDialog();
                }else{
                    Toast.makeText(this, "暂无营养成分分析", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    // 周监听回调|上周、本周、下周点击后处理，并将类型和当前日期传递过来用户查询
    @Override
    public void onItemWeekClick(String itemWeekFlag, WeekDate item) {
        // Clears the highlight in the two other week fragments, so only one day is checked across
        // all three strips. The fragment that raised the click keeps its own check.
        if ("1".equals(itemWeekFlag)){//上周
            curLunchProjectWeekFragment.cancelCheck();
            nextLunchProjectWeekFragment.cancelCheck();
        }else if ("2".equals(itemWeekFlag)){//本周
            lastLunchProjectWeekFragment.cancelCheck();
            nextLunchProjectWeekFragment.cancelCheck();
        }else if ("3".equals(itemWeekFlag)){//下周
            curLunchProjectWeekFragment.cancelCheck();
            lastLunchProjectWeekFragment.cancelCheck();
        }

        // Stored before the fetch, so later accompany, feedback and event-driven refetches use the
        // picked day.
        queryDate = item.dateYMD;
        getMenuInfo(queryDate);
    }

    //营养成分分析
    private void showNutritionalComponentsDialog(){
        // The dialog is rebuilt from a fresh inflate on each open, with its adapter over the
        // shared nutrition list.
        View nutritionalComponents_pop_view = getLayoutInflater().inflate(R.layout.pop_lunch_project_nutritional_omponents, null);
        ImageView iv_delete = nutritionalComponents_pop_view.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View v) {
                nutritionalComponentsDialog.dismiss();
            }
        });
        RecyclerView rv_nutritionalComponents = nutritionalComponents_pop_view.findViewById(R.id.rv_nutritionalComponents);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_nutritionalComponents.setLayoutManager(manager);
        LunchProjectNutritionalComponentsAdapter adapter = new LunchProjectNutritionalComponentsAdapter(this, lunchProjectNutritionalComponents);
        rv_nutritionalComponents.setAdapter(adapter);
        nutritionalComponentsDialog = new Dialog(this, R.style.transparentFrameWindowStyle2);
        nutritionalComponentsDialog.setContentView(nutritionalComponents_pop_view,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = nutritionalComponentsDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window spans the full width, with x at 0 and y set to the display height. Touching
        // outside does not dismiss it, which leaves the close icon or the back key as the ways
        // out.
        wl.x = 0;
        int y = getWindowManager().getDefaultDisplay().getHeight();
        wl.y = y;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        nutritionalComponentsDialog.onWindowAttributesChanged(wl);
        nutritionalComponentsDialog.setCanceledOnTouchOutside(false);
        nutritionalComponentsDialog.show();
    }

    // LunchProjectFoodsAdapter的item点击回调
    @Override
    public void onItemClick(LunchProjectFoodsAdapter.MyViewHolder holder, int position) {
        // Only foods whose listInfo has entries open the dish dialog; otherwise a toast reports
        // that there is no dish info.
        if (foods.get(position).listInfo.size() > 0){
            showVarietyOfDishesDialog(foods.get(position));
        }else{
            Toast.makeText(this, "暂无菜品信息", Toast.LENGTH_LONG).show();
        }
    }

    //品种列表
    private void showVarietyOfDishesDialog(LunchProjectFood lunchProjectFood) {
        // The header shows the food name and company name, and the list shows each listInfo entry
        // through the supplier adapter.
        View varietyOfDishes_pop_view = getLayoutInflater().inflate(R.layout.pop_lunch_project_variety_of_dishes, null);
        TextView tv_name = varietyOfDishes_pop_view.findViewById(R.id.tv_name);
        tv_name.setText(lunchProjectFood.foodName);
        TextView tv_companyName = varietyOfDishes_pop_view.findViewById(R.id.tv_companyName);
        tv_companyName.setText(lunchProjectFood.companyName);
        ImageView iv_delete = varietyOfDishes_pop_view.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View v) {
                VarietyOfDishesDialog.dismiss();
            }
        });
        RecyclerView rv_varietyOfDishes = varietyOfDishes_pop_view.findViewById(R.id.rv_varietyOfDishes);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_varietyOfDishes.setLayoutManager(manager);
        LunchProjectSupplierAdapter adapter = new LunchProjectSupplierAdapter(this, lunchProjectFood.listInfo);
        rv_varietyOfDishes.setAdapter(adapter);
        //供应商item点击监听器
        adapter.setOnItemClickListener(new LunchProjectSupplierAdapter.OnItemListener() {
            @Override
            public void onItemClick(LunchProjectSupplierAdapter.MyViewHolder holder, int position) {
                // Supplier rows open the company screen with flag "0" and that row's provide,
                // provide_address and providePhoto. position indexes the same listInfo that was
                // given to the adapter, and the listener captures lunchProjectFood.
                Intent intent = new Intent(LunchProjectMenuActivity.this, LunchProjectSupplierCompanyActivity.class);
                intent.putExtra("flag", "0");
                intent.putExtra("companyName", lunchProjectFood.listInfo.get(position).provide);
                intent.putExtra("provideAddress", lunchProjectFood.listInfo.get(position).provide_address);
                intent.putExtra("providePhoto", lunchProjectFood.listInfo.get(position).providePhoto);
                startActivity(intent);
            }
        });
        LinearLayout ll_foodCompany = varietyOfDishes_pop_view.findViewById(R.id.ll_foodCompany);
        ll_foodCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The company header opens the same screen with flag "1" and the food's own
                // company name, address and photo, under the same extra keys.
                Intent intent = new Intent(LunchProjectMenuActivity.this, LunchProjectSupplierCompanyActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("companyName", lunchProjectFood.companyName);
                intent.putExtra("provideAddress", lunchProjectFood.companyAddress);
                intent.putExtra("providePhoto", lunchProjectFood.companyPhoto);
                startActivity(intent);
            }
        });

        VarietyOfDishesDialog = new Dialog(this, R.style.transparentFrameWindowStyle2);
        VarietyOfDishesDialog.setContentView(varietyOfDishes_pop_view,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = VarietyOfDishesDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        int y = getWindowManager().getDefaultDisplay().getHeight();
        wl.y = y;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        VarietyOfDishesDialog.onWindowAttributesChanged(wl);
        VarietyOfDishesDialog.setCanceledOnTouchOutside(false);
        VarietyOfDishesDialog.show();
    }

    //获取营养膳食菜谱
    private void getMenuInfo(String queryDate) {
        // Request parameters are the student and school ids read from SpUtils plus the date; the
        // map is logged as JSON along with the URL.
        Map<String, String> map = new HashMap<>();
        map.put("studentUserId", SpUtils.readStringValue(this, "studentUserId"));
        map.put("schoolId", SpUtils.readStringValue(this, "schoolId"));
        map.put("queryDate", queryDate);
        Log.i("======== ", new Gson().toJson(map));
        Log.i("======== ", GlobalUrl.LUNCH_PROJECT_DAILY_MENU_LIST_URL);
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_DAILY_MENU_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(ModelLunchProject modelLunchProject) {
                // Response handling is posted to the UI thread because it updates views and the
                // adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //显示菜单
                        foods.clear();
                        // Each recipe entry becomes one LunchProjectFood with its fields copied,
                        // photo going into cover. A null or empty list leaves foods empty, and
                        // setDatas still runs so the previous day's rows are replaced.
                        if (modelLunchProject.lunchRecipesList != null && modelLunchProject.lunchRecipesList.size() > 0){
                            for (LunchRecipesList data : modelLunchProject.lunchRecipesList){
                                LunchProjectFood lunchProjectFood = new LunchProjectFood();
                                lunchProjectFood.foodName = data.foodName;
                                lunchProjectFood.name = data.name;
                                lunchProjectFood.cover = data.photo;
                                lunchProjectFood.companyName = data.companyName;
                                lunchProjectFood.companyAddress = data.companyAddress;
                                lunchProjectFood.companyPhoto = data.companyPhoto;
                                lunchProjectFood.listInfo = data.listInfo;
                                foods.add(lunchProjectFood);
                            }
                        }
                        foodAdapter.setDatas(foods);

                        //显示营养成分分析
                        lunchProjectNutritionalComponents.clear();
                        // Each component entry becomes a name/value pair. A missing list leaves
                        // the nutrition list empty, so the analysis entry shows a toast instead of
                        // the dialog.
                        if (modelLunchProject.lunchRecipesComponentList != null && modelLunchProject.lunchRecipesComponentList.size() > 0){
                            for (LunchRecipesComponentList data : modelLunchProject.lunchRecipesComponentList){
                                LunchProjectNutritionalComponents lunchProjectNutritionalComponent = new LunchProjectNutritionalComponents(data.componentsName, data.component);
                                lunchProjectNutritionalComponents.add(lunchProjectNutritionalComponent);
                            }
                        }

                        //获取班级与地点
                        if (modelLunchProject.dutyClassInfo != null && modelLunchProject.dutyClassInfo.size() > 0){
                            // Only the first entry is used. Labels change only for non-empty
                            // names, so an empty name leaves the label's earlier text in place.
                            dutyClassInfo = modelLunchProject.dutyClassInfo.get(0);
                            if (!TextUtils.isEmpty(dutyClassInfo.lunchClassName)){
                                tv_class.setText(dutyClassInfo.lunchClassName);
                            }
                            if (!TextUtils.isEmpty(dutyClassInfo.className)){
                                tv_site.setText(dutyClassInfo.className);
                            }
                        }else{
                            // With no class info, the labels go back to placeholder text and
                            // dutyClassInfo is cleared, which blocks the accompany entry.
                            dutyClassInfo = null;
                            tv_class.setText("班级");
                            tv_site.setText("地点");
                        }
                        //isSignUp为"1"时显示报名标记
                        if ("1".equals(modelLunchProject.isSignUp)){
                            iv_signUpTag.setVisibility(View.VISIBLE);
                        }else{
                            // Any other value, including null, hides the tag.
                            iv_signUpTag.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Nothing came back for queryDate, so what an earlier date showed is cleared.
                foods.clear();
                foodAdapter.setDatas(foods);
                lunchProjectNutritionalComponents.clear();
                // Clearing dutyClassInfo here makes accompany show its toast until a later
                // response brings class info back.
                dutyClassInfo = null;
                tv_class.setText("班级");
                tv_site.setText("地点");
                iv_signUpTag.setVisibility(View.GONE);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        int type = event.getType();
        // Other event types are ignored. Type 6000 refetches the menu for the current queryDate,
        // so the sign-up tag and class labels reflect the change.
        if(type == 6000){//报名成功、取消成功
            Log.i("======= ", "报名成功、取消成功");
            getMenuInfo(queryDate);
        }
    }
}
