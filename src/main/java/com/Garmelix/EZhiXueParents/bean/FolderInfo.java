/*
 * Named local folder with its image list; the list starts empty and callers fill it through the
 * live list that getImages returns.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件夹及其中的图片
 */
public class FolderInfo {
    private String name;
    private List<FileInfo> images = new ArrayList<>();
    private boolean isCheck;

    public FolderInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the internal list itself, so anything a caller adds changes this folder.
     */
    public List<FileInfo> getImages() {
        return images;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
