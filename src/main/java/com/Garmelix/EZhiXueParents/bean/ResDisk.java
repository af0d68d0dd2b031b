/*
 * Describes one cloud-disk entry, either a folder or a file, with its parent link, size, path, URL
 * and owner data, all as strings. It is Serializable, so it can be passed whole inside an Intent
 * or Bundle. No serialVersionUID is declared, so the JVM computes one from the class shape, and
 * adding or removing fields changes it.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.io.Serializable;

public class ResDisk implements Serializable {
    public String id;
    public String name;
    public String type;//1 文件夹 2文件
    public String cloud_disk_type;//类型  0Local 1SS  2Advanced Cloud Disk
    public String the_id;
    public String parent_id;
    public String fileSize;
    public String path;
    public String fileUrl;
    public String share_user;
    public String create_user;
    public String create_time;
    public String folder_url;
    /**
     * Kept as a raw string; no deletion logic reads it here.
     */
    public String del_flag;

    /**
     * Lists all fourteen fields in declaration order.
     */
    @Override
    public String toString() {
        return "ResDisk{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", cloud_disk_type='" + cloud_disk_type + '\'' +
                ", the_id='" + the_id + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", path='" + path + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", share_user='" + share_user + '\'' +
                ", create_user='" + create_user + '\'' +
                ", create_time='" + create_time + '\'' +
                ", folder_url='" + folder_url + '\'' +
                ", del_flag='" + del_flag + '\'' +
                '}';
    }
}
