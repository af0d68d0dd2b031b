/*
 * Shows downloads of cloud-disk files: a list of running OkDownload tasks and a list of finished
 * files under the SD-card download folder. onCreate sets up views, then initData picks one of
 * three modes from the intent extras: show current transfers only, queue one file, or ask
 * RHDownLoad for a folder's files, which come back through diskListObtainSuccess and are queued
 * there. Finished files are found from DownloadEntity rows in the xUtils database and checked
 * against files on disk. The adapters call back into downloadSuccess, downloadDelete and
 * deleteDownloadSuccess to keep the two headers and lists current.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.DownloadAdapter;
import com.Garmelix.EZhiXueParents.adapter.DownloadCompleteAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.DownloadEntity;
import com.Garmelix.EZhiXueParents.bean.ResDisk;
import com.Garmelix.EZhiXueParents.httprequest.RHDownLoad;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.Garmelix.EZhiXueParents.utils.FileTypeUtil;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.utils.ListUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DownLoadActivity extends BaseActivity implements RHDownLoad.IRHDownLoad,
        DownloadAdapter.IDownloadSuccess, DownloadCompleteAdapter.IDeleteDownload,
        XExecutor.OnAllTaskEndListener {

    private RelativeLayout leftLayout;
    private TextView titleName;
    private RelativeLayout rightLayout;
    private TextView titleRight;
    private NoScrollRecyclerView nrvShowDownList;
    private NoScrollRecyclerView nrvShowFinishList;
    /**文件下载路径*/
    private String sdPath = null;
    private RHDownLoad rhDownLoad;
    private String id = null;
    private ResDisk resDisk = null;
    private TextView tvFileDownPos;
    private TextView tvDownHeadTitle;
    private TextView tvFinishHeadTitle;
    private View emptyView;
    /**下载记录*/
    private DbManager db;
    /**
     * Files shown in the finished list, shared with downloadCompleteAdapter, which gets the same
     * list in its constructor.
     */
    private List<File> downCompleteList;
    private DownloadCompleteAdapter downloadCompleteAdapter;
    /**断点下载*/
    private OkDownload okDownload;
    private DownloadAdapter downloadAdapter;
    private List<DownloadTask> downloadTaskList;
    /**
     * Counts tasks this activity has queued; diskListObtainSuccess uses it to decide whether to
     * show the running list.
     */
    private int downloadNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, which uses the views it finds, and initData before
        // setOnListener, which needs downloadCompleteAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_and_up);
        initView();
        initData();
        setOnListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the running list so progress made while the screen was hidden shows up;
        // downloadAdapter exists because onCreate runs first.
        downloadAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener added in initData so OkDownload no longer holds this activity.
        okDownload.removeOnAllTaskEndListener(this);
        downloadAdapter.unRegister();
    }

    /**
     * 下载成功
     *
     * @param progress
     */
    @Override
    public void downloadSuccess(Progress progress) {
        // extra1 holds the ResDisk attached when the request was built, so the file path here
        // matches fileName(name) under the folder set to sdPath.
        ResDisk resDisk = (ResDisk) progress.extra1;
        File file = new File(sdPath + File.separator + resDisk.name);
        downCompleteList.add(file);
        notifyDownList();
    }

    /**
     * 删除正在下载的记录，更新正在下载数量
     * @param position
     */
    @Override
    public void downloadDelete(int position) {
        // Counts from OkDownload's live task map, not from the database rows that
        // downloadListRefresh counts.
        tvDownHeadTitle.setText("正在下载(" + okDownload.getTaskMap().size() + ")");
    }

    /**
     * 删除已下载的记录，更新下载完成数量
     * @param position
     */
    @Override
    public void deleteDownloadSuccess(int position) {
        tvFinishHeadTitle.setText("下载完成(" + downCompleteList.size() + ")");
    }

    /**
     * 获取到文件夹、文件列表后，开始下载未下载的文件
     *
     * @param rstDataList
     */
    @Override
    public void diskListObtainSuccess(List<ResDisk> rstDataList) {
        //若返回数据为空
        if (ListUtils.isEmpty(rstDataList) && ListUtils.isEmpty(downCompleteList)) {
            emptyView.setVisibility(View.VISIBLE);
            tvFileDownPos.setVisibility(View.GONE);
            nrvShowDownList.setVisibility(View.GONE);
            showToast("此目录下无文件");
        } else {
            for (ResDisk data : rstDataList) {
                //添加有效下载，请求
                if (okDownload.getTask(data.fileUrl) != null || isDownload(data.fileUrl)) {
                } else {
                    GetRequest getRequest = OkGo.<File>get(data.fileUrl).params("token",
                            SpUtils.readStringValue(this, "token"));
                    // The token goes as a query parameter; save() stores the task in OkGo's
                    // download table before start() queues it.
                    OkDownload.request(data.fileUrl, getRequest).fileName(data.name).extra1(data).save().start();
                    downloadNum++;
                }
            }
            if (downloadNum > 0) {
                emptyView.setVisibility(View.GONE);
                nrvShowDownList.setVisibility(View.VISIBLE);
                tvFileDownPos.setVisibility(View.VISIBLE);
                tvFileDownPos.setText("文件下载至：" + sdPath);
                tvDownHeadTitle.setVisibility(View.VISIBLE);
                // The header is refreshed before updateData so both reflect the tasks just queued.
                downloadListRefresh();
                downloadAdapter.updateData();
            } else {
                showToast("此文件夹中所有文件已被下载");
            }
        }
    }

    /*****findViewById*****/
    private void initView() {

        leftLayout = findView(R.id.leftlayout);
        titleName = findView(R.id.titleName);
        rightLayout = findView(R.id.rightlayout);
        titleRight = findView(R.id.titleright);

        //默认焦点，不让其它view得到焦点
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
        // Giving the outer layout focus keeps any other view from taking focus when the screen
        // opens.
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        linearLayout.requestFocus();

        tvFileDownPos = findView(R.id.tv_file_down_pos);
        tvFileDownPos.setVisibility(View.VISIBLE);

        nrvShowDownList = findView(R.id.nrv_show_up_and_down_list);
        setRecycleView(nrvShowDownList);

        nrvShowFinishList = findView(R.id.nrv_show_finish_list);
        setRecycleView(nrvShowFinishList);

        emptyView = findView(R.id.empty_view);

        tvDownHeadTitle = findView(R.id.tv_down_head_title);
        tvFinishHeadTitle = findView(R.id.tv_finish_head_title);
    }


    private void initData() {

        // Shared xUtils database holding the DownloadEntity records of finished files.
        db = MyApplication.xdb;

        titleName.setText(R.string.load_and_up_transfer_title);

        titleRight.setVisibility(View.GONE);
        rightLayout.setClickable(false);

        id = getIntent().getStringExtra("id");
        resDisk = (ResDisk) getIntent().getSerializableExtra("url");

        Log.i("======== ", "id:" + id + " resDisk:" + resDisk);

        downCompleteList = new ArrayList<>();

        rhDownLoad = new RHDownLoad(this);
        downloadCompleteAdapter = new DownloadCompleteAdapter(this, downCompleteList);
        nrvShowFinishList.setAdapter(downloadCompleteAdapter);

        //断点下载
        okDownload = OkDownload.getInstance();

        downloadAdapter = new DownloadAdapter(this);
        // Each finished task left in OkGo's download table is passed to the adapter with false,
        // then its row is deleted by tag, so the next restore of finished tasks does not return it
        // again.
        downloadTaskList = OkDownload.restore(DownloadManager.getInstance().getFinished());
        if (downloadTaskList.size() > 0) {
            for (DownloadTask downloadTask : downloadTaskList) {
                downloadAdapter.saveDownloadEntity(downloadTask.progress, false);
                DownloadManager.getInstance().delete(downloadTask.progress.tag);
            }
        }
        nrvShowDownList.setAdapter(downloadAdapter);

        // Removed again in onDestroy.
        okDownload.addOnAllTaskEndListener(this);

        //文件需要存在的位置
        if (FileUtils.checkSDcard()) {
            sdPath = FileUtils.getSDPath() + File.separator + GlobalValue.DOWNLOAD_PATH;
            createPath(sdPath);
            tvFileDownPos.setText("文件下载至：" + sdPath);
            // Must be set before any request below starts, so downloadSuccess finds files under
            // sdPath.
            okDownload.setFolder(sdPath);
            Log.i("========sdPath ", sdPath);
            // Lets up to five downloads run at once.
            okDownload.getThreadPool().setCorePoolSize(5);

            File downFile = null;
            List<File> list = new ArrayList<>();
            try {
                List<DownloadEntity> downloadEntities = db.findAll(DownloadEntity.class);
                if (!ListUtils.isEmpty(downloadEntities)){
                    for (DownloadEntity downloadEntity: downloadEntities){
                        // Builds the expected path from the stored name; unlike isDownload, this
                        // list does not check that the file still exists.
                        downFile = new File(sdPath + File.separator + downloadEntity.name);
                        list.add(downFile);
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (!ListUtils.isEmpty(list)) {
                //降序排列
                Collections.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        // The arguments are swapped, so the decimal strings of the timestamps are
                        // compared in reverse, putting the larger string first.
                        String d1 = String.valueOf(file2.lastModified());
                        String d2 = String.valueOf(file1.lastModified());
                        return d1.compareTo(d2);
                    }
                });
                nrvShowFinishList.setVisibility(View.VISIBLE);
                tvFinishHeadTitle.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                downCompleteList.clear();
                downCompleteList.addAll(list);
                notifyDownList();
            }
        } else {
            showToast("请检查SD卡连接");
        }

        // A single space in the "id" extra means no folder id; with no ResDisk either, the screen
        // only shows transfers already running.
        if (id.equals(" ") && resDisk == null) {
            //跳转传输页面
            if (okDownload.getTaskMap().size() > 0) {
                nrvShowDownList.setVisibility(View.VISIBLE);
                tvFileDownPos.setVisibility(View.VISIBLE);
                tvDownHeadTitle.setVisibility(View.VISIBLE);
                downloadAdapter.updateData();
                downloadListRefresh();
            }
        } else if (id.equals(" ")) {

            // Records are keyed by the file's address.
            if (isDownload(resDisk.fileUrl)) {
                showToast("此文件已经下载");
            } else {

                /**OkGo / OkDownload*/
                GetRequest getRequest = OkGo.<File>get(resDisk.fileUrl).params("token",
                        SpUtils.readStringValue(this, "token"));
                OkDownload.request(resDisk.fileUrl, getRequest).fileName(resDisk.name).extra1(resDisk).save().start();

                emptyView.setVisibility(View.GONE);
                nrvShowDownList.setVisibility(View.VISIBLE);
                tvFileDownPos.setVisibility(View.VISIBLE);
                tvFileDownPos.setText("文件下载至：" + sdPath);
                tvDownHeadTitle.setVisibility(View.VISIBLE);
                downloadAdapter.updateData();
                downloadListRefresh();
            }
        } else {
            // A folder: its files are listed, then queued in diskListObtainSuccess.
            rhDownLoad.getDiskList(id);
        }
    }

    /**
     * True only when a DownloadEntity with this id exists and its file is still present under
     * sdPath. A database error gives false.
     */
    private boolean isDownload(String id) {
        // Starts false, so a null result, no matching id or a DbException all return false.
        Boolean isDown = false;
        try {
            List<DownloadEntity> downloadEntities = db.findAll(DownloadEntity.class);
            if (downloadEntities == null){
                isDown = false;
            }else {
                Log.i("======downloadEntities ", downloadEntities.toString());
                for (DownloadEntity downEntity: downloadEntities){
                    if (downEntity.id.equals(id)){
                        // A record alone is not enough; the file must still exist on disk, so a
                        // deleted file can be downloaded again.
                        if (new File(sdPath + File.separator + downEntity.name).exists()){
                            isDown = true;
                            break;
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isDown;
    }
    /*****setOnListener*****/
    private void setOnListener() {

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        downloadCompleteAdapter.setiOnItemClick(new DownloadCompleteAdapter.IOnItemClick() {
            @Override
            public void onItemClickListener(int position) {
                Log.i("======= ", "查看");
                // The position comes from the completed-list adapter and indexes the same list it
                // shows.
                File file = downCompleteList.get(position);
                FileTypeUtil.openFile(file, DownLoadActivity.this);
            }
        });
    }

    /**
     * 创建路径文件夹
     *
     * @param sdPath
     */
    public void createPath(String sdPath) {
        File file = new File(sdPath);
        if (!file.exists()) {
            // mkdir makes only the last folder, so the parent path must already exist.
            file.mkdir();
        }
    }

    private void setRecycleView(RecyclerView mRv) {
        mRv.setHasFixedSize(true);
        // Each list gets its own layout manager because one can be attached to just one
        // RecyclerView.
        FullyLinearLayoutManager layoutManager =
                new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(layoutManager);
        mRv.setNestedScrollingEnabled(false);
    }

    private void downloadListRefresh() {
        // Restores the unfinished rows of OkGo's download table just to count them for the header.
        tvDownHeadTitle.setText("正在下载(" + OkDownload.restore(DownloadManager.getInstance().getDownloading()).size() + ")");
    }

    /**
     * 完成后刷新
     */
    private void notifyDownList() {
        nrvShowFinishList.setVisibility(View.VISIBLE);
        tvFinishHeadTitle.setVisibility(View.VISIBLE);
        tvFinishHeadTitle.setText("下载完成(" + downCompleteList.size() + ")");
        // The finished list is handed back to its adapter, then the running list and its header
        // refresh, since a task has just moved from one to the other.
        downloadCompleteAdapter.setFileList(downCompleteList);
        downloadAdapter.updateData();
        downloadListRefresh();
    }

    /*********************************ALL TASK********************************************/
    @Override
    public void onAllTaskEnd() {


    }
}
