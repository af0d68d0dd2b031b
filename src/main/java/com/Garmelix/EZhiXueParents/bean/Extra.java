/*
 * Plain holder for the extra fields carried by a push notification, all as strings.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 推送通知附带的数据
 */
public class Extra {
    public String message_type;
    public String class_name;
    public String create_by;
    public String pageSign;
    public String pushId;
    public String linked_id;
    public String accept_person;
    public String flag;
}
