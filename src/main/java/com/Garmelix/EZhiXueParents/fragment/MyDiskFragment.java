/*
 * Shows one folder of a cloud disk as a list and lets the user open, create, upload, refresh and
 * share its items. onCreateView runs initView, initData and initListener in that order, because
 * each step uses objects the one before it made. initData reads the folder's arguments and
 * requests the list. The RHMyDisk callbacks wired in initListener then refill myDiskList and hand
 * it to the adapter. EventBus events drive the rest: an EventFileList starts image compression and
 * the upload, and an EventContactGroups finishes a share that a tap on a list item started
 * earlier.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.DownLoadActivity;
import com.Garmelix.EZhiXueParents.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXueParents.activity.MainFragmentActivity;
import com.Garmelix.EZhiXueParents.activity.SelectContactShowActivity;
import com.Garmelix.EZhiXueParents.adapter.MyDiskActivityAdapter;
import com.Garmelix.EZhiXueParents.adapter.ShareAdapter;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.ContactGroup;
import com.Garmelix.EZhiXueParents.bean.DownloadEntity;
import com.Garmelix.EZhiXueParents.bean.FileInfo;
import com.Garmelix.EZhiXueParents.bean.InnerRst;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.ResDisk;
import com.Garmelix.EZhiXueParents.bean.Rst1;
import com.Garmelix.EZhiXueParents.bean.Rst2;
import com.Garmelix.EZhiXueParents.bean.Share;
import com.Garmelix.EZhiXueParents.eventbus.EventContactGroups;
import com.Garmelix.EZhiXueParents.eventbus.EventFileList;
import com.Garmelix.EZhiXueParents.httprequest.RHMyDisk;
import com.Garmelix.EZhiXueParents.httprequest.RHUpload;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.FileTypeUtil;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.utils.ListUtils;
import com.Garmelix.EZhiXueParents.utils.LogUtils;
import com.Garmelix.EZhiXueParents.utils.NetWorkUtil;
import com.Garmelix.EZhiXueParents.utils.ShareUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.widget.VerticalSwipeRefreshLayout;
import com.Garmelix.EZhiXueParents.widget.dialog.HintDialog;
import com.Garmelix.EZhiXueParents.widget.dialog.IDialog;
import com.Garmelix.EZhiXueParents.widget.dialog.NewDiskDialog;
import com.Garmelix.EZhiXueParents.widget.dialog.ProgressBarDialog;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The host activity must implement IMyDiskFragment, since onAttach casts to it without a check.
 * Most state lives in fields that the callbacks read long after they were set, so the order of
 * initData and initListener matters.
 */
public class MyDiskFragment extends BaseFragment {
    private RelativeLayout leftLayout;
    private IMyDiskFragment iMyDiskFragment;
    private RelativeLayout rightLayout;
    private TextView titleName;
    private TextView titleRight;
    private RecyclerView rvMyDisk;
    private MyDiskActivityAdapter myDiskActivityAdapter;
    private List<ResDisk> myDiskList;
    private RHMyDisk rhMyDisk;
    private NewDiskDialog newDiskDialog;
    private RHUpload rhUpload;
    private ProgressBarDialog progressBarDialog;
    private View emptyView;
    private PopupWindow dialog;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Neither pageIndex nor pageSize is changed anywhere in this class, so every list request,
     * refresh and reload asks for page 1 with 10 entries.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Navigation the host activity performs for this fragment: leaving it, opening a sub-folder
     * with the current disk type and share flag, or opening the share disk.
     */
    public interface IMyDiskFragment{
        void finishAndBack();
        void loadMyDisk(String parentId, String parentPath, String name, String cloud_disk_type, String haveShare);
        void loadShareDisk();
    }

