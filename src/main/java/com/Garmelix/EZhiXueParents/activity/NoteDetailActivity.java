/*
 * Shows one note with its author, decoded text, pictures, like and comment counts and a nested
 * comment list. From here the user can like the note, comment on it, reply to a comment line,
 * browse its pictures or delete a note they created. onCreate reads the note id and the passed
 * like and comment state from the intent, builds the views, then loads the detail over HTTP. The
 * response callback fills the header and turns each top-level reply into a group whose child list
 * holds that reply and every reply beneath it. The fields point, count and point_flag hold this
 * screen's like and comment state: they start from the intent, change on like clicks and comment
 * events, are shown in place of server values, and are posted back when leaving through the
 * title-bar back layout.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.CommentAdapter;
import com.Garmelix.EZhiXueParents.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Comment;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.NoteEntity;
import com.Garmelix.EZhiXueParents.bean.Rst1;
import com.Garmelix.EZhiXueParents.bean.Rst2;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.Base64Utils;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.bumptech.glide.Glide;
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

public class NoteDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, CommentAdapter.OnPhotoClickListener, CommentAdapter.OnCommentItemClickListener {
    /**
     * Public intent keys under which onItemClick stores the picture URL array and the index of the
     * tapped picture.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private RelativeLayout rl_back;
    private RelativeLayout rl_right;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private ImageView iv_photo;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_time;
    private NoScrollGridView mNoScrollGridView;
    private LinearLayout ll_praise;
    private LinearLayout ll_discuss;
    private TextView tv_praise_count;
    private TextView tv_discuss_count;
    private NoScrollRecyclerView rv_comment;
    private CommentAdapter commentAdapter;
    /**
     * Group list that commentAdapter was built on; refreshData empties it and the detail response
     * refills it before handing it to setDatas.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Comment count as a decimal string, shown in tv_discuss_count and raised by one on event type
     * 6.
     */
    private String count;
    /**
     * Like count as a decimal string; the view always shows this field, never a count from the
     * detail response.
     */
    private String point;
    /**
     * "1" means the current user has liked the note; "0", empty or null all mean not liked.
     */
    private String point_flag;
    private String razer_id;
    private String create_by;
    /**
     * Author display name from the last detail response, passed as reply_user when commenting on
     * the note itself; it stays null until the first response arrives.
     */
    private String createName;
    private FullyLinearLayoutManager comment_manager;
    /**
     * Picture URLs split from the comma-separated photo field; assigned only when that field is
     * non-empty.
     */
    private String[] urls;
    private ImageView iv_owner;
    private ImageView iv_praise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notedetail);
        // initIntentData runs before initData because getNoteDetail sends razer_id, and initView
        // runs before initListener because the listeners attach to views and to the commentAdapter
        // created there.
        initIntentData();
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mNoScrollGridView.setOnItemClickListener(this);
        ll_discuss.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        commentAdapter.setOnPhotoClickListener(this);
        commentAdapter.setOnCommentItemClickListener(this);
        iv_photo.setOnClickListener(this);
        iv_owner.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("详情");
        getNoteDetail(razer_id);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_right = (RelativeLayout) findViewById(R.id.rightlayout);
        // The right-hand title-bar area has no use on this screen and is hidden.
        rl_right.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // Only the header can be pulled, so onRefresh is reached only through header pulls and
        // there is no paging of comments.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        mNoScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
        tv_praise_count = (TextView) findViewById(R.id.tv_praise_count);
        iv_praise = (ImageView) findViewById(R.id.iv_praise);
        ll_discuss = (LinearLayout) findViewById(R.id.ll_discuss);
        tv_discuss_count = (TextView) findViewById(R.id.tv_discuss_count);
        iv_owner = (ImageView) findViewById(R.id.iv_owner);
        rv_comment = (NoScrollRecyclerView) findViewById(R.id.rv_comment);
        rv_comment.setHasFixedSize(true);
        comment_manager = new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        comment_manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(comment_manager);
        // With nested scrolling off, the comment list leaves scrolling to the surrounding
        // pull-to-refresh scroll view.
        rv_comment.setNestedScrollingEnabled(false);
        // The adapter holds the same list object as the comments field, so clearing or filling
        // that field changes the adapter's data too.
        commentAdapter = new CommentAdapter(this, comments);
        rv_comment.setAdapter(commentAdapter);
    }

    private void initIntentData() {
        // All four extras may be absent and stay null; count must then hold an integer string
        // before an event of type 6 parses it.
        razer_id = getIntent().getStringExtra("razer_id");
        point = getIntent().getStringExtra("point");
        count = getIntent().getStringExtra("count");
        point_flag = getIntent().getStringExtra("point_flag");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout://back
                back();
                break;

            case R.id.ll_discuss://discuss
                onDiscussClick();
                break;

            case R.id.ll_praise://praise
                onPraiseClick();
                break;
            // iv_photo also sends clicks here, but it matches no case and falls to default, so
            // tapping the avatar does nothing.
            case R.id.iv_owner://delete note
                deleteNote();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to delete this note using the stored token. Only on code "1" does it toast
     * the server message, post event type 14 and close the screen. Any other code, or a network
     * failure, leaves the screen open with no message.
     */
    private void deleteNote() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", razer_id);
        XutilsHttp.post(this, GlobalUrl.NOTE_DELETE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                if ("1".equals(result.code)) {
                    Toast.makeText(NoteDetailActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(14));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Reached only from the title-bar back layout. Before closing it posts a NoteEntity holding
     * the possibly changed comment count, like count and like flag, so any NoteEntity subscriber
     * receives this screen's latest state.
     */
    private void back() {
        // 1. 装载需要发送的事件
        NoteEntity noteEntity = new NoteEntity();
        noteEntity.count = count;
        noteEntity.point = point;
        noteEntity.point_flag = point_flag;
        /* 发送事件 */
        postEvent(noteEntity);
        finish();
    }


    /**
     * Opens the picture browser at the tapped picture. The position indexes urls because the grid
     * adapter was built from that same array.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PictureBrowseActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        Bundle bundle = new Bundle();
        bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
        intent.putExtras(bundle);
        startActivity(intent);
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
    }

    /**
     * The list is emptied before the request because the response appends groups; without the
     * clear, every reload would show each comment group twice.
     */
    public void refreshData() {
        comments.clear();
        getNoteDetail(razer_id);
    }

    /**
     * Updates the count and icon at once, then sends the toggle to the server. For example, point
     * "5" with flag "0" becomes "6" and flag "1". A missing flag counts as not liked and a missing
     * point as none; Integer.valueOf throws on a non-numeric point.
     */
    private void onPraiseClick() {
        if ("0".equals(point_flag) || TextUtils.isEmpty(point_flag)) {
            point = String.valueOf((TextUtils.isEmpty(point) ? 0 : Integer.valueOf(point)) + 1);
            tv_praise_count.setText(point);
            point_flag = "1";//修改状态 包括已点赞 可取消和未点赞 可点赞
            iv_praise.setImageResource(R.mipmap.circle_praise);
        } else {
            if (!TextUtils.isEmpty(point)) {
                point = String.valueOf(Integer.valueOf(point) - 1);
                tv_praise_count.setText(point);
            }
            point_flag = "0";
            iv_praise.setImageResource(R.mipmap.circle_unpraise);
        }
        subPraise();
    }

    /**
     * Sends only the token and note id, with no target like state. The response and any failure
     * are ignored, so the count and icon already changed by onPraiseClick stay as they are.
     */
    private void subPraise() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("razer_id", razer_id);
        XutilsHttp.post(this, GlobalUrl.NOTE_PRAISE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Opens the comment editor for a top-level comment: type "0", reply_id equal to the note id,
     * and the author name from the last detail response as reply_user.
     */
    private void onDiscussClick() {
        Intent intent = new Intent(this, NoteCommentAddActivity.class);
        intent.putExtra("type", "0");
        intent.putExtra("razer_id", razer_id);
        intent.putExtra("reply_id", razer_id);
        intent.putExtra("reply_user", createName);
        startActivity(intent);
    }

    /**
     * Loads the note and its replies. Both callbacks stop the refresh spinner first. A code other
     * than "1" shows the server message and leaves the current views and list untouched.
     */
    private void getNoteDetail(final String razer_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("razer_id", razer_id);
        XutilsHttp.get(this, GlobalUrl.NOTE_DETAIL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                if (!model.code.equals("1")) {
                    Toast.makeText(NoteDetailActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                NoteDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first rst1 entry is read as the note.
                        Rst1 rst1 = model.rst1.get(0);
                        Glide.with(NoteDetailActivity.this).load(rst1.userPhoto).transform(new GlideCircleTransform(NoteDetailActivity.this)).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).into(iv_photo);
                        createName = rst1.createName;
                        create_by = rst1.create_by;
                        // The delete icon is made visible only here, when the stored user id
                        // equals the note's creator id; nothing on this screen hides it again.
                        if (SpUtils.readStringValue(NoteDetailActivity.this, "user_id").equals(create_by)) {
                            iv_owner.setVisibility(View.VISIBLE);//当前登录用户等于发布者时才显示删除按钮
                        }
                        TextViewUtils.setText(tv_name, rst1.createName, "");
                        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst1.create_date, "yyyy-MM-dd HH:mm"), "");
                        // Both counts come from the fields rather than from rst1, so a like or
                        // comment made on this screen still shows after a reload.
                        TextViewUtils.setText(tv_praise_count, point, "");
                        TextViewUtils.setText(tv_discuss_count, count, "");
                        if (rst1.content != null) {
                            String content = Base64Utils.decode(rst1.content);
                            TextViewUtils.setText(tv_content, content, "");
                        }
                        //点赞状态
                        if ("0".equals(point_flag) || TextUtils.isEmpty(point_flag)) {
                            iv_praise.setImageResource(R.mipmap.circle_unpraise);
                        } else {
                            iv_praise.setImageResource(R.mipmap.circle_praise);
                        }
                        // For example, a photo value of "a.jpg,b.jpg" gives two URLs and a
                        // two-cell grid. An empty or null value leaves urls and the grid as they
                        // were.
                        if (rst1.photo != null && rst1.photo.length() != 0) {
                            urls = rst1.photo.split(",");
                            mNoScrollGridView.setAdapter(new PictureGridViewAdapter(NoteDetailActivity.this, urls));
                        }
                        // Each top-level reply becomes one group. in1 carries the header data
                        // (avatar, name, date). Its commentList starts with in2, the reply's own
                        // decoded text with no name prefix, and then gets every nested reply from
                        // analyzeJson.
                        for (Rst2 rst2 : model.rst2) {
                            Comment in1 = new Comment();
                            in1.id = rst2.id;
                            in1.reply_user = rst2.reply_user;
                            in1.userPhoto = rst2.userPhoto;
                            in1.reply_user = rst2.reply_user;
                            in1.reply_userName = rst2.reply_userName;
                            in1.create_date = rst2.reply_date;
                            List<Comment> comments1 = new ArrayList<>();
                            Comment in2 = new Comment();
                            in2.reply_content = Base64Utils.decode(rst2.reply_content);
                            in2.reply_user = rst2.reply_user;
                            in2.reply_userName = rst2.reply_userName;
                            // Each child line stores the note id in id and its own reply id in
                            // t_replies_id. onCommentItemClickListener sends these as razer_id and
                            // reply_id.
                            in2.id = razer_id;
                            in2.sort = rst2.sort;
                            in2.t_replies_id = rst2.id;//作为回复用户
                            comments1.add(in2);
                            comments1 = analyzeJson(rst2, comments1);
                            // Sorting by sort replaces the depth-first order built by analyzeJson,
                            // so the top-level entry lands wherever its sort value places it.
                            sortCommentMethod(comments1);
                            in1.commentList = comments1;
                            comments.add(in1);
                        }
                        commentAdapter.setDatas(comments);
                        rv_comment.smoothScrollToPosition(0);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    /**
     * Sorts the list in place, ascending by each Comment's sort field using that field's own
     * compareTo. The raw Comparator casts every element to Comment.
     */
    public static void sortCommentMethod(List<Comment> commentList)
    {
        Collections.sort(commentList, new Comparator()
        {
            public int compare(Object object1, Object object2)
            {// 实现接口中的方法
                Comment p1 = (Comment) object1; // 强制转换
                Comment p2 = (Comment) object2;
                return p1.sort.compareTo(p2.sort);
            }
        });
    }

    /**
     * Appends every reply under rst2, depth first, to commentList and returns the same list. Deeper
     * replies are added before their parent reply. Each line is shown as "replier 回复 replied-to：
     * text" in HTML font tags.
     */
    private List<Comment> analyzeJson(Rst2 rst2, List<Comment> commentList) {
        if (rst2.listR != null) {
            for (Rst2 rst3 : rst2.listR) {
                analyzeJson(rst3, commentList);
                Comment in2 = new Comment();
                in2.id = razer_id;
                in2.reply_user = rst3.reply_user;
                in2.reply_userName = rst3.reply_userName;
                in2.sort = rst3.sort;
                in2.t_replies_id = rst3.id;//作为回复用户
                String temp = Base64Utils.decode(rst3.reply_content);
                // For example, user B replying to A's reply with the text "ok" produces B in blue,
                // then 回复, then "A：" in blue, then ok.
                in2.reply_content = "<font color=\"#3399ff\">" + rst3.reply_userName + "</font> 回复 <font color=\"#3399ff\">" + rst2.reply_userName + "：</font> " + temp;
                commentList.add(in2);

            }
        }
        return commentList;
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
        if (event.getType() == 6) {
            count = String.valueOf(Integer.valueOf(count)+1);
            refreshData();
        } else if(event.getType() == 40){
            refreshData();
        }
    }

    @Override
    public void onPhotoClickListener(CommentAdapter.MyViewHolder holder, int position) {

    }

    /**
     * groupPosition picks the top-level reply and childPosition picks the line inside its
     * commentList, so the editor replies to that exact line. Unlike onDiscussClick, no type extra
     * is sent.
     */
    @Override
    public void onCommentItemClickListener(CommentAdapter.MyViewHolder holder, int groupPosition, int childPosition) {
        Intent intent = new Intent(NoteDetailActivity.this, NoteCommentAddActivity.class);
        intent.putExtra("razer_id", comments.get(groupPosition).commentList.get(childPosition).id);
        intent.putExtra("reply_id", comments.get(groupPosition).commentList.get(childPosition).t_replies_id);
        intent.putExtra("reply_user", comments.get(groupPosition).commentList.get(childPosition).reply_userName);
        startActivity(intent);
    }
}
