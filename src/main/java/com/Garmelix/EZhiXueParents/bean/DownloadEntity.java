/*
 * xUtils table of cloud-drive downloads. Rows are keyed by the generated integer _id, while id,
 * the file address, is stored as an ordinary column.
 */
package com.Garmelix.EZhiXueParents.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 云盘下载记录，id 为文件地址
 */
@Table(name = "download")
public class DownloadEntity {
    @Column(name = "_id", isId = true, autoGen = true)
    public int _id;
    @Column(name = "id")
    public String id;
    @Column(name = "name")
    public String name;
    @Column(name = "type")
    public String type;
    @Column(name = "create_time")
    public String create_time;
    @Column(name = "fileSize")
    public String fileSize;

    public DownloadEntity() {
    }
}