    private ResDisk shareFolderDisk;
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * An extra EventFileList type, besides 0, that this fragment uploads for. It comes from the
     * "num" argument and stays -1 when that argument is absent.
     */
    private int num = -1;
    /**
     * Id of the folder being shown, from the "id" argument. Listing, folder creation and uploads
     * all target it.
     */
    private String parentId = null;
    private String theId = null;
    private String shareId = null;
    /**
     * Position of the item whose share is pending, set together with shareId. While it is -1 the
     * EventContactGroups handler ignores incoming contacts.
     */
    private int sharePos = -1;
    private List<ContactGroup> contactGroups;
    private HintDialog hintDialog;
    private DbManager db;
    private TextView tv_surSpace,tv_totalSpace;
    private String cloud_disk_type = null;
    private String cloud_disk_name = null;
    /**
     * "100" marks share mode, which changes how the list is shown and refreshed. initData
     * overwrites the field with the "haveShare" argument, which may be null, so the code compares
     * it with TextUtils.equals or after an isEmpty check.
     */
    private String haveShare = "";


    /**
     * The cast throws a ClassCastException at attach time if the activity does not implement
     * IMyDiskFragment. A failure here is better than a null listener later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        iMyDiskFragment = (IMyDiskFragment) activity;

    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * EventBus throws if the same subscriber registers twice. Registration is therefore skipped
     * when the fragment is already registered, for example when the activity is recreated while
     * this instance is kept.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }else {
            registEvent();
        }

    }
    /**
     * Pairs with the registration in onActivityCreated. Without it, EventBus keeps a reference to
     * the destroyed fragment and keeps delivering events to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * initView must run first because initData writes into the views it finds. initData must run
     * before initListener because it creates rhMyDisk, the dialogs and the adapter that
     * initListener attaches callbacks to. db is assigned last, but it is only read later, when a
     * file item is clicked.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_disk, null);
        initView(view);
        initData();
        initListener();
        db = MyApplication.xdb;
        return view;
    }

    /**
     * Both branches do the same work. The first handles type 0, and the second handles the type
     * passed in as "num". The progress dialog is dismissed and shown again so that it restarts.
     * Only the file paths are collected, and they are paired with the event's theId and this
     * fragment's current cloud_disk_type and parentId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventFileList event){
        if (event.getType() == 0){
            //对文件列表进行压缩，然后进行上传操作
            if(progressBarDialog.isShowing()){
                progressBarDialog.dismiss();
            }
            progressBarDialog.show();
            List<FileInfo> fileInfoList = event.getFileList();
            List<String> list = new ArrayList<>();
            for (FileInfo file : fileInfoList) {
                list.add(file.getFilePath());
            }
            compressImgFile(event.getTheId(),cloud_disk_type,parentId,list);
        }else if (event.getType() == num){
            if(progressBarDialog.isShowing()){
                progressBarDialog.dismiss();
            }
            progressBarDialog.show();
            List<FileInfo> fileInfoList = event.getFileList();
            List<String> list = new ArrayList<>();
            for (FileInfo file : fileInfoList) {
                list.add(file.getFilePath());
            }
            compressImgFile(event.getTheId(),cloud_disk_type,parentId,list);
        }

    }

    /**
     * The share is sent only if sharePos still points into the list and the item there still has
     * shareId. A refresh between tapping share and picking contacts that moved the item therefore
     * sends nothing. The size check comes before get(), so get() cannot go out of range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventContactGroups contactGroups){
        if (sharePos == -1 || sharePos >= myDiskList.size()|| ListUtils.isEmpty(myDiskList)){
            LogUtils.error(MyDiskFragment.class, "sharePos执行为-1");
        }else if (shareId.equals(myDiskList.get(sharePos).id)){
            StringBuilder sb = new StringBuilder();
            // Joins the user_id of every checked member across all groups. For example, checked
            // ids 12 and 34 build "12,34,", and the trailing comma is cut to give "12,34". If
            // nobody is checked, no request is sent.
            for (ContactGroup contactGroup : contactGroups.getContactGroups()) {
                for (InnerRst innerRst : contactGroup.list) {
                    if (innerRst.checked){
                        sb.append(innerRst.user_id).append(",");
                    }
                }
            }
            if (sb.length() > 0) {
                rhMyDisk.shareDisk(shareId,sb.substring(0,sb.length()-1));
            }
        }

    }

    private void initListener() {
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iMyDiskFragment.finishAndBack();
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getActivity());
            }
        });
        hintDialog.setiDialog(new IDialog() {
            @Override
            public void btnCancel() {
                hintDialog.dismiss();
            }
            @Override
            public void btnSure(Object data) {
                hintDialog.dismiss();
                openFromActivity();
            }
        });
        if (myDiskActivityAdapter != null) {
            myDiskActivityAdapter.setiDirItemClick(new MyDiskActivityAdapter.IDirItemClick() {

                @Override
                public void clickDirItem(String parentId, String parentPath, String type, String name) {
                    // Type "1" is a folder. The title is cleared and the host is asked to open the
                    // sub-folder, passing the current disk type and share flag on. Type "2" is a
                    // file: it opens from local storage if isDownload finds it there, and
                    // otherwise its preview URL opens in EnclosurePreviewActivity. Other types do
                    // nothing.
                    if (type.equals("1")) {
                        titleName.setText("");
                        iMyDiskFragment.loadMyDisk(parentId, parentPath, name, cloud_disk_type, haveShare);
                    }else if (type.equals("2")) {
                        if (isDownload(db, parentPath)) {
                            // The local file is the one isDownload found, named after its record.
                            File file = getFile(downloadName);
                            // isDownload already confirmed that this file exists, so this check
                            // only guards against the file being removed in between. If it is
                            // missing, nothing opens.
                            if (file.exists()) {
                                Log.i("======= ", "已下载");
                                FileTypeUtil.openFile(file, getActivity());
                            }
                        } else {
                            String url = GlobalUrl.getPreviewUrl(getActivity(), parentPath);
                            Intent intent = new Intent(getActivity(), EnclosurePreviewActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void clickShareItem() {
                    iMyDiskFragment.loadShareDisk();
                }

                @Override
                public void noListData() {
                    if (emptyView.getVisibility()==View.GONE){
                        emptyView.setVisibility(View.VISIBLE);
                        rvMyDisk.setVisibility(View.GONE);
                    }
                }

                // Remembers which item is being shared for the EventContactGroups handler.
                // contactGroups is emptied here because saveContacts only appends, so a second
                // share would otherwise show every group twice.
                @Override
                public void shareDisk(String id,int pos) {
                    shareId = id;
                    sharePos = pos;
                    contactGroups.clear();
                    rhMyDisk.getContactGroup();
                }

                // After an item is changed, the current page of this folder is fetched again
                // instead of editing the list locally.
                @Override
                public void modifyDiskSuccess() {
                    Log.i("========= ", "修改成功"+parentId);
                    rhMyDisk.getDiskList(pageIndex, pageSize, cloud_disk_type, parentId);
                }
            });
        }
        // Callbacks for every disk request. Each success either replaces or amends myDiskList and
        // pushes it back into the adapter.
        rhMyDisk.setIrhMyDisk(new RHMyDisk.IRHMyDisk() {
            @Override
            public void diskListObtainSuccess(List<ResDisk> list, String surSpace, String totalSpace) {
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                // The space values arrive as strings of a byte count and are parsed with
                // Long.valueOf. A non-numeric value throws a NumberFormatException here. A null
                // value leaves the old text unchanged.
                if(surSpace!=null){
                    TextViewUtils.setText(tv_surSpace,FileUtils.getReadableFileSize(Long.valueOf(surSpace))+"","0");
                }
                if(totalSpace!=null){
                    TextViewUtils.setText(tv_totalSpace,FileUtils.getReadableFileSize(Long.valueOf(totalSpace))+"","0");
                }
                // myDiskList is the list given to the adapter's constructor, so it is refilled in
                // place rather than replaced with the new list.
                myDiskList.clear();
                myDiskList.addAll(list);
                // Share mode is the share disk by name, or the "100" flag. It always passes true
                // to the adapter and sets the adapter's flag to "100", and it never switches the
                // empty view. Only the normal mode switches between the list and the empty view.
                if (TextUtils.equals(cloud_disk_name,"分享网盘")){
                    myDiskActivityAdapter.setMyDiskList(myDiskList, true, cloud_disk_type);
                    myDiskActivityAdapter.setHaveShare("100");
                }else{
                    if (TextUtils.equals(haveShare,"100")){
                        myDiskActivityAdapter.setMyDiskList(myDiskList, true, cloud_disk_type);
                        myDiskActivityAdapter.setHaveShare("100");
                    }else{
                        if (myDiskList != null && myDiskList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            rvMyDisk.setVisibility(View.VISIBLE);
                            Log.i("===== ", "有文件");
                            myDiskActivityAdapter.setMyDiskList(myDiskList, false, cloud_disk_type);
                        } else {
                            rvMyDisk.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            Log.i("===== ", "空文件");
                        }
                    }
                }

            }

            @Override
            public void diskListObtainFail() {
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            // The new folder is put at position 0, so it appears at the top without a reload. The
            // empty view is hidden first, because this may be the folder's first item. The
            // dialog's text is cleared so that the next creation starts blank.
            @Override
            public void createDiskSuccess(ResDisk resDisk) {
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                    rvMyDisk.setVisibility(View.VISIBLE);
                }
                myDiskList.add(0, resDisk);
                myDiskActivityAdapter.setMyDiskList(myDiskList ,false , cloud_disk_type);
                newDiskDialog.setClearEdit();
            }

            // Turns the server's two group lists into contactGroups and opens the contact picker
            // in share mode. The share itself is sent by the EventContactGroups handler, using the
            // shareId and sharePos set earlier.
            @Override
            public void obtainContactGroupSuccess(Model model) {
                saveContacts(model.rst1, model.rst2);
                Intent intent = new Intent(activity, SelectContactShowActivity.class);
                intent.putParcelableArrayListExtra("contactGroups", (ArrayList<? extends Parcelable>) contactGroups);
                intent.putExtra("share", true);
                startActivity(intent);
            }

            @Override
            public void shareDiskSuccess() {
                LogUtils.error(MyDiskFragment.class, "分享成功！");
                showToast("分享成功");
            }
        });

        newDiskDialog.setiNewDiskDialog(new NewDiskDialog.INewDiskDialog() {
            @Override
            public void btnCancel() {
                if (newDiskDialog.isShowing()) {
                    newDiskDialog.dismiss();
                }
            }

            // The dialog closes in every case. An empty name only shows a toast. A non-empty name
            // creates the folder under parentId, and the result arrives in createDiskSuccess.
            @Override
            public void btnSure(String text) {
                if (newDiskDialog.isShowing()) {
                    newDiskDialog.dismiss();
                }
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入创建文件名称");
                } else {
                    rhMyDisk.createDisk(cloud_disk_type,text, theId, parentId);
                }
            }
        });

        // On success the folder is reloaded so the uploaded files appear, and the compressed-image
        // cache directory is deleted. On failure only the progress dialog is closed.
        rhUpload.setiUploadResult(new RHUpload.IUploadResult() {
            @Override
            public void uploadSuccess() {
                rhMyDisk.getDiskList(pageIndex, pageSize, cloud_disk_type, parentId);
                removeCompressImageCacheDir(getContext());
                if(progressBarDialog.isShowing()){
                    progressBarDialog.dismiss();
                }
            }

            @Override
            public void uploadProgress(long total, long current) {
                // The upload reports (total, current), but the dialog takes them in the opposite
                // order.
                progressBarDialog.setProgress(current,total);
            }

            @Override
            public void unloadFail() {
                if(progressBarDialog.isShowing()){
                    progressBarDialog.dismiss();
                }
            }
        });

        // A pull-to-refresh reloads the list shown: the share list on the share disk, else the same
        // pageIndex and pageSize. The list is emptied first, and the result callback replaces its
        // contents.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myDiskList.clear();
                if (!TextUtils.isEmpty(haveShare)&&haveShare.equals("100")&&TextUtils.equals(cloud_disk_name,"分享网盘")) {
                    rhMyDisk.getShareList();
                } else {
                    rhMyDisk.getDiskList(pageIndex, pageSize, cloud_disk_type, parentId);
                }
            }
        });

        // The share button on a row opens the platform picker for that row's position in
        // myDiskList.
        myDiskActivityAdapter.setOnShareClickListener(new MyDiskActivityAdapter.OnShareClickListener() {
            @Override
            public void onShareItemClick(MyDiskActivityAdapter.MyDiskViewHolder holder, int pos) {
                showShareDialog(pos);
            }
        });
    }

    /**
     * Reads the folder's identity from the fragment arguments, so getArguments() must not be null.
     * It builds the helpers and the adapter around the shared myDiskList, then starts the first
     * load. The share disk hides the menu button, because upload, create and download do not apply
     * there, and it loads the share list instead of a page.
     */
    private void initData() {
        titleName.setText(getArguments().getString("dirName"));
        titleRight.setText(R.string.rv_my_disk_menu);
        cloud_disk_name=getArguments().getString("dirName");
        parentId = getArguments().getString("id");
        num = getArguments().getInt("num", -1);
        theId = getArguments().getString("the_id");
        cloud_disk_type=getArguments().getString("cloud_disk_type");
        haveShare=getArguments().getString("haveShare");
        rhMyDisk = new RHMyDisk(activity);
        newDiskDialog = new NewDiskDialog(activity);
        rhUpload = new RHUpload(getContext());
        progressBarDialog = new ProgressBarDialog(activity);
        hintDialog = new HintDialog(activity);
        shareFolderDisk = new ResDisk();
        myDiskList = new ArrayList<>();
        contactGroups = new ArrayList<>();
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMyDisk.setLayoutManager(manager);
        rvMyDisk.setNestedScrollingEnabled(false);
        myDiskActivityAdapter = new MyDiskActivityAdapter(getActivity(),myDiskList);
        rvMyDisk.setAdapter(myDiskActivityAdapter);
        if (!TextUtils.isEmpty(haveShare)&&haveShare.equals("100")&&TextUtils.equals(cloud_disk_name,"分享网盘")) {
            rightLayout.setVisibility(View.GONE);
            rhMyDisk.getShareList();
        }else {
            rhMyDisk.getDiskList(pageIndex, pageSize, cloud_disk_type, parentId);
        }
    }


