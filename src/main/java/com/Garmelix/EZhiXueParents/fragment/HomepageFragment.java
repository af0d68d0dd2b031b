/*
 * Builds the home screen and keeps its two network-fed parts in step with the views. onCreateView
 * wires everything up in a fixed order: views and adapters first, then data, then listeners.
 * Notice pages from getNotifyList are merged into the notifies list, which is kept sorted with
 * unread rows first and shared with the adapter, so adapter positions index it directly. Banner
 * entries from getBannerList fill five parallel lists that OnBannerClick reads by slide position.
 * Event type 100 marks a notice as read, and the hide action removes a row only after the server
 * confirms.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.BannerDetailActivity;
import com.Garmelix.EZhiXueParents.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXueParents.activity.NewMessageActivity;
import com.Garmelix.EZhiXueParents.activity.PersonCenterActivity;
import com.Garmelix.EZhiXueParents.adapter.HomepageNotifyAdapter;
import com.Garmelix.EZhiXueParents.adapter.ModuleAdapter;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Module;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.manager.DividerItemDecoration;
import com.Garmelix.EZhiXueParents.manager.FullyGridLayoutManager;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.GlideImageLoader;
import com.Garmelix.EZhiXueParents.utils.ScreenUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页界面
 * <p>
 * Home screen: a banner carousel, a fixed four-item module grid and a paged notification list
 * in a pull-to-refresh scroll view. Pulling down reloads page 1 and the banner, and pulling up
 * fetches the next page.
 */
