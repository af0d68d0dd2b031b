/*
 * Shows the user's notes in a pull-to-refresh list, loaded page by page from MY_NOTE_LIST_URL into
 * the shared notes list that NoteAdapter draws. A pull on the header reloads page 1 and a pull on
 * the footer asks for the next page; getNoteList rolls pageIndex back when a later page fails or
 * is empty. Adapter callbacks open the note detail, comment or contact screens, and the praise
 * callback flips the count on screen before posting to the server. EventBus messages of type 5
 * reload the list and type 14 remove the note last opened from this screen.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.NoteAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.manager.DividerItemDecoration;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener
        , NoteAdapter.OnRecyclerViewItemClickListener
        , NoteAdapter.OnPraiseClickListener
        , NoteAdapter.OnDiscussClickListener
        , NoteAdapter.OnPhotoClickListener
        , NoteAdapter.OnEmptyGridViewClickListener{

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private NoScrollRecyclerView rv_note;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoteAdapter adapter;
    /**
     * The same list object is handed to NoteAdapter and refilled in place, never replaced.
     */
    private List<Rst> notes = new ArrayList<Rst>();
    /**
     * One-based page number for the next request; refreshData resets it to 1 and loadMoreData
     * raises it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private TextView tv_discuss_count;
    private String count;
    private static final int REQUEST_ZHUTIE_CODE = 0;
    /**
     * Note last opened from this screen; a type-14 event removes exactly this object from notes.
     */
    private Rst note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);

        // initView finds the views, initData creates the adapter and loads page 1, and only then
        // can initListener attach to the adapter.
        initView();
        initData();

        initListener();

        // 注册事件
        registEvent();

    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnPraiseClickListener(this);
        adapter.setOnDiscussClickListener(this);
        adapter.setOnPhotoClickListener(this);
        adapter.setOnEmptyGridViewClickListener(this);

    }

    private void initData() {
        // BOTH turns on pull from the header and from the footer, which onRefresh tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_note.setHasFixedSize(true);
        LinearLayoutManager manager = new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_note.setLayoutManager(manager);
        rv_note.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Nested scrolling is turned off so scrolling goes to the surrounding pull-to-refresh
        // scroll view.
        rv_note.setNestedScrollingEnabled(false);
        adapter = new NoteAdapter(this, notes);
        rv_note.setAdapter(adapter);
        getNoteList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout_add);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        rv_note = (NoScrollRecyclerView) findViewById(R.id.rv_note);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_add:
                Intent intent = new Intent(this, NoteAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDiscussClickListener(NoteAdapter.MyViewHolder holder, int position) {
        count = notes.get(position).count;
        // A note with no comments opens the comment editor straight away, with the note's id as
        // both the target and the reply id.
        if ("0".equals(count)){
            tv_discuss_count = (TextView) holder.itemView.findViewById(R.id.tv_discuss_count);
            Intent intent = new Intent(this, NoteCommentAddActivity.class);
            intent.putExtra("type", "0");
            intent.putExtra("razer_id",notes.get(position).id);
            intent.putExtra("reply_id",notes.get(position).id);
            intent.putExtra("reply_user",notes.get(position).createName);
            startActivityForResult(intent, REQUEST_ZHUTIE_CODE);
        }else {
            // Only this branch records the note, so a later type-14 event can remove it.
            this.note = notes.get(position);
            Intent intent = new Intent(this, NoteDetailActivity.class);
            intent.putExtra("razer_id", notes.get(position).id);
            intent.putExtra("point", notes.get(position).point);
            intent.putExtra("count", notes.get(position).count);
            intent.putExtra("point_flag", notes.get(position).point_flag);
            startActivity(intent);
        }
    }

    @Override
    public void onEmptyGridViewClickListener(NoteAdapter.MyViewHolder holder, Rst note) {
        this.note = note;
        Intent intent = new Intent(this, NoteDetailActivity.class);
        intent.putExtra("razer_id", note.id);
        intent.putExtra("point", note.point);
        intent.putExtra("count", note.count);
        intent.putExtra("point_flag", note.point_flag);
        startActivity(intent);
    }

    @Override
    public void onPhotoClickListener(NoteAdapter.MyViewHolder holder, int position) {
        //跳转到联系人详细页面
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.putExtra("userId", notes.get(position).create_by);
        startActivity(intent);
    }

    @Override
    public void onPraiseClickListener(NoteAdapter.MyViewHolder holder, int position) {
        TextView tv_praise_count = (TextView) holder.itemView.findViewById(R.id.tv_praise_count);
        String point_count = notes.get(position).point;
        ImageView iv_praise = (ImageView) holder.itemView.findViewById(R.id.iv_praise);
        // An empty or "0" flag means not yet praised. Example: point "3" with flag "0" becomes "4"
        // with flag "1"; clicked again, back to "3" and "0". point must parse as an integer or
        // Integer.valueOf throws.
        if ("0".equals(notes.get(position).point_flag) || TextUtils.isEmpty(notes.get(position).point_flag)){
            notes.get(position).point = String.valueOf(Integer.valueOf(point_count) + 1);
            tv_praise_count.setText(notes.get(position).point);
            notes.get(position).point_flag = "1";
            iv_praise.setImageResource(R.mipmap.circle_praise);
        }else {
            notes.get(position).point = String.valueOf(Integer.valueOf(point_count) - 1);
            tv_praise_count.setText(notes.get(position).point);
            notes.get(position).point_flag = "0";
            iv_praise.setImageResource(R.mipmap.circle_unpraise);
        }
        // The row and the list are changed before the request is sent, using the same position.
        subPraise(position);
    }

    private void subPraise(int position) {
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("token" , SpUtils.readStringValue(this, "token"));
        postParams.put("razer_id", notes.get(position).id);
        XutilsHttp.post(this, GlobalUrl.NOTE_PRAISE_URL, postParams, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void onItemClick(View view, Rst note) {
        this.note = note;
        Intent intent = new Intent(this, NoteDetailActivity.class);
        intent.putExtra("razer_id", note.id);
        intent.putExtra("point", note.point);
        intent.putExtra("count", note.count);
        intent.putExtra("point_flag", note.point_flag);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time, formatted as abbreviated date and time, goes into the last-updated
        // label.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);

        // Header and footer are checked separately; each sets its own labels and starts its own
        // load.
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
        // The list is emptied when page 1 arrives, so the rows on screen stay until then, and stay
        // if the request fails.
        pageIndex = 1;
        getNoteList(pageIndex, pageSize);

    }

    public void loadMoreData() {
        // The page number goes up before the request and back down when that page fails or comes
        // back empty, so the next pull-up asks for it again.
        pageIndex++;
        getNoteList(pageIndex, pageSize);

    }

    private void getNoteList(final int page, int size) {
        // 請求列表數據
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("pageIndex", page + "");
        params.put("pageSize", size + "");
        // page is final so the callback acts on the page that was asked for, not on pageIndex,
        // which may have changed since.
        XutilsHttp.get(this, GlobalUrl.MY_NOTE_LIST_URL, params, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                // Called first in both callbacks so the pull spinner stops whatever the result.
                mSwipeRefreshLayout.onRefreshComplete();
                if (model.rst != null) {
                    // Only page 1 clears the list, so a reload replaces the rows and later pages
                    // append.
                    if (page == 1) {
                        notes.clear();
                    }
                    notes.addAll(model.rst);
                    adapter.setDatas(notes);
                }
                // Example: a pull-up asked for page 3 and got an empty list, so pageIndex goes
                // back to 2 and the next pull asks for page 3 again.
                if (page > 1 && model.rst != null && model.rst.isEmpty()) {
                    pageIndex = page - 1;
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed page 1 leaves pageIndex at 1; later pages step back one.
                if (page > 1) {
                    pageIndex = page - 1;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解除事件注册
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {

        // Type 5 reloads page 1 through the same path as a pull on the header.
        if(event.getType() == 5){
            refreshData();
        }
        if(event.getType() == 14){
            Log.i("==== ", "智学了删除");
            // Removes by object, so it works only while note is still the object held in notes;
            // with no note recorded, nothing is removed.
            notes.remove(note);
            adapter.setDatas(notes);
        }
    }

}
