/*
 * Shows the current user's meal add/stop application records in a pull-to-refresh list, paging
 * through them ten at a time. Pulling down reloads page 1; pulling up requests the next page.
 * getMealApplyList sends the request and, in its callback, replaces or extends lunchProjectMeals,
 * which the adapter also holds. It then switches between the list and the empty view. The callback
 * also repairs the shared pageIndex when a later page fails or returns nothing. The first load
 * runs through lazyLoad only once the view exists and the fragment is visible.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectAddAndStopMealAdapter;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectMeal;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.ModelLunchProject;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunchProjectAddAndStopMealApplyRecordFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    private PullToRefreshScrollView mSwipeRefreshLayout;
    private View view;
    private RecyclerView rv_meal;
    private LunchProjectAddAndStopMealAdapter adapter;
    private List<LunchProjectMeal> lunchProjectMeals = new ArrayList<>();
    private View empty_view;
    /**
     * Page cursor shared by refreshData, loadMoreData, refresh and the request callbacks; page
     * numbering starts at 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Becomes true only after a response leaves at least one row, so an empty or failed first load
     * lets lazyLoad try again.
     */
    private boolean mHasLoadedOnce;
    private boolean isPrepared;

    public static LunchProjectAddAndStopMealApplyRecordFragment newInstance() {
        return new LunchProjectAddAndStopMealApplyRecordFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registEvent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and set up only on the first call; later calls reuse it with
        // its list and paging state.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lunchprojectaddandstopmealapplyrecord, null);
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // The cached view may still be attached to the container from an earlier creation, and a
        // view cannot have two parents, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void lazyLoad() {
        // isVisible is inherited state; the load runs only when the view is built, the fragment is
        // shown and nothing has been loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        } else {
            getMealApplyList(pageIndex, pageSize);
        }
    }

    private void initData() {

    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header and the footer, and onRefresh tells them apart with
        // isShownHeader and isShownFooter.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_meal = (RecyclerView) view.findViewById(R.id.rv_meal);
        rv_meal.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_meal.setLayoutManager(linearLayoutManager);
        rv_meal.setNestedScrollingEnabled(false);
        adapter = new LunchProjectAddAndStopMealAdapter(getActivity(), lunchProjectMeals);
        rv_meal.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Abbreviated current date and time, shown as the "last updated" text on whichever loading
        // layout triggered the refresh.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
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

    public void refreshData() {
        // The list is cleared when page 1 arrives, so a failed refresh keeps the rows shown.
        pageIndex = 1;
        getMealApplyList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // The page number advances before the request and is rolled back if it fails or comes back
        // empty, so a later pull-up asks for that page again.
        pageIndex++;
        getMealApplyList(pageIndex, pageSize);
    }

    /**
     * Does nothing before the first successful load, leaving that first load to lazyLoad.
     */
    public void refresh() {
        if (mHasLoadedOnce) {
            pageIndex = 1;
            getMealApplyList(pageIndex, pageSize);
        }
    }

    /**
     * The parameter shadows the field; the callbacks use the captured page number to decide what
     * to do and write the field explicitly through the outer instance.
     */
    private void getMealApplyList(final int pageIndex, int pageSize) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("userId", SpUtils.readStringValue(getActivity(), "user_id"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        Log.i("======= ", new Gson().toJson(params));
        XutilsHttpLunchModel.get(getActivity(), GlobalUrl.LUNCH_PROJECT_ADD_AND_STOP_MEAL_RECORD_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject modelLunchProject) {
                // The spinner is stopped before the activity check, so it also stops when the
                // fragment has been detached.
                mSwipeRefreshLayout.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the rows and later pages are appended; a null or empty
                        // rst adds nothing, and an empty later page is asked for again.
                        if (pageIndex == 1) {
                            lunchProjectMeals.clear();
                        } else if (modelLunchProject.rst == null || modelLunchProject.rst.size() == 0) {
                            // For example, a pull-up moves the field from 2 to 3; if page 3 comes
                            // back empty, the field returns to 2.
                            LunchProjectAddAndStopMealApplyRecordFragment.this.pageIndex = pageIndex - 1;
                        }
                        if (modelLunchProject.rst != null && modelLunchProject.rst.size() > 0) {
                            for (Rst rst : modelLunchProject.rst) {
                                LunchProjectMeal lunchProjectMeal = new LunchProjectMeal();
                                lunchProjectMeal.createTime = rst.createTime;
                                lunchProjectMeal.state = rst.state;
                                lunchProjectMeal.type = rst.type;
                                lunchProjectMeal.startTime = rst.startTime;
                                lunchProjectMeal.endTime = rst.endTime;
                                lunchProjectMeal.content = rst.content;
                                lunchProjectMeal.opinions = rst.opinions;
                                lunchProjectMeal.avoidFlag = rst.avoidFlag;
                                lunchProjectMeal.avoidFood = rst.avoidFood;
                                lunchProjectMeal.lunchClassName = rst.lunchClassName;
                                lunchProjectMeal.lunchClassAddress = rst.address;
                                lunchProjectMeal.days = rst.days;
                                lunchProjectMeal.money = rst.money;
                                lunchProjectMeals.add(lunchProjectMeal);
                            }
                        }
                        // The empty view appears only when no rows remain at all. An empty later
                        // page leaves the earlier rows visible.
                        if (lunchProjectMeals.size() > 0) {
                            rv_meal.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            mHasLoadedOnce = true;
                        } else {
                            rv_meal.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // The same list instance given to the adapter in initView is passed back
                        // after every change.
                        adapter.setDatas(lunchProjectMeals);
                    }
                });
            }

            @Override
            public void onFail(Throwable t, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed page-1 request leaves pageIndex at 1 and the current rows untouched.
                if (pageIndex > 1) {
                    LunchProjectAddAndStopMealApplyRecordFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

}
