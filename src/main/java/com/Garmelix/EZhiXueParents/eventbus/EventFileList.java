/*
 * EventBus message carrying the chosen upload files together with the drive level type and the
 * target folder id. The list passed in is stored as is, not copied.
 */
package com.Garmelix.EZhiXueParents.eventbus;

import com.Garmelix.EZhiXueParents.bean.FileInfo;

import java.util.List;

/**
 * 选好的上传文件，带上云盘层级和文件夹 id
 */
public class EventFileList {
    private int type;
    private String theId;
    private List<FileInfo> fileList;

    public EventFileList(int type, String theId, List<FileInfo> fileList) {
        this.type = type;
        this.theId = theId;
        this.fileList = fileList;
    }

    public int getType() {
        return type;
    }

    public String getTheId() {
        return theId;
    }

    public List<FileInfo> getFileList() {
        return fileList;
    }
}