    /**
     * Only looks up views and sets the refresh colours. The views are filled by initData and wired
     * by initListener.
     */
    private void initView(View view) {
        leftLayout = (RelativeLayout) findView(view, R.id.leftlayout);
        titleName = (TextView) findView(view, R.id.titleName);
        rightLayout = (RelativeLayout) findView(view, R.id.rightlayout);
        titleRight = (TextView) findView(view, R.id.titleright);
        rvMyDisk = (RecyclerView) findView(view, R.id.rv_my_disk);
        emptyView = findView(view, R.id.empty_view);
        tv_surSpace= ((TextView)findView(view, R.id.tv_surSpace));
        tv_totalSpace= ((TextView)findView(view, R.id.tv_totalSpace));
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

    }

    /**
     * Opens MainFragmentActivity with flag "0". It is reached either directly on Wi-Fi or after
     * the mobile-data warning is confirmed.
     */
    private void openFromActivity() {
        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
        intent.putExtra("flag", "0");
        startActivity(intent);
    }

    /**
     * Appends the groups from rst1 first and then those from rst2, keeping the server order. A
     * null or empty list adds nothing. Nothing is cleared here, so the caller must empty
     * contactGroups beforehand.
     */
    private void saveContacts(List<Rst1> rst1, List<Rst2> rst2) {
        if (rst1 != null && rst1.size() != 0) {
            for (int i = 0; i < rst1.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = rst1.get(i).name;
                contactGroup.list = rst1.get(i).list;
                contactGroups.add(contactGroup);
            }
        }
        if (rst2 != null && rst2.size() != 0) {
            for (int i = 0; i < rst2.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = rst2.get(i).name;
                contactGroup.list = rst2.get(i).list;
                contactGroups.add(contactGroup);
            }
        }
    }

