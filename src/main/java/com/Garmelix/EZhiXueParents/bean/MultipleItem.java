/*
 * Directory list row whose type is fixed at construction. The type is returned to the multi-type
 * adapter to pick a layout, and the row wraps one FileInfo.
 */
package com.Garmelix.EZhiXueParents.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 目录中的一行：1 文件夹，2 文件
 */
public class MultipleItem implements MultiItemEntity {
    private int itemType;
    private FileInfo data;

    public MultipleItem(int itemType, FileInfo data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public FileInfo getData() {
        return data;
    }
}
