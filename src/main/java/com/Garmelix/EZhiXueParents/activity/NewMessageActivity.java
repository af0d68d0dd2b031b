/*
 * Shows the message list, fetched page by page from the notify-list URL and filtered by two
 * drop-down tabs: a time range on the left and a message type on the right. Picking an option in
 * either tab stores its index, resets to page 1 and refetches. Pulling down reloads page 1 and
 * pulling up asks for the next page. Each response either replaces or extends the shared notifies
 * list, which is then sorted again by read_flag and handed to the adapter. A tapped row opens the
 * activity named by its class_name.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.NewMessageAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.manager.DividerItemDecoration;
import com.Garmelix.EZhiXueParents.widget.ExpandTab.ExpandTabView;
import com.Garmelix.EZhiXueParents.widget.ExpandTab.ViewRight;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMessageActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, NewMessageAdapter.OnRecyclerViewItemClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;

    private ExpandTabView expandTabView;
    /**
     * Tab positions follow the order of this list: index 0 is the time view and 1 the type view,
     * which getPosition and setTitle rely on.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ViewRight viewLeft;
    private ViewRight viewRight;

    private List<String> listTimes = new ArrayList<>();
    private List<String> listTimeValues = new ArrayList<>();
    /**
     * Index of the chosen time range, 0 to 3 in listTimes order, which getNotifyList turns into a
     * date parameter.
     */
    private int leftIndex = 0;

    private List<String> listTypes = new ArrayList<>();
    private List<String> listTypeValues = new ArrayList<>();
    /**
     * Index of the chosen type in listTypes. It starts at -1, which, like 0, adds no message_type
     * filter, so the first load asks for every type.
     */
    private int rightIndex = -1;

    private PullToRefreshScrollView mSwipeRefreshLayout;

    private NoScrollRecyclerView rv_notify;
    private NewMessageAdapter notifyAdapter;

    private List<Rst> notifies = new ArrayList<>();
    /**
     * Page last requested, 1-based. The fetch callbacks may step it back by one.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private int curPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmessage);

        initView();
        initData();
        initListener();


        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        // Each selection goes to onRefresh(View, String), which closes the drop-down and updates
        // that tab's title; the index callback below does the reload.
        viewLeft.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String showText, String value) {
                onRefresh(viewLeft, value);
            }
        });

        viewLeft.setCallBackRightIndex(new ViewRight.CallBackRightIndex() {
            @Override
            public void getRightIndex(int index) {
                // Changing a filter restarts paging at page 1; page 1 empties the list when it
                // arrives, so old pages are not mixed with the new filter.
                leftIndex = index;

                pageIndex = 1;
                getNotifyList(pageIndex, pageSize);
            }
        });

        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String showText, String value) {
                onRefresh(viewRight, value);
            }
        });

        viewRight.setCallBackRightIndex(new ViewRight.CallBackRightIndex() {
            @Override
            public void getRightIndex(int index) {
                rightIndex = index;

                pageIndex = 1;
                getNotifyList(pageIndex, pageSize);
            }
        });

        notifyAdapter.setOnItemClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * A view not found in mViewArray gives -1 and leaves the titles unchanged, and a title equal
     * to the current one is not set again.
     */
    private void onRefresh(View view, String title) {
        expandTabView.onPressBack();
        int position = getPosition(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(title)) {
            expandTabView.setTitle(title, position);
        }
    }

    private int getPosition(View tView) {
        // Views are compared by reference, so only the exact view objects added in initData match.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    private void initData() {
        tv_title.setText("消息中心");

        //init expandTabView
        mViewArray.add(viewLeft);
        mViewArray.add(viewRight);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("最近三天");
        mTextArray.add("全部");
        expandTabView.setValue(mTextArray, mViewArray);
        // These titles come from the show text set in initView, so initView must run before
        // initData.
        expandTabView.setTitle(viewLeft.getShowText(), 0);
        expandTabView.setTitle(viewRight.getShowText(), 1);

        //init ViewLeft
        listTimes.add("最近三天");
        listTimes.add("最近一周");
        listTimes.add("最近一个月");
        listTimes.add("最近三个月");
        listTimeValues.add("0");
        listTimeValues.add("1");
        listTimeValues.add("2");
        listTimeValues.add("3");
        viewLeft.init(this, listTimes, listTimeValues, 0);

        //init ViewRight
        listTypes.add("全部");
        listTypes.add("校通知");
        listTypes.add("请假");
        listTypes.add("作业");
        listTypes.add("考勤");
        listTypes.add("评价");
        listTypes.add("成绩");
        listTypes.add("巡检通知");
        // These values are not what the request sends. getNotifyList maps the position in
        // listTypes to its own message_type codes, e.g. position 2 (请假) sends 10.
        listTypeValues.add("0");
        listTypeValues.add("1");
        listTypeValues.add("2");
        listTypeValues.add("3");
        listTypeValues.add("4");
        listTypeValues.add("5");
        listTypeValues.add("6");
        listTypeValues.add("24");
        viewRight.init(this, listTypes, listTypeValues, 1);

        // On the first load, leftIndex 0 selects the three-day range and rightIndex -1 sends no
        // type filter.
        getNotifyList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);

        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        viewLeft = new ViewRight(this);
        viewLeft.setShowText("最近三天");
        viewRight = new ViewRight(this);
        viewRight.setShowText("全部");

        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down header and the pull-up footer, which
        // onRefresh(PullToRefreshBase) maps to reload and load-more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_notify = (NoScrollRecyclerView) findViewById(R.id.rv_notify);
        rv_notify.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_notify.setLayoutManager(fullyLinearLayoutManager);
        rv_notify.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rv_notify.setNestedScrollingEnabled(false);
        // The adapter is given the same notifies list that the fetch callbacks and the read event
        // change.
        notifyAdapter = new NewMessageAdapter(this, notifies);
        rv_notify.setAdapter(notifyAdapter);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // One timestamp serves both directions, shown as the last refresh or last load time.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Header and footer are checked separately. The header path resets to page 1 and the
        // footer path requests the next page.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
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
     * Page 1 makes the response clear the list before adding rows, so a pull-down replaces the
     * contents.
     */
    public void refreshData() {
        pageIndex = 1;
        getNotifyList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // The page index is advanced before the request and goes back if the request fails or
        // returns no rows.
        pageIndex++;
        getNotifyList(pageIndex, pageSize);
    }

    /**
     * 点击Item事件
     */
    @Override
    public void onItemClick(View view, int position) {
        curPosition = position;
        try {
            // The target activity is found by reflection from a fixed package prefix plus the
            // row's class_name. If no such class exists, the exception is only printed and nothing
            // opens.
            Intent intent = new Intent(this, Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + notifies.get(curPosition).class_name));
            intent.putExtra("pageSign", notifies.get(curPosition).pageSign);
            intent.putExtra("id", notifies.get(curPosition).id);
            intent.putExtra("message_type", notifies.get(curPosition).message_type);
            intent.putExtra("linked_id", notifies.get(curPosition).linked_id);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pageIndex parameter is the requested page, captured by the callbacks. It shadows the
     * field, which the callbacks write through NewMessageActivity.this.
     */
    private void getNotifyList(final int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();

        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");

        // leftIndex picks the date sent: TimeUtils is asked for -3 days, -1 week, -1 month or -3
        // months for indexes 0 to 3. Any other index sends no date.
        switch (leftIndex) {
            case 0:
                params.put("date", TimeUtils.getBeforeDay(-3));
                break;
            case 1:
                params.put("date", TimeUtils.getBeforeWeek(-1));
                break;
            case 2:
                params.put("date", TimeUtils.getBeforeMonth(-1));
                break;
            case 3:
                params.put("date", TimeUtils.getBeforeMonth(-3));
                break;
            default:
                break;
        }

        // rightIndex follows listTypes order, and 0 or -1 leaves message_type out. For example,
        // index 3 (作业) sends 5 and index 7 sends 24.
        switch (rightIndex) {
            case 0:
                // 全部
                break;
            case 1:
                params.put("message_type", "0");
                break;
            case 2:
                params.put("message_type", "10");
                break;
            case 3:
                params.put("message_type", "5");
                break;
            case 4:
                params.put("message_type", "13");
                break;
            case 5:
                params.put("message_type", "12");
                break;
            case 6:
                params.put("message_type", "7");
                break;
            case 7:
                params.put("message_type", "24");
                break;
            default:
                break;
        }

        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model resultModel) {
                // The pull indicator is stopped on both success and failure.
                mSwipeRefreshLayout.onRefreshComplete();
                // An empty later page undoes the load-more increment. Asking for page 3 and
                // getting no rows sets the field back to 2, so the next pull-up asks for page 3
                // again. A null rst leaves the field as it is.
                if (pageIndex > 1 && resultModel.rst != null && resultModel.rst.size() == 0) {
                    NewMessageActivity.this.pageIndex = pageIndex - 1;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the list and later pages append to it. Clearing here,
                        // rather than when the request starts, keeps the old rows on screen until
                        // new ones arrive.
                        if (pageIndex == 1) {
                            notifies.clear();
                        }
                        if (resultModel.rst != null && resultModel.rst.size() != 0) {
                            notifies.addAll(resultModel.rst);
                        }

                        // Rows are sorted ascending by numeric read_flag, so lower flags come
                        // before rows marked 1 as read. Collections.sort is stable, so rows with
                        // equal flags keep their server order. The whole list, earlier pages
                        // included, is sorted again on every response.
                        Collections.sort(notifies, new Comparator<Rst>() {
                            @Override
                            public int compare(Rst rst0, Rst rst1) {
                                int flag0 = Integer.valueOf(rst0.read_flag);
                                int flag1 = Integer.valueOf(rst1.read_flag);
                                if (flag0 > flag1) {
                                    return 1;
                                } else if (flag0 < flag1) {
                                    return -1;
                                }
                                return 0;
                            }
                        });

                        notifyAdapter.setDatas(notifies);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed load-more steps the page back so it is asked for again next time. A
                // failed page 1 leaves the list as it was.
                if (pageIndex > 1) {
                    NewMessageActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity eventEntity) {
        super.onMessageEvent(eventEntity);
        // Type 100 marks the message whose id it carries as read.
        if (eventEntity.getType() == 100) {
            // Every row with that id is flagged. The list is then sorted again so those rows move
            // behind rows with lower flags, and the adapter redraws from the same list object.
            for (Rst rst : notifies) {
                if (rst.id.equals(eventEntity.getData())) {
                    rst.read_flag = "1";
                }
            }
            Collections.sort(notifies, new Comparator<Rst>() {
                @Override
                public int compare(Rst rst0, Rst rst1) {
                    int flag0 = Integer.valueOf(rst0.read_flag);
                    int flag1 = Integer.valueOf(rst1.read_flag);
                    if (flag0 > flag1) {
                        return 1;
                    } else if (flag0 < flag1) {
                        return -1;
                    }
                    return 0;
                }
            });

            notifyAdapter.notifyDataSetChanged();
        }
    }
}
