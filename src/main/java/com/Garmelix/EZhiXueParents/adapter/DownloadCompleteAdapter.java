/*
 * Lists downloaded files from a List<File>, reusing the download row layout with the progress
 * control and speed label hidden. Each row shows an icon by file type, the name, the last-modified
 * time and the readable size. Swiping reveals a delete button, which removes the DownloadEntity
 * rows with the file's name, deletes the file, drops it from the list and reports the position to
 * the host. The host Context must implement IDeleteDownload. Row taps go to the IOnItemClick given
 * through setiOnItemClick.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.DownloadEntity;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.utils.ListUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.widget.SwipeMenuLayout;
import com.Garmelix.EZhiXueParents.widget.dialog.CircularProgressBar;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DownloadCompleteAdapter extends RecyclerView.Adapter<DownloadCompleteAdapter.DownloadCompleteViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied, so deleting a row also removes the File from the caller's
     * list.
     */
    private List<File> fileList;
    private IDeleteDownload iDeleteDownload;
    private DbManager db;
    /**
     * Null until setiOnItemClick is called; a row tap before that throws NullPointerException.
     */
    private IOnItemClick iOnItemClick;

    public void setiOnItemClick(IOnItemClick iOnItemClick) {
        this.iOnItemClick = iOnItemClick;
    }

    public interface IOnItemClick {
        void onItemClickListener(int position);
    }

    public DownloadCompleteAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
        db = MyApplication.xdb; // 使用自定义的Application ;
        // Throws ClassCastException when the Context does not implement IDeleteDownload.
        iDeleteDownload = (IDeleteDownload) context;
    }

    public void setFileList(List<File> fileList) {
        // Swaps in a new list and redraws every row.
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    @Override
    public DownloadCompleteAdapter.DownloadCompleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.down_list_item, parent, false);
        return new DownloadCompleteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DownloadCompleteViewHolder holder, final int position) {
        // Rows are not recycled, so each holder keeps the listeners bound for its position.
        holder.setIsRecyclable(false);
        // Finished files need no start/pause control or speed, so both are hidden.
        holder.rlUpAndDown.setVisibility(View.GONE);
        holder.tvUpAndDownSpeed.setVisibility(View.GONE);
        holder.slmDownListItem.setSwipeEnable(true);
        holder.slmDownListItem.setLeftSwipe(true);
        holder.slmDownListItem.setIos(true);
        // A null entry leaves icon, name and time unset, but the click listeners below are still
        // attached.
        if (fileList.get(position) != null) {
            setIVAndName(fileList.get(position).getAbsolutePath(), holder, fileList.get(position));
            // Turns the lastModified milliseconds into a "yyyy-MM-dd HH:mm:ss" string and joins it
            // to the readable size with four spaces.
            holder.tvUpAndDownTime.setText(TimeUtils.timeStamp2Date(String.valueOf(fileList.get(position).lastModified()), "yyyy-MM-dd HH:mm:ss") + "    " + FileUtils.getReadableFileSize(fileList.get(position).length()));
        }
        // Position is captured at bind time; notifyDataSetChanged after a delete rebinds every
        // row, so later taps see the new indexes.
        holder.btnMessageListDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Matches by file name only, so every DownloadEntity with that name is
                    // deleted. If this throws, the file and list are left untouched.
                    db.delete(DownloadEntity.class, WhereBuilder.b("name", "=", fileList.get(position).getName()));
                    fileList.get(position).delete();
                    fileList.remove(position);
                    notifyDataSetChanged();
                    // The host gets the index that was removed, after the list has already
                    // changed.
                    iDeleteDownload.deleteDownloadSuccess(position);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        holder.rlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the index; the host resolves which file it is.
                iOnItemClick.onItemClickListener(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(fileList) ? 0 : ListUtils.getSize(fileList);
    }

    /**
     * Uses the same type-code mapping as the in-progress list, but Glide loads thumbnails from the
     * local absolute path instead of a URL.
     */
    private void setIVAndName(String path, DownloadCompleteViewHolder holder, File file) {
        String lowerfilePath = path.toLowerCase();
        if (FileUtils.getFileType(lowerfilePath) == 1) {
            Glide.with(context).load(path).placeholder(R.mipmap.file_icon_pic).error(R.mipmap.file_icon_pic).fitCenter().into(holder.imgFileMyDisk);
        } else if (FileUtils.getFileType(lowerfilePath) == 2) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_video);
        } else if (FileUtils.getFileType(lowerfilePath) == 3) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_music);
        } else if (FileUtils.getFileType(lowerfilePath) == 4) {
            Glide.with(context).load(path).placeholder(R.mipmap.file_icon_pic).error(R.mipmap.file_icon_pic).fitCenter().into(holder.imgFileMyDisk);
        } else if (FileUtils.getFileType(lowerfilePath) == 5) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_sound);
        } else if (FileUtils.getFileType(lowerfilePath) == 6) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_doc);
        } else if (FileUtils.getFileType(lowerfilePath) == 7) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_xls);
        } else if (FileUtils.getFileType(lowerfilePath) == 8) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_pdf);
        } else if (FileUtils.getFileType(lowerfilePath) == 9) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_ppt);
        } else if (FileUtils.getFileType(lowerfilePath) == 10) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_txt);
        } else if (FileUtils.getFileType(lowerfilePath) == 11) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_zip);
        } else if (FileUtils.getFileType(lowerfilePath) == 12) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_apk);
        } else {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.diskfiletype);
        }
        holder.tvUpAndDownName.setText(file.getName());
    }

    public interface IDeleteDownload {
        void deleteDownloadSuccess(int position);
    }

    public class DownloadCompleteViewHolder extends RecyclerView.ViewHolder {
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
         * The row area whose taps are forwarded to IOnItemClick.
         */
        private RelativeLayout rlDown;

        public DownloadCompleteViewHolder(View itemView) {
            super(itemView);
            imgFileMyDisk = (ImageView) itemView.findViewById(R.id.img_file_my_disk);
            tvUpAndDownName = (TextView) itemView.findViewById(R.id.tv_up_and_down_name);
            tvUpAndDownTime = (TextView) itemView.findViewById(R.id.tv_up_and_down_time);
            tvUpAndDownSpeed = (TextView) itemView.findViewById(R.id.tv_up_and_down_speed);
            cpbUpAndDown = (CircularProgressBar) itemView.findViewById(R.id.cpb_up_and_down);
            ivUpAndDownStart = (ImageView) itemView.findViewById(R.id.img_file_my_disk);
            rlUpAndDown = (RelativeLayout) itemView.findViewById(R.id.rl_up_and_down);
            slmDownListItem = (SwipeMenuLayout) itemView.findViewById(R.id.sml_down_list_item);
            btnMessageListDel = (Button) itemView.findViewById(R.id.btn_message_list_del);
            rlDown = (RelativeLayout) itemView.findViewById(R.id.rl_down);
        }
    }
}
