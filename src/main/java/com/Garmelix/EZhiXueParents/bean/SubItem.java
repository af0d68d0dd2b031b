/*
 * Expandable group header for the file picker. It always reports the HEAD view type, and its
 * FileInfo children are added through the inherited addSubItem.
 */
package com.Garmelix.EZhiXueParents.bean;

import com.Garmelix.EZhiXueParents.adapter.ExpandableItemAdapter;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 可展开的分组头，子项为文件
 */
public class SubItem extends AbstractExpandableItem<FileInfo> implements MultiItemEntity {
    private String title;

    public SubItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return ExpandableItemAdapter.HEAD;
    }
}
