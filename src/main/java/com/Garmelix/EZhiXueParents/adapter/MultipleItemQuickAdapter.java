/*
 * Shows a mixed list of folders and files from MultipleItem data using the library's multi-type
 * adapter. The constructor maps item type 1 to the folder layout and type 2 to the file layout.
 * convert then fills whichever layout the library inflated for the item.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.widget.ImageView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.MultipleItem;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.widget.CheckBox;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {
    public MultipleItemQuickAdapter(List<MultipleItem> data) {
        super(data);
        addItemType(1, R.layout.item_fold);
        addItemType(2, R.layout.item_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        helper.setText(R.id.tv_file_name, item.getData().getFileName());
        // Any item type other than 1 takes the file branch.
        if (item.getItemType() == 1) {
            //条目是文件夹
            Glide.with(mContext)
                    .load(R.mipmap.rc_ad_list_folder_icon)
                    .fitCenter()
                    .into((ImageView) helper.getView(R.id.iv_file));
        } else {
            // FileUtils.FormetFileSize formats the raw size, and FileUtils.getFileTypeImageId
            // picks the icon below from the file name.
            helper.setText(R.id.tv_file_size, FileUtils.FormetFileSize(item.getData().getFileSize()));
            helper.setText(R.id.tv_file_time, item.getData().getTime());
            // Both branches set the checkbox because the row view is reused across items, and a
            // skipped branch would leave the previous item's check state.
            if (item.getData().getIsCheck()) {
                ((CheckBox) helper.getView(R.id.cb_file)).setChecked(true, false);
            } else {
                ((CheckBox) helper.getView(R.id.cb_file)).setChecked(false, false);
            }
            Glide.with(mContext)
                    .load(FileUtils.getFileTypeImageId(mContext, item.getData().getFileName()))
                    .fitCenter()
                    .into((ImageView) helper.getView(R.id.iv_file));
        }
    }
}
