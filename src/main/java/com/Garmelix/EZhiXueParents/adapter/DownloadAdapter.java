/*
 * Shows the downloads that OkDownload still holds as a swipeable list, one row per DownloadTask
 * restored from the OkGo download database. Each bind registers a listener on the task, tagged
 * "1_" plus the task's progress tag. That listener redraws the row on progress. On finish it
 * records the file in the xUtils database, tells the host and drops the task from both queue and
 * database. The host Context must implement IDownloadSuccess, since the constructor casts it. Call
 * updateData to load rows and unRegister to detach this list's listeners from every task.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.DownloadEntity;
import com.Garmelix.EZhiXueParents.bean.ResDisk;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.utils.ListUtils;
import com.Garmelix.EZhiXueParents.utils.LogUtils;
import com.Garmelix.EZhiXueParents.widget.SwipeMenuLayout;
import com.Garmelix.EZhiXueParents.widget.dialog.CircularProgressBar;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.VHDownload> {
    private Context context;
    /**
     * Rows for the list, replaced as a whole by updateData; starts empty so getItemCount is 0
     * until the first load.
     */
    private List<DownloadTask> values;
    /**
     * The same object as context, cast to the callback interface.
     */
    private IDownloadSuccess iDownloadSuccess;
    /**
     * Shared xUtils database from MyApplication, where finished downloads are recorded as
     * DownloadEntity rows.
     */
    private DbManager db;

    public DownloadAdapter(Context context) {
        this.context = context;
        values = new ArrayList<>();
        db = MyApplication.xdb;
        // Throws ClassCastException when the Context does not implement IDownloadSuccess.
        iDownloadSuccess = (IDownloadSuccess) context;
    }

    public void updateData() {
        // Rebuilds DownloadTask objects from the records DownloadManager returns for
        // getDownloading, so a task whose record removeTask deleted does not come back on the next
        // reload.
        values = OkDownload.restore(DownloadManager.getInstance().getDownloading());
        notifyDataSetChanged();
    }

    @Override
    public VHDownload onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.down_list_item, parent, false);
        return new VHDownload(convertView);
    }

    @Override
    public void onBindViewHolder(VHDownload holder, int position) {
        // Rows are not recycled, so each holder stays tied to the task and listener it was bound
        // with.
        holder.setIsRecyclable(false);
        DownloadTask task = values.get(position);
        String tag = createTag(task);
        // Every bind registers a new listener under this list's tag; unRegister removes listeners
        // by that same tag.
        task.register(new ListDownloadListener(tag, holder));
        holder.setTag(tag);
        holder.setTask(task);
        holder.bind();
        // Draws the task's current state at once rather than waiting for the next callback.
        holder.refresh(task.progress);
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(values) ? 0 : ListUtils.getSize(values);
    }

    public void unRegister() {
        // Walks every task OkDownload knows about, not only those in values, and detaches this
        // list's listener from each.
        for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
            task.unRegister(createTag(task));
        }
    }

    /**
     * 生成此列表注册监听器所用的tag（前缀为1）
     */
    private String createTag(DownloadTask task) {
        // Example: a task whose progress tag is "abc" gets "1_abc"; the prefix keeps this list's
        // listeners apart from others registered on the same task.
        return 1 + "_" + task.progress.tag;
    }

    /**
     * Created once per bind and holds the row it redraws; the tag passed in is the same String the
     * holder stores.
     */
    private class ListDownloadListener extends DownloadListener {

        private VHDownload holder;

        ListDownloadListener(Object tag, VHDownload holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // Compares references, so this is true only while the holder carries the very String
            // instance made in the bind that created this listener. notifyDataSetChanged then
            // rebinds every row, and each rebind registers a fresh listener.
            if (tag == holder.getTag()) {
                holder.refresh(progress);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Progress progress) {                     //下载出错时保留任务，点击可重新下载
            // Only logs the failure; the row is not redrawn here, so the error label shows on the
            // next refresh.
            Throwable throwable = progress.exception;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Order: record the file and notify the host while extra1 is still on the progress,
            // reload the rows, then drop the task from queue and database.
            saveDownloadEntity(progress, true);
            updateData();
            removeTask(progress);
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

    /**
     * Implemented by the host: downloadSuccess gets the finished progress after its entity is
     * saved, downloadDelete gets the row count left after a delete.
     */
    public interface IDownloadSuccess {
        void downloadSuccess(Progress progress);

        void downloadDelete(int size);
    }

    /**
     * Holds the views of one down_list_item row plus the tag and task set in onBindViewHolder;
     * bind reads task, so setTask must run before bind.
     */
    public class VHDownload extends RecyclerView.ViewHolder {
        private ImageView imgFileMyDisk;
        private TextView tvUpAndDownName;
        private TextView tvUpAndDownTime;
        private TextView tvUpAndDownSpeed;
        private CircularProgressBar cpbUpAndDown;
        private ImageView ivUpAndDownStart;
        private RelativeLayout rlUpAndDown;
        private SwipeMenuLayout slmDownListItem;
        private Button btnMessageListDel;

        /**
         * The exact String instance that onProgress compares by reference.
         */
        private String tag;
        private DownloadTask task;

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public VHDownload(View itemView) {
            super(itemView);
            imgFileMyDisk = (ImageView) itemView.findViewById(R.id.img_file_my_disk);
            tvUpAndDownName = (TextView) itemView.findViewById(R.id.tv_up_and_down_name);
            tvUpAndDownTime = (TextView) itemView.findViewById(R.id.tv_up_and_down_time);
            tvUpAndDownSpeed = (TextView) itemView.findViewById(R.id.tv_up_and_down_speed);
            cpbUpAndDown = (CircularProgressBar) itemView.findViewById(R.id.cpb_up_and_down);
            ivUpAndDownStart = (ImageView) itemView.findViewById(R.id.iv_up_and_down_start);
            rlUpAndDown = (RelativeLayout) itemView.findViewById(R.id.rl_up_and_down);
            slmDownListItem = (SwipeMenuLayout) itemView.findViewById(R.id.sml_down_list_item);
            btnMessageListDel = (Button) itemView.findViewById(R.id.btn_message_list_del);
        }

        public void bind() {
            // extra1 must hold a ResDisk; its path is lower-cased below, so a null path throws.
            ResDisk resDisk = (ResDisk) task.progress.extra1;
            slmDownListItem.setIos(true).setLeftSwipe(true);
            slmDownListItem.setSwipeEnable(true);
            // The lower-cased path feeds FileUtils.getFileType, which is called again for each
            // branch tested.
            String fileName = resDisk.path.toLowerCase();
            // Type codes 1 and 4 load a thumbnail from resDisk.fileUrl through Glide, with the
            // picture icon as placeholder and error image. The other listed codes set a fixed
            // icon, and any unlisted code falls back to diskfiletype.
            if (FileUtils.getFileType(fileName) == 1) {
                Glide.with(context).load(resDisk.fileUrl).placeholder(R.mipmap.file_icon_pic).error(R.mipmap.file_icon_pic).fitCenter().into(imgFileMyDisk);
            } else if (FileUtils.getFileType(fileName) == 2) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_video);
            } else if (FileUtils.getFileType(fileName) == 3) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_music);
            } else if (FileUtils.getFileType(fileName) == 4) {
                Glide.with(context).load(resDisk.fileUrl).placeholder(R.mipmap.file_icon_pic).error(R.mipmap.file_icon_pic).fitCenter().into(imgFileMyDisk);
            } else if (FileUtils.getFileType(fileName) == 5) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_sound);
            } else if (FileUtils.getFileType(fileName) == 6) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_doc);
            } else if (FileUtils.getFileType(fileName) == 7) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_xls);
            } else if (FileUtils.getFileType(fileName) == 8) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_pdf);
            } else if (FileUtils.getFileType(fileName) == 9) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_ppt);
            } else if (FileUtils.getFileType(fileName) == 10) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_txt);
            } else if (FileUtils.getFileType(fileName) == 11) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_zip);
            } else if (FileUtils.getFileType(fileName) == 12) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_apk);
            } else {
                imgFileMyDisk.setBackgroundResource(R.mipmap.diskfiletype);
            }
            tvUpAndDownName.setText(resDisk.name);

            rlUpAndDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Progress progress = task.progress;
                    // A tap toggles the task. Paused, never started or failed tasks restart. A
                    // running task pauses. A finished one is recorded and removed. The row is
                    // redrawn in each case.
                    switch (progress.status) {
                        case Progress.PAUSE:
                        case Progress.NONE:
                        case Progress.ERROR:           //如果错误，则点击再次下载
                            // Starts only if DownloadManager still has a record for this tag;
                            // otherwise a toast is shown and nothing starts.
                            if (DownloadManager.getInstance().get(task.progress.tag) != null) {
                                task.start();
                            } else {
                                Toast.makeText(context, "原文件不存在", Toast.LENGTH_SHORT).show();
                            }
                            refresh(progress);
                            break;
                        case Progress.LOADING:
                            task.pause();
                            refresh(progress);
                            break;
                        case Progress.FINISH:
                            // Same record-and-remove steps as onFinish, but without reloading the
                            // list.
                            saveDownloadEntity(progress, true);
                            removeTask(progress);
                            refresh(progress);
                            break;
                        default:
                            refresh(progress);
                            break;
                    }
                }
            });
            btnMessageListDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the task, then reloads the rows and reports how many remain to the
                    // host.
                    task.remove(true);
                    updateData();
                    iDownloadSuccess.downloadDelete(values.size());
                }
            });
        }

        /**
         * Redraws the size text, status label and ring for one progress snapshot. FINISH also
         * removes the task as a side effect.
         */
        public void refresh(Progress progress) {
            String currentSize = Formatter.formatFileSize(context, progress.currentSize);
            String totalSize = Formatter.formatFileSize(context, progress.totalSize);
            tvUpAndDownTime.setText(currentSize + "/" + totalSize);
            // The status picks the label and button icon. NONE, PAUSE and ERROR show the start
            // icon, while WAITING and LOADING show the pause icon. FINISH hides the control area
            // and shows only the total size.
            switch (progress.status) {
                case Progress.NONE:
                    tvUpAndDownSpeed.setText("暂停");
                    ivUpAndDownStart.setBackgroundResource(R.mipmap.icon_start);
                    break;
                case Progress.PAUSE:
                    tvUpAndDownSpeed.setText("暂停");
                    ivUpAndDownStart.setBackgroundResource(R.mipmap.icon_start);
                    break;
                case Progress.ERROR:
                    tvUpAndDownSpeed.setText("下载出错");
                    ivUpAndDownStart.setBackgroundResource(R.mipmap.icon_start);
                    break;
                case Progress.WAITING:
                    tvUpAndDownSpeed.setText("等待中...");
                    ivUpAndDownStart.setBackgroundResource(R.mipmap.icon_pause);
                    break;
                case Progress.FINISH:
                    tvUpAndDownSpeed.setText("下载完成");
                    tvUpAndDownTime.setText(totalSize);
                    rlUpAndDown.setVisibility(View.GONE);
                    removeTask(progress);
                    break;
                case Progress.LOADING:
                    // Every LOADING redraw serialises the whole Progress to JSON for the log.
                    String json = new Gson().toJson(progress);
                    LogUtils.error(DownloadAdapter.class, "progress:" + json);
                    String speed = Formatter.formatFileSize(context, progress.speed);      //每秒下载多少字节
                    tvUpAndDownSpeed.setText(speed + "/s");
                    ivUpAndDownStart.setBackgroundResource(R.mipmap.icon_pause);
                    break;
            }
            // Sizes are narrowed to int for the ring, so byte counts above Integer.MAX_VALUE do
            // not fit.
            cpbUpAndDown.setMax((int) progress.totalSize);
            cpbUpAndDown.setProgress((int) progress.currentSize);
        }
    }

    /**
     * Copies the ResDisk fields from extra1 into a new DownloadEntity and saves it. With flag true
     * the host is told only after the save succeeds. A DbException is printed, and the host is
     * then not notified.
     */
    public void saveDownloadEntity(Progress progress, boolean flag) {
        try {
            DownloadEntity downloadEntity = new DownloadEntity();
            ResDisk resDisk = (ResDisk) progress.extra1;
            downloadEntity.name = resDisk.name;
            downloadEntity.type = resDisk.type;
            downloadEntity.create_time = resDisk.create_time;
            downloadEntity.fileSize = resDisk.fileSize;
            // The file URL serves as the entity id.
            downloadEntity.id = resDisk.fileUrl;
            db.save(downloadEntity);
            if (flag) {
                iDownloadSuccess.downloadSuccess(progress);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the task from OkDownload's in-memory queue and from the OkGo database, so updateData
     * no longer restores it.
     */
    private void removeTask(Progress progress) { //从下载任务列表中删除
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
    }

}
