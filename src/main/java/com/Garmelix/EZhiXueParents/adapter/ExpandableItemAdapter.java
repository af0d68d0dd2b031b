/*
 * Renders a two-level file list. HEAD rows are SubItem groups that expand or collapse when tapped.
 * CONTENT rows are FileInfo files that toggle their selection when tapped. A toggle updates the
 * file's check flag, mirrors it in FileDao storage, and posts an EventCenter with code 1 on the
 * default EventBus. The isPhoto flag chosen at construction picks the content layout, and it
 * decides whether the cover loads the file itself or a file-type icon.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.view.View;
import android.widget.ImageView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.EventCenter;
import com.Garmelix.EZhiXueParents.bean.FileDao;
import com.Garmelix.EZhiXueParents.bean.FileInfo;
import com.Garmelix.EZhiXueParents.bean.SubItem;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.widget.CheckBox;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述:试用BaseMultiItemQuickAdapter来进行多样式布局
 * <br>
 */
public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int HEAD = 0;
    public static final int CONTENT = 1;
    /**
     * Set only in the constructor. It drives both the CONTENT layout registered there and the
     * cover and click behaviour in convert.
     */
    private boolean isPhoto = false;

    public ExpandableItemAdapter(List<MultiItemEntity> data, boolean isPhoto) {
        super(data);
        this.isPhoto = isPhoto;
        // Each view type is registered with its layout before any row is created, and each item's
        // reported type selects one of them.
        addItemType(HEAD, R.layout.item_head);
        if (isPhoto) {
            addItemType(CONTENT, R.layout.item_content_photo);
        } else {
            addItemType(CONTENT, R.layout.item_content);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            case HEAD:
                // HEAD rows are cast to SubItem, so any other class reporting HEAD would throw
                // ClassCastException.
                final SubItem subItem = (SubItem) item;
                if (subItem.getSubItems() != null && subItem.getSubItems().size() != 0) {
                    // R.string.count receives the child count as text: three children give "3",
                    // and a null or empty child list gives "0".
                    helper.setText(R.id.tv_count, mContext.getString(R.string.count, subItem.getSubItems().size() + ""));
                } else {
                    helper.setText(R.id.tv_count, mContext.getString(R.string.count, "0"));
                }
                helper.setText(R.id.tv_title, subItem.getTitle());
                // Down arrow when expanded, up arrow when collapsed.
                helper.setImageResource(R.id.expanded_menu,subItem.isExpanded()?R.mipmap.ic_arrow_drop_down_grey_700_24dp:R.mipmap.ic_arrow_drop_up_grey_700_24dp);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not at bind time, because
                        // expanding or collapsing groups above this row shifts its position.
                        int pos = helper.getAdapterPosition();
                        if (subItem.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case CONTENT:
                // CONTENT rows are cast to FileInfo, so the click handler below changes the same
                // object the data list holds.
                final FileInfo fileInfo = (FileInfo) item;
                helper.setText(R.id.tv_content, fileInfo.getFileName())
                        .setText(R.id.tv_size, FileUtils.FormetFileSize(fileInfo.getFileSize()))
                        .setText(R.id.tv_time, fileInfo.getTime());
                ((CheckBox) helper.getView(R.id.cb_file)).setChecked(fileInfo.getIsCheck(), false);
                if (isPhoto) {
                    Glide.with(mContext)
                            .load(fileInfo.getFilePath())
                            .into((ImageView) helper.getView(R.id.iv_cover));
                } else {
                    Glide.with(mContext).load(FileUtils.getFileTypeImageId(mContext, fileInfo.getFilePath()))
                            .fitCenter()
                            .into((ImageView) helper.getView(R.id.iv_cover));
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In photo mode each tap flips the file's isPhoto flag. Otherwise the flag
                        // is forced to false.
                        if (isPhoto) {
                            fileInfo.setIsPhoto(!fileInfo.getIsPhoto());
                        } else {
                            fileInfo.setIsPhoto(false);
                        }
                        // Storage is changed before the local flag. An unchecked file is inserted
                        // into FileDao and then marked checked; a checked file is deleted and then
                        // cleared.
                        if (!fileInfo.getIsCheck()) {
                            FileDao.insertFile(fileInfo);
                            ((CheckBox) helper.getView(R.id.cb_file)).setChecked(true, true);
                            fileInfo.setIsCheck(true);
                        } else {
                            FileDao.deleteFile(fileInfo);
                            ((CheckBox) helper.getView(R.id.cb_file)).setChecked(false, true);
                            fileInfo.setIsCheck(false);
                        }
                        // Code 1 together with isPhoto tells subscribers which kind of picker
                        // changed its selection.
                        EventBus.getDefault().post(new EventCenter<>(1, isPhoto));

                    }
                });
                break;
            default:
                break;
        }

    }
}
