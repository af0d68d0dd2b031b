/*
 * Binds a list of cloud-disk entries (folders, files and share entries) to RecyclerView rows and
 * drives each row's actions. Each bound row wires its expand arrow and its delete, share, download
 * and more buttons. These record the tapped index in pos and open one of two shared dialogs, whose
 * confirm callbacks read pos and ask RHDiskAdapter to delete or rename on the server.
 * RHDiskAdapter's success callbacks then edit the list or report back through IDirItemClick, and
 * share choices go out through IDirItemClick or OnShareClickListener. isOpen holds one expanded
 * flag per item and is reallocated whenever the list changes size, while download state comes from
 * the local xUtils database plus a file check.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.DownLoadActivity;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.ResDisk;
import com.Garmelix.EZhiXueParents.httprequest.RHDiskAdapter;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.utils.ListUtils;
import com.Garmelix.EZhiXueParents.utils.LogUtils;
import com.Garmelix.EZhiXueParents.utils.ScreenUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.ToastUtils;
import com.Garmelix.EZhiXueParents.widget.dialog.HintDialog;
import com.Garmelix.EZhiXueParents.widget.dialog.IDialog;
import com.Garmelix.EZhiXueParents.widget.dialog.NewDiskDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class MyDiskActivityAdapter extends RecyclerView.Adapter<MyDiskActivityAdapter.MyDiskViewHolder> {
    private Context context;
    private List<ResDisk> myDiskList;
    /**
     * One expanded flag per list index, allocated only in setMyDiskList and setBooleanLength, so
     * it stays null until one of them runs.
     */
    private boolean[] isOpen;
    private HintDialog hintDialog;
    private NewDiskDialog newDiskDialog;
    /**
     * Network helper for delete and rename. Its single listener is replaced on every bind, which
     * is why the callbacks act on the shared pos instead of a captured position.
     */
    private RHDiskAdapter rhDiskAdapter;
    /**
     * cloud_disk_type is passed through to deleteDisk unchanged and is set only by setMyDiskList.
     */
    private String cloud_disk_type,haveShare;
    /**
     * Holds the name last sent to renameFile; modifyDiskSuccess shows its toast only when this is
     * non-empty.
     */
    private String newName;
    /**
     * Index of the row whose button was tapped last. The dialog and network callbacks are shared
     * by all rows and read this to know which item to act on. It starts at -1 until any row is
     * touched.
     */
    private int pos = -1;
    /**
     * When true, confirming hintDialog shares the item at pos with contacts instead of deleting
     * it; the share button sets it, every other handler sets it back to false.
     */
    private boolean isClickShare;
    /**
     * When true, opening a row's action bar hides delete, share and more, leaving only download.
     */
    private boolean isShareFolder;

    public void setHaveShare(String haveShare) {
        this.haveShare = haveShare;
    }

    /**
     * The list is stored as given, but isOpen is not allocated here, so setMyDiskList must run
     * before rows other than type "-1" are bound.
     */
    public MyDiskActivityAdapter(Context context, List<ResDisk> myDiskList) {
        this.context = context;
        this.myDiskList = myDiskList;
        hintDialog = new HintDialog(context);
        newDiskDialog = new NewDiskDialog(context);
        rhDiskAdapter = new RHDiskAdapter(context);
        isClickShare = false;
        db = MyApplication.xdb;
    }

    /**
     * Must be set before any row is clicked or any delete or rename completes, because every
     * handler calls it without a null check.
     */
    public void setiDirItemClick(IDirItemClick iDirItemClick) {
        this.iDirItemClick = iDirItemClick;
    }

    //通知刷新UI的时候更新数据集
    public void setMyDiskList(List<ResDisk> myDiskList,boolean isShareFolder,String cloud_disk_type) {
        LogUtils.error(MyDiskActivityAdapter.class,"myDiskList:"+new Gson().toJson(myDiskList));
        // A null or empty list returns before anything changes, so the previous items and flags
        // stay as they were.
        if (ListUtils.isEmpty(myDiskList))
            return;
        this.cloud_disk_type = cloud_disk_type;
        this.isShareFolder = isShareFolder;
        this.myDiskList = myDiskList;
        isOpen = null;
        // Every row starts collapsed after a refresh, since a new boolean array is all false.
        isOpen = new boolean[myDiskList.size()];
        notifyDataSetChanged();
    }


    @Override
    public MyDiskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item layout's root LayoutParams are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_my_disk_item, null);
        return new MyDiskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyDiskViewHolder holder, final int position) {
        // Each holder stays bound to one row, so the visibility and listeners set below are never
        // carried over to a different item.
        holder.setIsRecyclable(false);
        //file name
        holder.tvFileTitleMyDiskItem.setText(myDiskList.get(position).name);
        // Type "-1" rows act as a share entry: no expand arrow and no action bar. A tap only goes
        // to clickShareItem, further down.
        if ("-1".equals(myDiskList.get(position).type)) {
            holder.rlOpenFile.setVisibility(View.GONE);
            holder.llOperationMyDiskItem.setVisibility(View.GONE);
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.icon_my_disk_file);
        } else {
            for (int i = 0; i < isOpen.length; i++) {
                if (!isOpen[i])
                    holder.llOperationMyDiskItem.setVisibility(View.GONE);
            }

            //file type
            if ("1".equals(myDiskList.get(position).type)) {
                holder.imgFileMyDisk.setBackgroundResource(R.mipmap.icon_my_disk_file);
                holder.tvFileSizeMyDisk.setVisibility(View.GONE);
                holder.tvDownloadMyDiskItem.setVisibility(View.GONE);
                holder.tvShareMyDiskItem.setVisibility(View.GONE);
                //file
            }else if ("2".equals(myDiskList.get(position).type)){
                holder.tvDownloadMyDiskItem.setVisibility(View.VISIBLE);
                holder.tvShareMyDiskItem.setVisibility(View.VISIBLE);
                String url = myDiskList.get(position).path.toLowerCase();
                // getFileType is read from the lower-cased path, and the matching branch picks the
                // icon. Codes 1 and 4 load the item's fileUrl through Glide with a picture
                // placeholder, and unmatched codes fall to the generic disk icon.
                if (FileUtils.getFileType(url) == 1) {
                    Glide.with(context).load(myDiskList.get(position).fileUrl)
                            .placeholder(R.mipmap.file_icon_pic).error(R.mipmap.file_icon_pic).fitCenter().into(holder.imgFileMyDisk);
                } else if (FileUtils.getFileType(url) == 2) {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_video);
                } else if (FileUtils.getFileType(url) == 3) {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_music);
                } else if (FileUtils.getFileType(url) == 4) {
                    Glide.with(context).load(myDiskList.get(position).fileUrl)
                            .placeholder(R.mipmap.file_icon_pic).error(R.mipmap.file_icon_pic).fitCenter().into(holder.imgFileMyDisk);
                } else if (FileUtils.getFileType(url) == 5) {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_sound);
                } else if (FileUtils.getFileType(url) == 6) {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_doc);
                } else if (FileUtils.getFileType(url) == 7) {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_xls);
                } else if (FileUtils.getFileType(url) == 8) {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_pdf);
                } else if (FileUtils.getFileType(url) == 9) {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_ppt);
                } else if (FileUtils.getFileType(url) == 10) {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_txt);
                } else if (FileUtils.getFileType(url) == 11) {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_zip);
                } else if (FileUtils.getFileType(url) == 12) {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_apk);
                } else if (FileUtils.getFileType(url) == 13) {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_rar);
                } else {
                    holder.imgFileMyDisk.setBackgroundResource(R.mipmap.diskfiletype);
                }
                holder.tvFileSizeMyDisk.setVisibility(View.VISIBLE);
                // fileSize must be a decimal string of bytes; Long.parseLong throws
                // NumberFormatException on null or non-numeric text.
                holder.tvFileSizeMyDisk.setText(FileUtils.getReadableFileSize(Long.parseLong(myDiskList.get(position).fileSize)));
            }else {
                holder.imgFileMyDisk.setBackgroundResource(R.mipmap.diskfiletype);
            }
            holder.tvFileTimeMyDiskItem.setText(TimeUtils.timeStamp2Date(myDiskList.get(position).create_time, "yyyy-MM-dd HH:mm:ss"));
            // The "downloaded" label appears only when isDownload finds both a matching database
            // row and the file on storage.
            if (isDownload(db, myDiskList.get(position).fileUrl)) {
                holder.tv_file_load.setVisibility(View.VISIBLE);
            } else {
                holder.tv_file_load.setVisibility(View.GONE);
            }

            // Toggles this row's action bar. The arrow turns 0 to -180 degrees and the bar fades
            // in when opening, and the reverse when closing, while isOpen[position] records the
            // new state.
            holder.rlOpenFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClickShare = false;
                    pos = position;
                    if (isOpen[position]) {
                        rotateIcon(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, holder.rlOpenFile);
                        alphaIcon(holder.llOperationMyDiskItem, 1.0f, 0.0f);
                        holder.llOperationMyDiskItem.setVisibility(View.GONE);
                        isOpen[position] = false;
                    } else {
                        rotateIcon(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, holder.rlOpenFile);
                        alphaIcon(holder.llOperationMyDiskItem, 0.0f, 1.0f);
                        holder.llOperationMyDiskItem.setVisibility(View.VISIBLE);
                        isOpen[position] = true;
                    }
                    if (isShareFolder){
                        holder.tvDeleteMyDiskItem.setVisibility(View.GONE);
                        holder.tvShareMyDiskItem.setVisibility(View.GONE);
                        holder.tvMoreMyDiskItem.setVisibility(View.GONE);
                    }
                }
            });

            // Delete only opens the confirmation. The actual request is sent from hintDialog's
            // btnSure once isClickShare is false.
            holder.tvDeleteMyDiskItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClickShare = false;
                    pos = position;
                    if (hintDialog.isShowing())
                        hintDialog.dismiss();
                    hintDialog.show();
                    hintDialog.setTvHintTitle(context.getString(R.string.dialog_hint_title));
                    hintDialog.setTvHintContent(context.getString(R.string.hint_delete_content));
                }
            });

            holder.tvMoreMyDiskItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = position;
                    showMoreDialog(position, newDiskDialog);
                }
            });

            holder.tvShareMyDiskItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks first: confirming shares to class contacts (isClickShare), cancelling
                    // goes on to the share grid for other apps.
                    isClickShare = true;
                    pos = position;
                    if (hintDialog.isShowing())
                        hintDialog.dismiss();
                    hintDialog.show();
                    hintDialog.setTvHintTitle("分享");
                    hintDialog.setTvHintContent("确定：分享给班级联系人\n取消：分享到其他应用");
                }
            });

            // Type "2" that is already downloaded gets a blank id and no url, and a toast, yet the
            // activity still starts. A file not yet downloaded passes the whole ResDisk as "url".
            // A folder passes its path as "id" and an empty ResDisk.
            holder.tvDownloadMyDiskItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClickShare = false;
                    Intent intent = new Intent(context, DownLoadActivity.class);
                    pos = position;
                    if ("2".equals(myDiskList.get(pos).type)) {
                        if(isDownload(db, myDiskList.get(pos).fileUrl)){
                            intent.putExtra("id", " ");
                            Toast.makeText(context, "你已下载该文件", Toast.LENGTH_SHORT).show();
                        }else{
                            intent.putExtra("id", " ");
                            intent.putExtra("url", myDiskList.get(pos));
                        }
                    } else if ("1".equals(myDiskList.get(pos).type)) {
                        intent.putExtra("id", myDiskList.get(pos).path);
                        intent.putExtra("url", new ResDisk());
                    }
                    context.startActivity(intent);
                }
            });
            // The shared hint dialog serves both delete and share, and isClickShare picks the
            // branch. Cancel in share mode hands off to onShareItemClick with a null holder;
            // cancel in delete mode only closes.
            hintDialog.setiDialog(new IDialog() {
                @Override
                public void btnCancel() {
                    hintDialog.dismiss();
                    if (isClickShare)
                        onShareItemClick.onShareItemClick(null, pos);
                }

                @Override
                public void btnSure(Object obj) {
                    hintDialog.dismiss();
                    if (isClickShare){
                        iDirItemClick.shareDisk(myDiskList.get(pos).id,pos);
                    }else {
                        if (TextUtils.isEmpty(myDiskList.get(pos).type)){
                            ToastUtils.showSingleToast(context,"删除失败");
                            return;
                        }
                        String disk_path = myDiskList.get(pos).path;
                        String disk_type = myDiskList.get(pos).type;
                        // The request body is built by hand. For example, path "docs/a.txt" and
                        // type "2" become {path="docs/a.txt",type="2"}.
                        rhDiskAdapter.deleteDisk("{path=\""+disk_path+"\",type=\""+disk_type+"\"}",cloud_disk_type);
                    }
                }
            });

            newDiskDialog.setiNewDiskDialog(new NewDiskDialog.INewDiskDialog() {
                @Override
                public void btnCancel() {
                    newDiskDialog.dismiss();
                }

                @Override
                public void btnSure(String newDisk) {
                    newDiskDialog.dismiss();
                    if (TextUtils.isEmpty(newDisk)) {
                        ToastUtils.showSingleToast(context, "文件名不能为空");
                        return;
                    }
                    // The item's path is passed both as the third and the fifth argument, along
                    // with its type, fileUrl and old name.
                    rhDiskAdapter.renameFile(myDiskList.get(pos).type,newDisk,myDiskList.get(pos).path,myDiskList.get(pos).fileUrl,myDiskList.get(pos).path,myDiskList.get(pos).name);
                    newName = newDisk;
                }
            });

            rhDiskAdapter.setIrhDiskAdapter(new RHDiskAdapter.IRHDiskAdapter() {
                @Override
                public void deleteDiskSuccess() {
                    // Removes the item at pos and then resizes isOpen to the shorter list, so
                    // every row collapses after a delete. An emptied list is reported through
                    // noListData.
                    myDiskList.remove(pos);
                    setFileOperate();
                    setBooleanLength();
                    notifyDataSetChanged();
                    if (ListUtils.isEmpty(myDiskList)){
                        iDirItemClick.noListData();
                    }
                }

                @Override
                public void modifyDiskSuccess() {
                    // Skips the toast and the callback when no new name was recorded by the rename
                    // dialog.
                    if (TextUtils.isEmpty(newName))
                        return;
                    ToastUtils.showSingleToast(context, "修改成功");
                    iDirItemClick.modifyDiskSuccess();
                }
            });

        }

        // Bound for every type, so share entries get it too. Type "1" passes its path as both uuid
        // and fileUrl, type "2" passes path and fileUrl, and any other type does nothing. A null
        // type throws from equals.
        holder.rlShowFileMyDiskItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("-1".equals(myDiskList.get(position).type)){
                    iDirItemClick.clickShareItem();
                    return;
                }else {
                    isClickShare = false;
                    if (myDiskList.get(position).type.equals("1")) {
                        //文件夹
                        Log.i("======= ","文件夹点击");
                        iDirItemClick.clickDirItem(myDiskList.get(position).path,myDiskList.get(position).path, myDiskList.get(position).type, myDiskList.get(position).name);
                    } else if (myDiskList.get(position).type.equals("2")) {
                        //文件
                        Log.i("======= ","文件点击");
                        iDirItemClick.clickDirItem(myDiskList.get(position).path, myDiskList.get(position).fileUrl, myDiskList.get(position).type, myDiskList.get(position).name);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 for a null list as well as an empty one.
        return ListUtils.isEmpty(myDiskList) ? 0 : myDiskList.size();
    }

    public class MyDiskViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlShowFileMyDiskItem, rlOpenFile;
        private TextView tvFileTitleMyDiskItem, tvFileTimeMyDiskItem, tvDownloadMyDiskItem, tvShareMyDiskItem, tvDeleteMyDiskItem, tvMoreMyDiskItem;
        private ImageView imgFileMyDisk;
        private TextView tvFileSizeMyDisk;
        private LinearLayout llOperationMyDiskItem;
        private TextView tv_file_load;

        public MyDiskViewHolder(View itemView) {
            super(itemView);
            rlShowFileMyDiskItem = (RelativeLayout) itemView.findViewById(R.id.rl_show_file_my_disk_item);
            tvFileTitleMyDiskItem = (TextView) itemView.findViewById(R.id.tv_file_title_my_disk);
            tvFileTimeMyDiskItem = (TextView) itemView.findViewById(R.id.tv_file_time_my_disk);
            rlOpenFile = (RelativeLayout) itemView.findViewById(R.id.rl_open_file);
            llOperationMyDiskItem = (LinearLayout) itemView.findViewById(R.id.ll_operation_my_disk_item);
            tvDownloadMyDiskItem = (TextView) itemView.findViewById(R.id.tv_download_my_disk_item);
            tvShareMyDiskItem = (TextView) itemView.findViewById(R.id.tv_share_my_disk_item);
            tvDeleteMyDiskItem = (TextView) itemView.findViewById(R.id.tv_delete_my_disk_item);
            tvMoreMyDiskItem = (TextView) itemView.findViewById(R.id.tv_more_my_disk_item);
            imgFileMyDisk = (ImageView) itemView.findViewById(R.id.img_file_my_disk);
            tvFileSizeMyDisk = (TextView) itemView.findViewById(R.id.tv_file_size_my_disk);
            tv_file_load = (TextView) itemView.findViewById(R.id.tv_file_load);
        }
    }

    /**
     * Runs a 500 ms linear rotation. fillAfter keeps the final angle visible, and clearAnimation
     * first cancels any rotation still running on the same view.
     */
    private void rotateIcon(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, RelativeLayout relativeLayout) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        relativeLayout.clearAnimation();
        relativeLayout.startAnimation(animation);
    }

    /**
     * Same timing and fill rules as rotateIcon, applied to alpha. The caller sets the final
     * visibility right after starting it.
     */
    private void alphaIcon(LinearLayout linearLayout, float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        linearLayout.clearAnimation();
        linearLayout.startAnimation(animation);
    }

    /**
     * Collapses every row's flag without changing the array length.
     */
    public void setFileOperate() {
        for (int i = 0; i < isOpen.length; i++) {
            isOpen[i] = false;
        }
    }

    /**
     * Reallocates isOpen to the current list size, with all entries false; call it after the list
     * grows or shrinks.
     */
    public void setBooleanLength() {
        isOpen = null;
        isOpen = new boolean[myDiskList.size()];
    }

    /**
     * Recreated on each showMoreDialog call; its buttons dismiss whichever instance was created
     * last.
     */
    private Dialog rdialog;//更多操作弹窗

    /**
     * Builds the bottom "more" menu, which holds rename and cancel. Rename closes it and opens
     * newDiskDialog filled with the item's current name.
     */
    private void showMoreDialog(final int position, final NewDiskDialog newDiskDialog) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
        Button btn_rname = (Button) view.findViewById(R.id.btn_rname);
        btn_rname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdialog.dismiss();
                if (newDiskDialog.isShowing())
                    newDiskDialog.dismiss();
                newDiskDialog.show();
                String newDiskName = null;
                ResDisk resDisk = myDiskList.get(position);
                String type = resDisk.type;
                if ("1".equals(type)) {
                    newDiskName = resDisk.name;
                    newDiskDialog.setEditName(newDiskName);
                }else if ("2".equals(type)){
                    // Only the text after the last dot is dropped. "notes.tar.gz" becomes
                    // "notes.tar", and ".env" (dot at index 0) becomes an empty string.
                    int dotIndex = resDisk.name.lastIndexOf(".");
                    //无扩展名时使用完整文件名
                    String baseName = dotIndex < 0 ? resDisk.name : resDisk.name.substring(0, dotIndex);
                    newDiskDialog.setEditName(baseName);
                }
                newDiskDialog.setTextTitle(context.getString(R.string.rv_my_disk_item_change));
            }
        });
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdialog.dismiss();
            }
        });
        rdialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        rdialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // 设置window属性
        Window window = rdialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        // The vertical offset is set to the screen width in pixels and applied through
        // onWindowAttributesChanged before show.
        lp.y = ScreenUtils.getScreenWidth(context); // 新位置Y坐标
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT; // 高度
        rdialog.onWindowAttributesChanged(lp);
        rdialog.setCanceledOnTouchOutside(true);
        rdialog.show();

    }


    private IDirItemClick iDirItemClick;

    /**
     * Host callbacks. Each must be implemented, because the adapter invokes them without null
     * checks.
     */
    public interface IDirItemClick {
        void clickDirItem(String uuid, String fileUrl, String type, String name);

        void modifyDiskSuccess();//修改成功

        /**
         * Called when the share dialog is confirmed, with the item's id and its list index.
         */
        void shareDisk(String resId, int position);

        void noListData();//null listdata

        void clickShareItem();//click sharepage
    }


    /**
     * Needed only for the "share to other apps" path, taken when the share dialog is cancelled.
     */
    public void setOnShareClickListener(OnShareClickListener onShareItemClick) {
        this.onShareItemClick = onShareItemClick;
    }

    private OnShareClickListener onShareItemClick = null;

    public interface OnShareClickListener {
        void onShareItemClick(MyDiskViewHolder viewHolder, int pos);
    }


    /**
     * Taken from MyApplication.xdb in the constructor; isDownload queries its "download" table.
     */
    private DbManager db;

    /**
     * Returns true only when a "download" row has this id and the file named in that row exists
     * under the SD path's download folder. A missing row, a missing file or a DbException gives
     * false. A null fileUrl becomes the text "null" through String.valueOf.
     */
    private boolean isDownload(DbManager db, String fileUrl) {
        try {
            //转义单引号，避免SQL注入
            String id = String.valueOf(fileUrl).replace("'", "''");
            DbModel dbModel = db.findDbModelFirst(new SqlInfo("select * from download where id='" + id + "'"));
            if (dbModel != null) {
                File file = new File(FileUtils.getSDPath() + File.separator + GlobalValue.DOWNLOAD_PATH + File.separator + dbModel.getString("name"));
                if (file.exists()) {
                    return true;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

}
