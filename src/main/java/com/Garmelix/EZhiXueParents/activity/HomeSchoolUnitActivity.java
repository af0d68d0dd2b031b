/*
 * Shows the home-school entries as a list grouped by day, newest day first. onCreate builds the
 * views and the adapter, then requests the list. The response handler runs on the UI thread: it
 * rebuilds the target list and the entry list, groups entries by their year-month-day string
 * through sortHomeSchoolUnitByDay, sorts the groups and hands groups plus targets to the adapter.
 * The add button opens HomeSchoolUnitAddActivity. An event of type 21, which that screen posts
 * after a successful submit, runs the same request again so the list refreshes.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.HomeSchoolUnitGroupAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.GroupHomeSchoolUnit;
import com.Garmelix.EZhiXueParents.bean.HomeSchoolUnit;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst1;
import com.Garmelix.EZhiXueParents.bean.Rst2;
import com.Garmelix.EZhiXueParents.bean.Target;
import com.Garmelix.EZhiXueParents.manager.DividerItemDecoration;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.CommonUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家校联合主页
 */
public class HomeSchoolUnitActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back, rl_add;
    private TextView tv_title;
    private RecyclerView rv_homeschoolunit;
    private HomeSchoolUnitGroupAdapter adapter;
    private List<HomeSchoolUnit> homeschoolunits = new ArrayList<>();//家校联合单元
    private List<GroupHomeSchoolUnit> groupHomeSchoolUnits=new ArrayList<>();//分组
    /**
     * Built by appending each target name from a response with no separator between names; the
     * count in getHomeSchoolUnitList tests each assessed name against it by substring, not by
     * exact match.
     */
    private StringBuffer targetStr = new StringBuffer();
    /**
     * The same list object is given to the adapter at construction and is cleared and refilled in
     * place on each response.
     */
    private List<Target> targets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeschoolunit);

        // initView must run before initData, because the request started there ends by updating
        // `adapter`, which initView creates.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(HomeSchoolUnitActivity.this);
        rl_add.setOnClickListener(HomeSchoolUnitActivity.this);
    }

    private void initData() {
        tv_title.setText("家校联合");
        getHomeSchoolUnitList();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout_add);
        tv_title = (TextView) findViewById(R.id.middle_title);
        rv_homeschoolunit = (RecyclerView) findViewById(R.id.rv_homeschoolunit);
        rv_homeschoolunit.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_homeschoolunit.setLayoutManager(layoutManager);
        rv_homeschoolunit.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));//分割线
        rv_homeschoolunit.setNestedScrollingEnabled(false);
        // The adapter starts with the two empty lists; real data arrives later through setDatas.
        adapter = new HomeSchoolUnitGroupAdapter(this, groupHomeSchoolUnits, targets);
        rv_homeschoolunit.setAdapter(adapter);
    }


    private void getHomeSchoolUnitList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(HomeSchoolUnitActivity.this, "token"));
        // The token stored in shared preferences is the only parameter; onFail does nothing, so a
        // failed request leaves whatever the list already showed.
        XutilsHttp.get(HomeSchoolUnitActivity.this, GlobalUrl.HOMESCHOOL_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // All list and adapter changes are made inside this Runnable so they happen on the
                // UI thread, whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes a repeated request, such as the one after event 21,
                        // replace the old entries instead of adding to them.
                        groupHomeSchoolUnits.clear();
                        homeschoolunits.clear();
                        targets.clear();
                        //获得目标
                        if (model.rst2 != null && model.rst2.size() != 0) {
                            for (Rst2 rst2 : model.rst2) {
                                Target target = new Target();
                                target.id = rst2.id;
                                target.key = rst2.key;
                                target.name = rst2.name;
                                // Every target starts unmarked with "0"; the detail screen sets
                                // "1" on its own copy for the targets an entry names.
                                target.status = "0";
                                targets.add(target);
                                targetStr.append(rst2.name);
                            }
                        }
                        if (model.rst1 != null && model.rst1.size() != 0) {
                            for (Rst1 rst1 : model.rst1) {
                                HomeSchoolUnit homeSchoolUnit = new HomeSchoolUnit();
                                homeSchoolUnit.content=rst1.content;
                                homeSchoolUnit.subject_id=rst1.subject_name;
                                homeSchoolUnit.create_date=rst1.create_date;
                                homeSchoolUnit.create_date_ymd= TimeUtils.timeStamp2Date(rst1.create_date, "yyyy-MM-dd");
                                if (rst1.assessment_target!=null) {
                                    homeSchoolUnit.assessment_target=rst1.assessment_target;
                                    // The count becomes i/targets.size(). For targets A, B and C
                                    // and an assessment_target of "A,C", both parts occur in
                                    // targetStr, giving "2/3". Because containment is by
                                    // substring, a part that is only a fragment of a longer name
                                    // also counts.
                                    String[] assessment_targets = rst1.assessment_target.split(",");
                                    int i = 0;
                                    for (String s : assessment_targets) {
                                        if (targetStr.toString().contains(s))
                                            i += 1;
                                    }
                                    homeSchoolUnit.number = i + "/" + targets.size();
                                }else {
                                    // An entry with no assessment gets an empty string, which the
                                    // detail screen later splits, and a zero count such as "0/3"
                                    // for three targets.
                                    homeSchoolUnit.assessment_target = "";
                                    homeSchoolUnit.number ="0" + "/" + targets.size();
                                }
                                homeSchoolUnit.homeworks= rst1.listStr;
                                homeschoolunits.add(homeSchoolUnit);
                            }

                            // The groups are built into a new list object, so the adapter sees
                            // them only through the setDatas call below.
                            groupHomeSchoolUnits= sortHomeSchoolUnitByDay(homeschoolunits);
                            if(groupHomeSchoolUnits!=null) {
                                // Descending string order of the yyyy-MM-dd keys puts the newest
                                // day first, since zero-padded year-month-day strings compare
                                // lexically in calendar order.
                                Collections.sort(groupHomeSchoolUnits, new Comparator<GroupHomeSchoolUnit>() {
                                    @Override
                                    public int compare(GroupHomeSchoolUnit o1, GroupHomeSchoolUnit o2) {
                                        return o2.groupName.compareTo(o1.groupName);
                                    }
                                });
                                adapter.setDatas(groupHomeSchoolUnits,targets);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_add:
                startActivity(new Intent(HomeSchoolUnitActivity.this,HomeSchoolUnitAddActivity.class));
                break;
        }
    }

    /**
     * 按天分类，由列表-->分组日期和对应的家校联合
     */
    private List<GroupHomeSchoolUnit> sortHomeSchoolUnitByDay(List<HomeSchoolUnit> data){
        // CommonUtils.group buckets the entries by the key returned here, which is the day string
        // built in getHomeSchoolUnitList.
        Map<String,List<HomeSchoolUnit>> groupMap = CommonUtils.group(data, new CommonUtils.GroupBy<String>() {
            @Override
            public String groupby(Object obj) {
                return ((HomeSchoolUnit)obj).create_date_ymd;
            }
        });

        // One group is made per distinct day. The list follows the map's key iteration order, so
        // the caller has to sort it, as getHomeSchoolUnitList does.
        List<GroupHomeSchoolUnit> list=new ArrayList<>();
        for(String key : groupMap.keySet()) {
            GroupHomeSchoolUnit groupHomeSchoolUnit=new GroupHomeSchoolUnit();
            groupHomeSchoolUnit.groupName=key;
            groupHomeSchoolUnit.homeSchoolUnits= groupMap.get(key);
            list.add(groupHomeSchoolUnit);
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate so the destroyed activity stops receiving events.
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        // Type 21 is posted by HomeSchoolUnitAddActivity after a successful submit; other types
        // are ignored. Delivery is on the main thread.
        switch (event.getType()) {
            case 21:
                getHomeSchoolUnitList();
                break;
        }
    }
}
