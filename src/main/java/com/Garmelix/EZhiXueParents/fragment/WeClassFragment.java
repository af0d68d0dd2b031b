/*
 * Shows a paged two-column grid of lesson items for one subject id and loads its pages over HTTP.
 * onCreateView builds the view once, and lazyLoad makes the first request only when the view is
 * ready, the fragment is visible and nothing has loaded yet. Pull-to-refresh runs in both
 * directions: the header reloads from page 1 and the footer asks for the next page. getWeClassList
 * copies each returned row into the shared weClasses list, which the adapter also holds; an empty
 * or failed page moves pageIndex back. Tapping an item opens its detail screen, and tapping a
 * photo opens the uploader's contact detail.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.ContactDetailActivity;
import com.Garmelix.EZhiXueParents.activity.WeClassDetailActivity;
import com.Garmelix.EZhiXueParents.adapter.WeClassAdapter;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.bean.WeClass;
import com.Garmelix.EZhiXueParents.manager.FullyGridLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.GridSpacingItemDecoration;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeClassFragment extends BaseFragment implements WeClassAdapter.OnRecyclerViewItemClickListener, PullToRefreshBase.OnRefreshListener, WeClassAdapter.OnPhotoClickListener {

    /**
     * The view is cached across onCreateView calls, so the layout, adapter and list are built only
     * once per fragment instance.
     */
    private View view;
    private WeClassAdapter adapter;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_weclass;
    /**
     * The adapter is given this same list. Responses append to it and refreshData clears it, so
     * the list always holds every page loaded since the last refresh.
     */
    private List<WeClass> weClasses = new ArrayList<>();
    /**
     * The current page, starting at 1. loadMoreData raises it before each request, and the
     * callbacks lower it again when that page brings nothing.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set once the view exists; lazyLoad must not request before initView has created the adapter
     * and refresh layout.
     */
    private boolean isPrepared;
    /**
     * Set only after a non-empty page, so lazyLoad never repeats the first fetch. refreshData and
     * loadMoreData ignore it.
     */
    private boolean mHasLoadedOnce;
    private String subject_id;

    /**
     * The subject id travels in the arguments bundle and is read back in onCreateView, before the
     * first request uses it.
     */
    public static WeClassFragment newInstance(String subjectId) {
        WeClassFragment weClassFragment = new WeClassFragment();
        Bundle args = new Bundle();
        args.putString("subject_id", subjectId);
        weClassFragment.setArguments(args);
        return weClassFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates. subject_id is read before lazyLoad because the request
        // sends it, and initListener must run after initView, which creates adapter and
        // mSwipeRefreshLayout.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_weclass, null);
            Bundle bundle = getArguments();
            if (bundle != null) {
                subject_id = bundle.getString("subject_id");
            }
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // A cached view may still sit in its previous container. Android allows only one parent
        // per view, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {

    }

    private void initListener() {
        adapter.setOnItemClickListener(this);
        adapter.setOnPhotoClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH turns on the header pull and the footer pull; onRefresh tells them apart and picks
        // refresh or load-more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_weclass = (NoScrollRecyclerView) view.findViewById(R.id.rv_weclass);
        // Two columns, matching the span count of 2 given to the spacing decoration.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 2);
        rv_weclass.setLayoutManager(gridLayoutManager);
        rv_weclass.addItemDecoration(new GridSpacingItemDecoration(2,10,true));
        adapter = new WeClassAdapter(getActivity(), weClasses);
        rv_weclass.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // If the fragment is not yet visible when the view is created, the first fetch waits for a
        // later lazyLoad call.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getWeClassList(pageIndex, pageSize);
    }

    /**
     * The parameter pageIndex hides the field. The callbacks roll back the field from this
     * captured value: a load-more that asked for page 3 and came back empty sets the field to 2.
     */
    private void getWeClassList(final int pageIndex, int pageSize) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("token", SpUtils.readStringValue(getActivity(), "token"));
        maps.put("pageIndex", pageIndex + "");
        maps.put("pageSize", pageSize + "");
        maps.put("grade_id", "");
        maps.put("subject_id", subject_id);
        maps.put("flag", "2");
        XutilsHttp.get(getContext(), GlobalUrl.WECLASS_LIST_URL, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Changes to the list and adapter are posted to the UI thread. The refresh
                // indicator is stopped before that, directly in the callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null) {
                            // An empty page adds nothing and leaves mHasLoadedOnce unchanged; an
                            // empty later page is not counted.
                            if (model.rst.size() != 0) {

                                // Each server row becomes a WeClass; rst.photo becomes
                                // create_userPhoto, and rst.upload_user becomes user_id, which
                                // onPhotoClick later sends.
                                for (Rst rst : model.rst) {
                                    WeClass weclass = new WeClass();
                                    weclass.id = rst.id;
                                    weclass.title = rst.title;
                                    weclass.videos_addr = rst.videos_addr;
                                    weclass.image = rst.image;
                                    weclass.create_userPhoto = rst.photo;
                                    weclass.videos = rst.videos;
                                    weclass.topic = rst.topic;
                                    weclass.create_userName = rst.create_userName;
                                    weclass.user_id = rst.upload_user;
                                    weclass.subject_name = rst.subject_name;
                                    weClasses.add(weclass);
                                }
                                // The whole accumulated list is handed over, so rows from earlier
                                // pages stay on screen.
                                adapter.setDatas(weClasses);
                                mHasLoadedOnce = true;
                            } else if (pageIndex > 1) {
                                WeClassFragment.this.pageIndex = pageIndex - 1;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // A failure rolls back the page just like an empty page does, but page 1 is never
                // lowered below 1.
                if (pageIndex > 1) {
                    WeClassFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, WeClass data) {
        Intent intent = new Intent(getActivity(), WeClassDetailActivity.class);
        intent.putExtra("weClass", data);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time, formatted as an abbreviated date and time, becomes the "last
        // updated/loaded" label.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The labels are set again on every pull, so the header and footer each show the wording
        // for their own action.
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
        // The list is cleared and the adapter notified before the request, so old rows vanish at
        // once. pageIndex starts again at 1.
        weClasses.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getWeClassList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // The page number advances before the request; a failed or empty page rolls it back, so
        // the next pull asks for that page again.
        pageIndex = pageIndex + 1;
        getWeClassList(pageIndex, pageSize);
    }

    @Override
    public void onPhotoClick(WeClassAdapter.MyViewHolder myHolder, WeClass weClass) {
        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
        intent.putExtra("userId", weClass.user_id);
        startActivity(intent);
    }
}
