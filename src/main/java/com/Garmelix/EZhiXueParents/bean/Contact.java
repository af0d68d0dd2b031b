/*
 * xUtils table of contacts keyed by user_id, which is supplied rather than generated, with name
 * and compressed photo.
 */
package com.Garmelix.EZhiXueParents.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的联系人（通讯录加载时写入），转发消息时从中选择
 */
@Table(name = "contact")
public class Contact {
    @Column(name = "user_id", isId = true, autoGen = false)
    public String user_id;
    @Column(name = "name")
    public String name;
    @Column(name = "compressPhoto")
    public String compressPhoto;
}
