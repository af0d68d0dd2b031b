package com.Garmelix.EZhiXueParents.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.NoteCommentAddActivity;
import com.Garmelix.EZhiXueParents.activity.NoteDetailActivity;
import com.Garmelix.EZhiXueParents.adapter.NoteAdapter;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.NoteEntity;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassSchoolCircleFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener, NoteAdapter.OnRecyclerViewItemClickListener,
        NoteAdapter.OnPraiseClickListener, NoteAdapter.OnDiscussClickListener, NoteAdapter.OnPhotoClickListener, NoteAdapter.OnEmptyGridViewClickListener {

    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_note;
    private NoteAdapter mAdapter;

    private int pageIndex = 1;
    private int pageSize = 10;
    private String type;
    private View view;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    private Rst note;
    private List<Rst> notes = new ArrayList<>();

    private TextView tv_discuss_count;
    private ImageView iv_praise;
    private TextView tv_praise_count;
    private String count;

    public static ClassSchoolCircleFragment newInstance(String type) {

        ClassSchoolCircleFragment classSchoolCircleFragment = new ClassSchoolCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        classSchoolCircleFragment.setArguments(bundle);
        return classSchoolCircleFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_classschoolcircle, null);
            type = getArguments().getString("type");
            isPrepared = true;//标记view已经被创建
            initView(view);
            initListener();
            lazyLoad();
            registEvent();
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnPraiseClickListener(this);
        mAdapter.setOnDiscussClickListener(this);
        mAdapter.setOnPhotoClickListener(this);
        mAdapter.setOnEmptyGridViewClickListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_note = (NoScrollRecyclerView) view.findViewById(R.id.rv_note);
        rv_note.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity(), FullyLinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_note.setLayoutManager(linearLayoutManager);
        rv_note.setNestedScrollingEnabled(false);
        mAdapter = new NoteAdapter(getActivity(), notes);
        rv_note.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy()
                    .setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel(
                    "释放开始刷新");

            // 更新显示的label
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy()
                    .setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel(
                    "释放开始加载");

            // 更新显示的label
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    public void refreshData() {
        if (isPrepared && isVisible) {
            //重置pageIndex
            pageIndex = 1;
            getNoteList(pageIndex, pageSize);
        }
    }

    public void loadMoreData() {
        //页数加1
        pageIndex += 1;
        getNoteList(pageIndex, pageSize);
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        //获取动态列表
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            //重置pageIndex
            notes.clear();
            pageIndex = 1;
            getNoteList(pageIndex, pageSize);
        }

    }

    /**
     * 点击动态Item
     */
    @Override
    public void onItemClick(View view, Rst note) {
        this.note = note;

        tv_discuss_count = (TextView)view.findViewById(R.id.tv_discuss_count);
        iv_praise = (ImageView)view.findViewById(R.id.iv_praise);
        tv_praise_count = (TextView)view.findViewById(R.id.tv_praise_count);

        startActivity(new Intent(getActivity(), NoteDetailActivity.class)
                .putExtra("razer_id", note.id)
                .putExtra("point", note.point)
                .putExtra("count",note.count)
                .putExtra("point_flag",note.point_flag));
    }

    @Override
    public void onEmptyGridViewClickListener(NoteAdapter.MyViewHolder holder, Rst note) {

        this.note = note;

        tv_discuss_count = (TextView)holder.itemView.findViewById(R.id.tv_discuss_count);
        iv_praise = (ImageView)holder.itemView.findViewById(R.id.iv_praise);
        tv_praise_count = (TextView)holder.itemView.findViewById(R.id.tv_praise_count);

        startActivity(new Intent(getActivity(), NoteDetailActivity.class)
                .putExtra("razer_id",note.id)
                .putExtra("point",note.point)
                .putExtra("count",note.count)
                .putExtra("point_flag",note.point_flag));
    }

    @Override
    public void onDiscussClickListener(NoteAdapter.MyViewHolder holder, int position) {

        this.note = notes.get(position);

        tv_discuss_count = (TextView)holder.itemView.findViewById(R.id.tv_discuss_count);
        iv_praise = (ImageView)holder.itemView.findViewById(R.id.iv_praise);
        tv_praise_count = (TextView)holder.itemView.findViewById(R.id.tv_praise_count);

        Intent intent = new Intent(getActivity(), NoteCommentAddActivity.class);
        intent.putExtra("type", "1"); //评论
        intent.putExtra("razer_id", notes.get(position).id);
        intent.putExtra("reply_id", notes.get(position).id);
        intent.putExtra("reply_user", notes.get(position).createName);
        startActivity(intent);
    }

    @Override
    public void onPhotoClickListener(NoteAdapter.MyViewHolder holder, int position) {

    }

    @Override
    public void onPraiseClickListener(NoteAdapter.MyViewHolder holder, int position) {

        TextView praiseCountView = (TextView)holder.itemView.findViewById(R.id.tv_praise_count);
        String praiseCount = notes.get(position).point;
        ImageView praiseView = (ImageView)holder.itemView.findViewById(R.id.iv_praise);
        // 1--有赞 0--无赞
        String pointFlag = notes.get(position).point_flag;
        // 没点赞
        if (("0").equals(pointFlag) || TextUtils.isEmpty(pointFlag)) {
            notes.get(position).point = String.valueOf(Integer.valueOf(praiseCount) + 1);
            praiseCountView.setText(notes.get(position).point);
            notes.get(position).point_flag = "1";
            praiseView.setImageResource(R.mipmap.circle_praise);
        } else {
            // 已点赞
            notes.get(position).point = String.valueOf(Integer.valueOf(praiseCount) - 1);
            praiseCountView.setText(notes.get(position).point);
            notes.get(position).point_flag = "0";
            praiseView.setImageResource(R.mipmap.circle_unpraise);
        }

        subPraise(position);
    }

    /**
     * 提交点赞信息
     */
    private void subPraise(int position) {

        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        params.put("razer_id", notes.get(position).id);

        XutilsHttp.post(getActivity(), GlobalUrl.NOTE_PRAISE_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });

    }

    /**
     * 获取动态列表
     */
    private void getNoteList(final int newpageIndex, int newPageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        params.put("type", type);
        params.put("pageIndex", newpageIndex + "");
        params.put("pageSize", newPageSize + "");

        XutilsHttp.get(getActivity(), GlobalUrl.NOTE_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (getActivity() == null) {
                    return;
                }

                mSwipeRefreshLayout.onRefreshComplete();
                if (model.rst != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (newpageIndex == 1) {
                                notes.clear();
                            }
                            notes.addAll(model.rst);
                            mAdapter.setDatas(notes);
                            mHasLoadedOnce = true;
                        }
                    });
                }
                if (newpageIndex > 1 && model.rst != null && model.rst.isEmpty()) {
                    pageIndex = newpageIndex - 1;
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                if (newpageIndex > 1) {
                    pageIndex = newpageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        if (event.getType() == 5) {
            refreshData();
        }

        if (event.getType() == 14) {
            notes.remove(note);
            mAdapter.setDatas(notes);
        }

        if (event.getType() == 40) {
            refreshData();
        }

    }

    /**
     * 处理评论数 和点赞数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NoteEntity event) {
        if (!isPrepared || !isVisible) {
            return;
        }

        note.count = event.count;
        note.point=event.point;
        note.point_flag=event.point_flag;


        TextViewUtils.setText(tv_discuss_count,event.count,"");
        TextViewUtils.setText(tv_praise_count,event.point,"");
        // 是否有赞
        if ("1".equals(event.point_flag)) {
            iv_praise.setImageResource(R.mipmap.circle_praise);
        } else {
            iv_praise.setImageResource(R.mipmap.circle_unpraise);
        }
    }
}