    private void addShareFolder() {
        if (TextUtils.equals(cloud_disk_name,"校园网盘")||TextUtils.equals(cloud_disk_name,"个人网盘")||TextUtils.equals(cloud_disk_name,"我的网盘")){
            shareFolderDisk.name = "分享文件夹";
            shareFolderDisk.type = "-1";
            myDiskList.add(shareFolderDisk);
        }
    }

    /**
     * The popup and its four item listeners are built only on the first call and then reused.
     * Later calls only dim the window and show it again.
     */
    private void showDialog(Activity activity) {
        if (dialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.mydiskfragmentpop, null);
            dialog = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
            dialog.setOnDismissListener(new popupDismissListener());
            dialog.setFocusable(true);
            dialog.setOutsideTouchable(true);
            dialog.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.disk_top_pop));

            LinearLayout ll_upload = (LinearLayout) view.findViewById(R.id.ll_upload);
            ll_upload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Upload depends on the connection. With no network a toast is shown. On
                    // mobile data hintDialog asks for confirmation, and its sure button calls
                    // openFromActivity. On Wi-Fi the upload opens directly. A connection that is
                    // neither does nothing.
                    if (!NetWorkUtil.isNetworkAvailable(MyDiskFragment.this.activity)) {
                        showToast("当前网络不可用");
                    } else if (NetWorkUtil.isMobileConnected(MyDiskFragment.this.activity)) {
                        hintDialog.show();
                        hintDialog.setTvHintTitle(getString(R.string.dialog_hint_title));
                        hintDialog.setTvHintContent("继续上传将会产生流量费用，是否继续？");
                    } else if (NetWorkUtil.isWifiConnected(MyDiskFragment.this.activity)) {
                        openFromActivity();
                    }
                }
            });
            LinearLayout ll_newFile = (LinearLayout) view.findViewById(R.id.ll_newFile);
            ll_newFile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    newDiskDialog.show();
                }
            });
            LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            ll_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    iMyDiskFragment.loadShareDisk();
                }
            });
            LinearLayout ll_load = (LinearLayout) view.findViewById(R.id.ll_load);
            ll_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), DownLoadActivity.class);
                    intent.putExtra("id", " ");
                    getActivity().startActivity(intent);
                }
            });


        }
        //设置背景颜色变暗
        backgroundAlpha(activity, 0.8f);

        dialog.showAsDropDown(rightLayout, 0, 0);//显示在右侧按钮下方，x、y偏移为0
    }

    /**
     * Changes the alpha of the activity's whole window through its LayoutParams. setAttributes is
     * needed for the change to take effect.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Restores full opacity on dismiss. It uses getActivity(), which returns null if the fragment
     * has already been detached.
     */
    private class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(getActivity(), 1f);
        }

    }

    /**
     * Written by isDownload and read right after it returns true. It holds the name of the
     * matching record, which is the name of the local file.
     */
    private String downloadName;

    /**
     * Returns true only when a download record with this id exists and its file is still present
     * under the download directory. Records whose files were deleted count as not downloaded, and
     * a database error also returns false. The found record's name is kept in downloadName.
     */
    private boolean isDownload(DbManager db, String url) {
        // A record whose id does not match, or whose file is missing, resets flag and the loop
        // goes on. The first match with an existing file ends the loop with true.
        boolean flag = false;
        try {
            List<DownloadEntity> alldown = db.findAll(DownloadEntity.class);
            if (alldown != null) {
                for (DownloadEntity downloadEntity : alldown) {
                    if (downloadEntity.id.equals(url)) {
                        // downloadName is set for every record with a matching id, even one whose
                        // file is gone. After a false return it may therefore hold a stale name.
                        File file = getFile(downloadName = downloadEntity.name);
                        String path = file.getPath();
                        if (new File(path).exists()) {
                            flag = true;
                            break;
                        } else {
                            flag = false;
                        }
                    } else {
                        flag = false;
                    }

                }
            } else {
                flag = false;
            }

        } catch (DbException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Local download location: the SD path, then GlobalValue.DOWNLOAD_PATH, then the file name,
     * joined with the platform separator.
     */
    private File getFile(String fileName) {
        File file = new File(FileUtils.getSDPath() + File.separator + GlobalValue.DOWNLOAD_PATH + File.separator + fileName);
        return file;
    }

    /**
     * getExternalCacheDir() returns null when external storage is unavailable, which would throw a
     * NullPointerException here.
     */
    private void removeCompressImageCacheDir(Context context) {
        String path = context.getExternalCacheDir().getAbsolutePath() + File.separator + "luban_disk_cache";
        FileUtils.deleteFile(new File(path));
        LogUtils.error(MyDiskFragment.class,"huancun:"+path);
    }
    /**
     * Splits the paths into images and other files with FileUtils.isImageUrl. For example, [a.jpg,
     * b.pdf, c.png] gives images [a.jpg, c.png] and others [b.pdf], and the upload later receives
     * [compressed a, compressed c, b.pdf], with images first. With no images, the original list is
     * uploaded as it is.
     */
    public void compressImgFile(String theId,String diskType,String parentId,List<String> list){
        //压缩文件，可能压缩一次或多次
        progressBarDialog.setCompressPic();
        List<String> imgUrlList = new ArrayList<>();
        List<String> otherUrlList = new ArrayList<>();
        for (int i = 0;i < list.size();i ++){
            if(FileUtils.isImageUrl(list.get(i))){
                imgUrlList.add(list.get(i));
            }else{
                otherUrlList.add(list.get(i));
            }
        }
        if(imgUrlList != null && imgUrlList.size() > 0) {
            compressMore(getContext(),theId,imgUrlList,otherUrlList);
        }else{
            //没有图片，直接上传
            rhUpload.uploadFile(theId,diskType,parentId,list);
        }
    }

    /**
     * Compresses one image at a time. Each task starts the next only from its own success
     * callback, so Luban never runs two compressions at once, and newList keeps the input order.
     * The Handler is bound to the looper of the calling thread, which is the main thread, because
     * the EventBus handler runs on MAIN.
     */
    private void compressMore(final Context context, final String theId, List<String> imgUrlList, final List<String> otherStrings) {
        //每张需要压缩的图片对应一个任务，全部装入此队列
        final LinkedList<Runnable> taskList = new LinkedList<>();
        //压缩完成后的图片地址集合
        final List<String> newList = new ArrayList<>();
        final Handler handler = new Handler();
        //任务依次执行：每次压缩回调完成后，如果队列不为空就取出下一个任务继续执行；
        //队列执行完成后，把其他文件地址合并到压缩后的图片地址集合中一起上传
        for (String imgUrl : imgUrlList){
            taskList.add(new Task(imgUrl){

                @Override
                public void run() {
                    Luban.with(context)
                            .load(new File(path))
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    //File file对象就是压缩完成的图片，此处对其的地址进行合并
                                    newList.add(file.getPath());
                                    // Tasks are removed from the queue as they start, so an empty
                                    // queue here means this was the last image.
                                    if (!taskList.isEmpty()){
                                        //情况一，队列里面还有任务
                                        Runnable runnable = taskList.pop();
                                        handler.post(runnable);
                                    }else{
                                        //队列中的压缩任务都执行完成
                                        //情况二，队列里面没有任务,上传全部压缩后的文件地址
                                        newList.addAll(otherStrings);
                                        // Uploads using the fragment's current cloud_disk_type and
                                        // parentId fields, together with the theId passed on from
                                        // compressImgFile.
                                        rhUpload.uploadFile(theId,cloud_disk_type,parentId, newList);
                                        String json = new Gson().toJson(newList);
                                        LogUtils.error(MyDiskFragment.class,"压缩完成地址："+json);
                                    }
                                }

                                // Reusing onSuccess keeps the chain going, so one failed image
                                // does not stall the rest of the queue.
                                @Override
                                public void onError(Throwable e) {
                                    // An image that cannot be compressed is uploaded as it is.
                                    onSuccess(new File(path));
                                }
                            }).launch();
                }
            });
        }
        // Starts the chain. The caller only comes here with at least one image; an empty queue
        // would make pop() throw a NoSuchElementException.
        handler.post(taskList.pop());
    }
    /**
     * A Runnable that carries its image path, so the anonymous subclass and its Luban callbacks
     * can read the path without capturing a loop variable.
     */
    abstract class Task implements Runnable {
        String path;
        public Task(String path){
            this.path = path;
        }
    }

    //分享相关的数据
    private void showShareDialog(final int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null);
        List<Share> list = getShare();
        final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        GridView gridView = (GridView) view.findViewById(R.id.gv_share);
        ShareAdapter adapter = new ShareAdapter(getActivity(), list);
        gridView.setAdapter(adapter);
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int platformIndex, long id) {
                dialog.dismiss();
                share(position,platformIndex);
            }
        });
    }

    /**
     * The grid index must match the order of getShare: 0 WeChat, 1 WeChat Moments, 2 WeChat
     * Favorites, 3 QQ, 4 QZone. Any other index shares nothing.
     */
    private void share(int position,int platformIndex) {
        switch (platformIndex){
            case 0:
                // 微信
                shareContent(position, SHARE_MEDIA.WEIXIN);
                break;
            case 1:
                // 微信朋友圈
                shareContent(position, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case 2:
                // 微信收藏
                shareContent(position, SHARE_MEDIA.WEIXIN_FAVORITE);
                break;
            case 3:
                // QQ
                shareContent(position, SHARE_MEDIA.QQ);
                break;
            case 4:
                // QQ空间
                shareContent(position, SHARE_MEDIA.QZONE);
                break;
        }
    }

    /**
     * Chooses the share form from FileUtils.getFileType(fileUrl): 1 image, 2 video, 3 music, 4
     * animated image, and anything else as a web link. The item's name is used as both title and
     * description, and the image and web forms pass fileUrl a second time as their last content
     * argument.
     */
    private void shareContent(int position, SHARE_MEDIA platform) {//分享链接并注明分享的平台
        String fileUrl = myDiskList.get(position).fileUrl;
        String name = myDiskList.get(position).name;
        Log.i("======== ", fileUrl);
        if (FileUtils.getFileType(fileUrl) == 1) {
            //图片
            Log.i("======== ", "分享图片");
            ShareUtils.shareImage(getActivity(), fileUrl, name, name, fileUrl, platform);

        } else if (FileUtils.getFileType(fileUrl) == 2) {
            //视频
            Log.i("======== ", "分享视频");
            ShareUtils.shareVideo(getActivity(), fileUrl, name, name, R.mipmap.diskvideotype, platform);
        } else if (FileUtils.getFileType(fileUrl) == 3) {
            //音乐
            Log.i("======== ", "分享音乐");
            ShareUtils.shareMusic(getActivity(), fileUrl, name, name, R.mipmap.rc_ad_list_audio_icon, platform);
        } else if (FileUtils.getFileType(fileUrl) == 4) {
            //动画
            Log.i("======== ", "分享动态图");
            ShareUtils.shareEmoji(getActivity(), fileUrl, name, name, R.mipmap.diskimagetype, platform);
        } else {
            //其他
            Log.i("======== ", "分享其他");
            ShareUtils.shareWeb(getActivity(), fileUrl, name, name, fileUrl, platform);
        }

    }

    /**
     * The order of this list fixes the grid positions that share() switches on. Adding or
     * reordering an entry here requires the same change in share().
     */
    private List<Share> getShare() {
        List<Share> list = new ArrayList<>();
        //微信
        Share share1 = new Share();
        share1.name = "微信";
        share1.image = "umeng_socialize_wechat";
        list.add(share1);
        //微信朋友圈
        Share share2 = new Share();
        share2.name = "微信朋友圈";
        share2.image = "umeng_socialize_wxcircle";
        list.add(share2);
        //微信收藏
        Share share3 = new Share();
        share3.name = "微信收藏";
        share3.image = "umeng_socialize_fav";
        list.add(share3);
        //QQ
        Share share4 = new Share();
        share4.name = "QQ";
        share4.image = "umeng_socialize_qq";
        list.add(share4);
        //QQ空间
        Share share5 = new Share();
        share5.name = "QQ空间";
        share5.image = "umeng_socialize_qzone";
        list.add(share5);

        return list;
    }
}
