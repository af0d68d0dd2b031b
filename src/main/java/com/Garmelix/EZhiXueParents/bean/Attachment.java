/*
 * xUtils table of downloaded attachments keyed by source url, so each url maps to one record of
 * saved name, size and time.
 */
package com.Garmelix.EZhiXueParents.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已下载的附件：按地址记下保存的文件名、大小和时间
 */
@Table(name = "attachment")
public class Attachment {
    @Column(name = "url", isId = true, autoGen = false)
    public String url;
    @Column(name = "name")
    public String name;
    @Column(name = "size")
    public String size;
    @Column(name = "createTime")
    public String createTime;
}
