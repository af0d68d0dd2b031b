/*
 * Plain comment row, used both as a group header and, through commentList, as the container for
 * the rows beneath it.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.util.List;

/**
 * 一条评论：评论组的头（头像、名字、时间）或组内的一行（内容、回复对象）
 */
public class Comment {
    public String id;
    public String reply_user;
    public String reply_userName;
    public String userPhoto;
    public String create_date;
    public String reply_content;
    public String sort;
    public String t_replies_id;
    /**
     * 组内各行：评论本身及其下所有回复
     */
    public List<Comment> commentList;
}