public class HomepageFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener,
        View.OnClickListener,OnBannerListener ,HomepageNotifyAdapter.OnHideItemListener{

    private RelativeLayout rl_message, rl_personal;
    private ImageView left_image, right_image;

    private TextView tv_title;
    private Banner banner;
    /**
     * These five lists run in parallel: index i of each describes banner slide i. getBannerList
     * clears and refills them together so their lengths always match, and OnBannerClick reads all
     * of them with the same position.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<String> contents = new ArrayList<>();
    private List<String> content_htmls = new ArrayList<>();
    private List<String> videoUrls = new ArrayList<>();
    private NoScrollRecyclerView rv_module;
    private ModuleAdapter moduleAdapter;
    private NoScrollRecyclerView rv_notify;
    private HomepageNotifyAdapter notifyAdapter;
    /**
     * Holds the four fixed entries built in initData. Each entry's class name is already a full
     * class path, which the module click handler loads as it stands.
     */
    private List<Module> modules = new ArrayList<>();
    /**
     * All notice pages loaded so far, merged and sorted with unread rows first. The adapter shows
     * this list, so click, hide and remove handlers treat an adapter position as an index into it.
     */
    private List<Rst> notifies = new ArrayList<>();
    private PullToRefreshScrollView mSwipeRefreshLayout;

    /**
     * This is 1-based, and refreshData resets it to 1. loadMoreData increments it before the
     * request, and it goes back when that page fails or comes back empty.
     */
    private int pageIndex = 1;
    /**
     * Sent unchanged with every page request; only pageIndex changes between requests.
     */
    private int pageSize = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, null);
        // initView must run first because initData and initListener use the title view, banner and
        // both adapters it assigns. registEvent pairs with unregistEvent in onDestroy.
        initView(view);
        initData();
        initListener();
        registEvent();
        return view;
    }

    private void initListener() {
        rl_message.setOnClickListener(this);
        rl_personal.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        moduleAdapter.setOnItemClickListener(new ModuleAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Module module) {
                try {
                    // The module holds a full class name such as the path prefix plus
                    // "LeaveActivity". If no class has that name, the exception is printed and no
                    // screen opens.
                    startActivity(new Intent(getActivity(), Class.forName(module.getClass_name())));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        notifyAdapter.setOnItemClickListener(new HomepageNotifyAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Unlike modules, a notice's class_name holds only the simple name, so the
                    // activity path prefix is added here. The four extras tell the opened screen
                    // which notice to show.
                    Intent intent = new Intent(getActivity(), Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + notifies.get(position).class_name));
                    intent.putExtra("pageSign", notifies.get(position).pageSign);
                    intent.putExtra("id", notifies.get(position).id);
                    intent.putExtra("message_type", notifies.get(position).message_type);
                    intent.putExtra("linked_id", notifies.get(position).linked_id);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // A hide tap goes to onHideItemClick, which decides whether to ask for confirmation first.
        notifyAdapter.setOnHideItemClickListener(this);
        banner.setOnBannerListener(this);
    }


    private void initData() {
        tv_title.setText("首页");
        right_image.setImageResource(R.mipmap.homepage_message);
        // Four local images fill the banner before the network answers. getBannerList later
        // replaces them, or shows them again if the server returns no entries.
        setDefaultBanner();
        modules.add(new Module("我的请假", "xueshengqingjia", "0", GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"LeaveActivity"));
        modules.add(new Module("今日作业", "zy", "0", GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"HomeworkActivity"));
        modules.add(new Module("每周课表", "kb", "0", GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"CourseActivity"));
        modules.add(new Module("微课视频", "weike", "0", GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"WeClassActivity"));
        moduleAdapter.setDatas(modules);
        // The first page is requested with pageIndex still at 1, and the banner is requested
        // alongside it.
        getNotifyList(pageIndex, pageSize);
        getBannerList();
    }

    private void initView(View view) {
        rl_message = (RelativeLayout) view.findViewById(R.id.right_layout_add);
        rl_personal = (RelativeLayout) view.findViewById(R.id.left_layout_back);
        tv_title = (TextView) view.findViewById(R.id.middle_title);
        left_image = (ImageView) view.findViewById(R.id.left_image);
        right_image = (ImageView) view.findViewById(R.id.right_image);

        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.homepage_swipeRefreshLayout);
        // BOTH turns on the pull-down header and the pull-up footer; onRefresh tells them apart to
        // choose between reloading and paging.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        LinearLayout ll_homepage = (LinearLayout) view.findViewById(R.id.ll_homepage);
        // Focus goes first to the container and then to the banner, so the banner ends up holding
        // it.
        ll_homepage.setFocusable(true);
        ll_homepage.setFocusableInTouchMode(true);
        ll_homepage.requestFocus();


        banner = (Banner) view.findViewById(R.id.banner);
        banner.isAutoPlay(false);
        // The banner is the full screen width and half that high. A screen 1080 px wide gives a
        // 1080 by 540 banner.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(getActivity()),
                ScreenUtils.getScreenWidth(getActivity()) / 2);
        banner.setLayoutParams(linearParams);
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();


        rv_module = (NoScrollRecyclerView) view.findViewById(R.id.rv_module);
        // Four columns, so the four fixed modules fill exactly one row.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 4);
        rv_module.setLayoutManager(gridLayoutManager);
        moduleAdapter = new ModuleAdapter(getActivity(), modules);
        rv_module.setAdapter(moduleAdapter);

        rv_notify = (NoScrollRecyclerView) view.findViewById(R.id.rv_notify);
        rv_notify.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_notify.setLayoutManager(fullyLinearLayoutManager);
        rv_notify.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // With nested scrolling off, the notice rows move with the outer pull-to-refresh scroll
        // view and do not scroll on their own.
        rv_notify.setNestedScrollingEnabled(false);//禁止嵌套滑动
        notifyAdapter = new HomepageNotifyAdapter(getActivity());
        rv_notify.setAdapter(notifyAdapter);


    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        //刷新或加载完成的时间
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 显示最后更新的时间
        if (refreshView.isShownHeader()) {
            // The header branch sets its labels and then reloads page 1 and the banner. The footer
            // branch below sets its labels and then asks for the next page.
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            loadMoreData();
        }
    }

    public void refreshData() {
        // The list is emptied when page 1 arrives, so the rows on screen stay until then, and stay
        // if the request fails.
        pageIndex = 1;
        getNotifyList(pageIndex, pageSize);
        getBannerList();
    }

    public void loadMoreData() {
        // From page 2 this asks for page 3. If page 3 fails or comes back empty, the callback sets
        // pageIndex back to 2, so the next pull asks for page 3 again.
        pageIndex++;
        getNotifyList(pageIndex, pageSize);
    }

    /**
     * 获取通知列表
     */
    private void getNotifyList(final int pageNo, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // pageNo is captured as final so the callbacks act on the page this request asked for,
        // even if pageIndex changes before the reply arrives.
        map.put("pageIndex", pageNo + "");
        map.put("pageSize", pageSize + "");
        XutilsHttp.get(getActivity(), GlobalUrl.HOMEPAGE_NOTIFY_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model dto) {
                // The reply can arrive after the fragment is detached; getActivity() is then null
                // and the reply is dropped before runOnUiThread is reached.
                if (getActivity() == null) {
                    return;
                }
                // This ends the header or footer spinner before the list is touched.
                mSwipeRefreshLayout.onRefreshComplete();
                // Only a later page that comes back empty is undone: page 4 empty sets pageIndex
                // to 3. An empty page 1 is not undone; it just empties the list below. A null rst
                // is not undone either.
                if (pageNo > 1 && dto.rst != null && dto.rst.isEmpty()) {
                    pageIndex = pageNo - 1;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the whole list and later pages are appended, so a reload
                        // drops every page loaded before it.
                        if (pageNo == 1) {
                            notifies.clear();
                        }
                        if (dto.rst != null) {
                            notifies.addAll(dto.rst);
                        }
                        // The whole merged list is re-sorted after each page, so a read row from
                        // page 1 moves below unread rows from page 2. Collections.sort is stable,
                        // so rows with the same read flag keep the server's order. read_flag must
                        // parse as an integer, or Integer.valueOf throws NumberFormatException.
                        Collections.sort(notifies, new Comparator<Rst>() {
                            @Override
                            public int compare(Rst lhs, Rst rhs) {
                                //按已读标记升序，未读在前
                                int left_read_flag = Integer.valueOf(lhs.read_flag), right_read_flag = Integer.valueOf(rhs.read_flag);
                                if (left_read_flag > right_read_flag) {
                                    return 1;
                                }
                                if (left_read_flag < right_read_flag) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        notifyAdapter.setDatas(notifies);
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
                // A failed later page sets pageIndex back, so the same page is asked for on the
                // next pull-up. A failed page 1 leaves the current rows in place.
                mSwipeRefreshLayout.onRefreshComplete();
                if (pageNo > 1) {
                    pageIndex = pageNo - 1;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
        // Autoplay is stopped when the fragment is destroyed, together with unregistering from
        // events.
        banner.stopAutoPlay();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is started again each time the fragment returns to the foreground.
        banner.start();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        super.onMessageEvent(event);
        // Only type 100 is handled here; every other type is handled only by the superclass.
        switch (event.getType()) {
            case 100:
                // The event carries the id of the notice that was read. Re-sorting moves the newly
                // read row below any unread rows.
                for (Rst rst : notifies) {
                    // Every row whose id equals the event's data is marked read, so duplicate ids
                    // all change.
                    if (rst.id.equals(event.getData())) {
                        rst.read_flag = "1";
                    }
                }
                Collections.sort(notifies, new Comparator<Rst>() {
                    @Override
                    public int compare(Rst lhs, Rst rhs) {
                        //按已读标记升序，未读在前
                        int left_read_flag = Integer.valueOf(lhs.read_flag), right_read_flag = Integer.valueOf(rhs.read_flag);
                        if (left_read_flag > right_read_flag) {
                            return 1;
                        }
                        if (left_read_flag < right_read_flag) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                // The whole list is reported changed because the sort can move any number of rows.
                notifyAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_layout_add:
                startActivity(new Intent(getActivity(), NewMessageActivity.class));
                break;
            case R.id.left_layout_back:
                startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                break;
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // contents is empty while only the default images are shown, because getBannerList clears
        // all five lists before falling back to them. Taps on default slides therefore do nothing.
        // Otherwise, a slide without a video opens the detail page with its title and HTML, and a
        // slide with a video opens a preview built from that video URL.
        if (contents.size() > 0) {
            if (TextUtils.isEmpty(videoUrls.get(position))) {
                Intent it_banner = new Intent(getActivity(), BannerDetailActivity.class);
                it_banner.putExtra("title", titles.get(position));
                it_banner.putExtra("content_html", content_htmls.get(position));
                it_banner.putExtra("videoUrl", videoUrls.get(position));
                startActivity(it_banner);
            } else {
                String previewUrl = GlobalUrl.getPreviewUrl(getActivity(), videoUrls.get(position));
                Intent it_preview = new Intent(getActivity(), EnclosurePreviewActivity.class);
                it_preview.putExtra("url", previewUrl);
                startActivity(it_preview);
            }
        }
    }

    private void setDefaultBanner() {
        //本地的Drawable
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.banner1);
        images.add(R.mipmap.banner2);
        images.add(R.mipmap.banner3);
        images.add(R.mipmap.banner4);
        // This local titles list hides the field of the same name, so the fields used by
        // OnBannerClick stay as they are. All four titles are empty strings, one for each image.
        List<String> titles = new ArrayList<>();
        titles.add("");
        titles.add("");
        titles.add("");
        titles.add("");
        List<String> dates = new ArrayList<>();
        dates.add("");
        dates.add("");
        dates.add("");
        dates.add("");
        banner.setImages(images)
                .setBannerTitles(titles)
                .setBannerStyle(5)
                .setViewPagerIsScroll(true)
                .setImageLoader(new GlideImageLoader())
                .isAutoPlay(false)
                .start();
    }

    /**
     * 获取轮播图内容
     */
    private void getBannerList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        XutilsHttp.get3(getActivity(), GlobalUrl.HOMEPAGE_BANNER_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model dto) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All five lists are cleared before the empty check. On an empty or null
                        // result the defaults come back and the lists stay empty, which makes
                        // OnBannerClick ignore taps.
                        imageUrls.clear();
                        titles.clear();
                        content_htmls.clear();
                        contents.clear();
                        videoUrls.clear();
                        if (dto.rst == null || dto.rst.size()==0) {
                            setDefaultBanner();
                            return;
                        }
                        for (Rst rst : dto.rst) {
                            imageUrls.add(rst.img_url);
                            titles.add(rst.title);
                            content_htmls.add(rst.content_html);
                            contents.add(rst.content);
                            videoUrls.add(rst.video_url);
                        }
                        // At most five slides are kept: seven entries are cut to the first five in
                        // every list, so the lists still match. subList returns views backed by
                        // the filled lists.
                        if (imageUrls.size() > 5) {
                            imageUrls = imageUrls.subList(0, 5);
                            titles = titles.subList(0, 5);
                            content_htmls = content_htmls.subList(0, 5);
                            contents = contents.subList(0, 5);
                            videoUrls=videoUrls.subList(0, 5);
                        }
                        // This replaces the slides and titles on screen with the server's entries.
                        banner.update(imageUrls, titles);

                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
            }
        });

    }

    @Override
    public void onHideItemClick(HomepageNotifyAdapter.MyViewHolder holder, int position) {
        Log.i("======== ","隐藏");
        // An unread notice (read_flag "0") asks for confirmation before it is hidden; any other
        // flag hides it at once.
        if ("0".equals(notifies.get(position).read_flag)){
            showHideDialog(notifies.get(position).id,position);
        }else {
            hideNotify(notifies.get(position).id,position);
        }
    }

    /**
     * 显示隐藏Dialog
     * @param id
     */
    private void showHideDialog(final String id,final int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_notify, null);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        // Only rl_version from the inflated layout becomes the dialog content; the two buttons
        // live inside it.
        RelativeLayout rl_version = (RelativeLayout) view.findViewById(R.id.rl_version);

        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_version, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        // The dialog wraps its content and sits centered, using the custom enter and exit
        // animation set below.
        windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;//设置宽度
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
        window.setGravity(Gravity.CENTER);
        window.setAttributes(windowLayoutParams);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);//进入退出动画

        dialog.show();
        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm closes the dialog and then sends the hide request. Cancel, back or a touch
        // outside only closes it, and the row stays.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                hideNotify(id,position);
            }
        });
    }


    /**
     * 隐藏删除消息
     * @param id
     */
    private void hideNotify(final String id,final int position) {
        // The server is sent the token and the notice id. The row is dropped locally only when the
        // reply's code is "1".
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("id", id);
        XutilsHttp.post2(getActivity(), GlobalUrl.HOMEPAGE_HIDE_DELETE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model dto) {
                if (dto.code.equals("1")){
                    // position is the index captured when the hide was tapped; the adapter then
                    // gets the shortened list.
                    notifies.remove(position);
                    notifyAdapter.setDatas(notifies);
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
            }
        },"隐藏中...");
    }
}
