/*
 * Shows a paged list of notices fetched with message_type "0", ten per page, inside a
 * pull-to-refresh scroll view. Pulling the header reloads from page 1, and pulling the footer
 * appends the next page. Each response appends its rows to notifies, the list the adapter was
 * built on, and hands that list back to the adapter. Tapping a row opens an activity chosen by the
 * row's class_name. An event of type 100 marks the matching row as read in place, without a new
 * request.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.NotifyAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.manager.DividerItemDecoration;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, NotifyAdapter.OnRecyclerViewItemClickListener{
    private RelativeLayout rl_back;
    private RecyclerView rv_notify;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NotifyAdapter adapter;
    /**
     * Accumulated rows of every page loaded since the last refresh; the adapter was constructed on
     * this same list.
     */
    private List<Rst> notifies = new ArrayList<>();
    /**
     * One-based number of the last page requested; refreshData resets it and loadMoreData advances
     * it.
     */
    private int pageIndex =1;
    private int pageSize = 10;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        tv_title.setText("通知");
        getNotifyList(pageIndex,pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView)findViewById(R.id.middle_title);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // 设置支持可上拉和下拉
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_notify = (RecyclerView)findViewById(R.id.rv_notify);
        rv_notify.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_notify.setLayoutManager(manager);
        rv_notify.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));
        // With nested scrolling off, the surrounding pull-to-refresh scroll view scrolls the
        // notice list.
        rv_notify.setNestedScrollingEnabled(false);
        adapter = new NotifyAdapter(this,notifies);
        rv_notify.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                // Leaving this screen posts no event, unlike the back path of the note detail
                // screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // Update the LastUpdatedLabel
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * For example, after pages 1 to 3 (30 rows) are loaded, this empties the list and requests
     * page 1 again, so only the new first ten rows remain.
     */
    public void refreshData() {
        notifies.clear();
        pageIndex=1;
        getNotifyList(pageIndex,pageSize);
    }

    /**
     * For example, with pageIndex at 2 this requests page 3 of size 10, and the response appends
     * rows 21 to 30.
     */
    public void loadMoreData() {
        pageIndex++;
        getNotifyList(pageIndex,pageSize);
    }

    /**
     * The parameters shadow the fields of the same names. The request always sends the stored
     * token and message_type "0".
     */
    private void getNotifyList(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex+"");
        map.put("pageSize", pageSize+"");
        map.put("message_type", "0");
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The spinner is stopped in both callbacks, so a pull always ends whether or not
                // the request succeeds.
                mSwipeRefreshLayout.onRefreshComplete();
                // Only the rst payload is checked, not the response code. A null rst adds nothing,
                // and the adapter keeps its current rows.
                if (model.rst != null) {
                    notifies.addAll(model.rst);
                    adapter.setDatas(notifies);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });

    }

    @Override
    public void onItemClick(View view, Rst data) {
        try {
            Intent intent = new Intent(this, Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + data.class_name));
            intent.putExtra("pageSign", data.pageSign);
            intent.putExtra("id", data.id);
            intent.putExtra("message_type", data.message_type);
            intent.putExtra("linked_id", data.linked_id);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        super.onMessageEvent(event);
        // Type 100 carries the id of the notice that was read: that row loses its unread marker.
        if (event.getType() == 100) {
            for (Rst rst : notifies) {
                // The comparison uses equals on the row id, so the event data must be an equal
                // string for a row to match.
                if (rst.id.equals(event.getData())) {
                    rst.read_flag = "1";
                }
            }
            // The whole list is redrawn because the loop does not keep track of which position
            // changed.
            adapter.notifyDataSetChanged();
        }
    }
}
