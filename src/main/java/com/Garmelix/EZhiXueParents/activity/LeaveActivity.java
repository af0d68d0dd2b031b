/*
 * Shows the child's leave requests in a RecyclerView nested in a pull-to-refresh scroll view and
 * pages them from the server ten at a time. Pulling down resets to page 1, and pulling up asks for
 * the next page. getLeaveList's callback either replaces or extends the shared leaves list and
 * hands it to the adapter. Row clicks arrive through LeaveAdapter's listener and open the detail
 * screen or the return-to-school form with the Leave as a Parcelable. Bus events are registered in
 * onCreate and unregistered in onDestroy, so type 20 reloads page 1 while the screen is alive.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.LeaveAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Leave;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.manager.DividerItemDecoration;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的请假：孩子的请假列表（下拉刷新第一页，上拉加载下一页）。点一行看详情，病假行可填或改返校申请，
 * 右上角申请请假；申请或返校申请提交成功后（事件 20）列表重新加载。
 */
public class LeaveActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,
        LeaveAdapter.OnLeaveClickListener {

    private RelativeLayout rl_back, rl_add;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private RecyclerView rv_leave;
    private LeaveAdapter adapter;
    /**
     * Backing list given to the adapter at construction; getLeaveList is the only place that
     * changes it.
     */
    private List<Leave> leaves = new ArrayList<>();
    /**
     * Last page requested. It moves forward before a load-more request and moves back when that
     * page fails or comes back empty.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        initView();
        initListener();
        registEvent();
        getLeaveList(pageIndex);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout_add);
        tv_title = (TextView) findViewById(R.id.middle_title);
        tv_title.setText("我的请假");
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header pull (refresh) and the footer pull (next page); onRefresh tells
        // them apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_leave = (RecyclerView) findViewById(R.id.rv_leave);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_leave.setLayoutManager(manager);
        rv_leave.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Nested scrolling is turned off so the outer pull-to-refresh scroll view handles the drag
        // instead of the RecyclerView.
        rv_leave.setNestedScrollingEnabled(false);
        adapter = new LeaveAdapter(this, leaves);
        rv_leave.setAdapter(adapter);
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        adapter.setOnLeaveClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_add:
                startActivity(new Intent(this, LeaveAddActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (refreshView.isShownHeader()) {
            refreshData();
        }
        // Example: after page 2, a pull-up sends page 3; if page 3 returns nothing, getLeaveList
        // sets pageIndex back to 2 so the next pull-up asks for page 3 again.
        if (refreshView.isShownFooter()) {
            pageIndex++;
            getLeaveList(pageIndex);
        }
    }

    private void refreshData() {
        pageIndex = 1;
        getLeaveList(pageIndex);
    }

    /**
     * 第一页的回复替换列表，后面的页接在后面；取不到的页不算，下次上拉再取
     */
    private void getLeaveList(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", page + "");
        map.put("pageSize", pageSize + "");
        XutilsHttp.get(this, GlobalUrl.LEAVE_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The refresh indicator is stopped before any check, so it also stops for a null
                // reply.
                mSwipeRefreshLayout.onRefreshComplete();
                if (model == null || model.rst == null) {
                    return;
                }
                // page is the value captured when the request was sent, not the current pageIndex,
                // so each reply is judged by its own page.
                if (page == 1) {
                    leaves.clear();
                } else if (model.rst.size() == 0) {
                    // An empty later page means the end of the list: nothing is added and the
                    // counter rolls back.
                    pageIndex = page - 1;
                }
                for (Rst rst : model.rst) {
                    leaves.add(toLeave(rst));
                }
                // The adapter is handed the same list object it was built with, after it was
                // changed in place.
                adapter.setDatas(leaves);
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed first page keeps pageIndex at 1, so there is nothing to roll back.
                if (page > 1) {
                    pageIndex = page - 1;
                }
            }
        });
    }

    /**
     * Copies the reply row's leave fields into a Leave, the type the adapter and the Parcelable
     * extras carry.
     */
    private Leave toLeave(Rst rst) {
        Leave leave = new Leave();
        leave.id = rst.id;
        leave.start_time = rst.start_time;
        leave.end_time = rst.end_time;
        leave.reason = rst.reason;
        leave.leaveType = rst.leaveType;
        leave.leaveTypeName = rst.leaveTypeName;
        leave.create_date = rst.create_date;
        leave.url = rst.url;
        leave.status = rst.status;
        leave.remark = rst.remark;
        leave.diseaseType = rst.diseaseType;
        leave.disease_typeName = rst.disease_typeName;
        leave.is_infection = rst.is_infection;
        leave.medical_unit = rst.medical_unit;
        leave.diagnostic_result = rst.diagnostic_result;
        leave.diagnosis_enclosure = rst.diagnosis_enclosure;
        leave.return_date = rst.return_date;
        return leave;
    }

    @Override
    public void onItemClick(View view, Leave leave) {
        Intent intent = new Intent(this, LeaveDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("leave", leave);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 病假的返校申请：已填过（is_infection 有值）就是修改
     */
    @Override
    public void onReturnClick(Leave leave) {
        Intent intent = new Intent(this, SilkApplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("leave", leave);
        intent.putExtras(bundle);
        // hadSubmit is true when is_infection is non-empty; null and "" both count as not yet
        // submitted.
        intent.putExtra("hadSubmit", !TextUtils.isEmpty(leave.is_infection));
        startActivity(intent);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        // The base class's handling runs before the type check.
        super.onMessageEvent(event);
        // refreshData resets pageIndex to 1 and replaces the list, dropping any later pages
        // already shown.
        if (event.getType() == 20) {
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
