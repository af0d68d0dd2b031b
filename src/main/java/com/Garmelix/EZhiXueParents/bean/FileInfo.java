/*
 * Snapshot of a local file for the upload picker. Path, name, size and formatted modification time
 * are captured once in the constructor, and the item always renders as a content row in
 * ExpandableItemAdapter.
 */
package com.Garmelix.EZhiXueParents.bean;

import com.Garmelix.EZhiXueParents.adapter.ExpandableItemAdapter;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地文件：上传选择文件时的一行
 */
public class FileInfo implements MultiItemEntity {
    private String filePath;
    private String fileName;
    private long fileSize;
    private String time;
    private boolean isCheck;
    private boolean isPhoto;

    public FileInfo(File file) {
        filePath = file.getAbsolutePath();
        fileName = file.getName();
        fileSize = file.length();
        // Formatted once here, so later changes to the file are not reflected. For a missing file,
        // length and lastModified are both 0, which gives size 0 and the epoch time in the
        // device's zone.
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified()));
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getTime() {
        return time;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean getIsPhoto() {
        return isPhoto;
    }

    public void setIsPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
    }

    /**
     * Checks the path it is given, not this file's own path, and treats FileUtils type code 2 as
     * video.
     */
    public boolean isVideoUrl(String path) {
        return FileUtils.getFileType(path) == 2;
    }

    @Override
    public int getItemType() {
        // Always reports the content row type, whatever the file type is.
        return ExpandableItemAdapter.CONTENT;
    }
}
