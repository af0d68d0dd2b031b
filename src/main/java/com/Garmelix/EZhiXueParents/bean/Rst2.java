/*
 * Result row for replies, approval steps and people entries: reply fields, audit and step status,
 * and nested lists, with listR holding further Rst2 rows and both list and rst2 holding InnerRst
 * people.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.util.List;

public class Rst2 {
    public String name;
    public String id;
    public String t_razer_id;
    public String t_replies_id;
    public String reply_user;
    public String reply_userName;
    public String reply_content;
    public String reply_date;
    public String userPhoto;
    public String content;
    public String sort;
    /**
     * Self-nesting allows reply threads or steps of any depth, and toString recurses through it.
     */
    public List<Rst2> listR;
    /**
     * list and rst2 are two separate InnerRst lists; both compare their elements by user_id only.
     */
    public List<InnerRst> list;
    public String senderName;
    public String options;
    public String compay_name;
    public String contact;
    public String audit_status;
    public String receiveName;
    public String stepName;
    public String executeTime;
    public String remark;
    public String status;
    public String prevId;
    public String user_id;
    public String photo;
    public String relation;
    public String student_name;
    public String sign;
    public String parent_name;
    public List<InnerRst> rst2;

    /**
     * Prints every field; rows in listR print through this same method, so a row that reaches
     * itself through listR would recurse until the stack overflows.
     */
    @Override
    public String toString() {
        return "Rst2{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", t_razer_id='" + t_razer_id + '\'' +
                ", t_replies_id='" + t_replies_id + '\'' +
                ", reply_user='" + reply_user + '\'' +
                ", reply_userName='" + reply_userName + '\'' +
                ", reply_content='" + reply_content + '\'' +
                ", reply_date='" + reply_date + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", sort='" + sort + '\'' +
                ", listR=" + listR +
                ", list=" + list +
                ", senderName='" + senderName + '\'' +
                ", options='" + options + '\'' +
                ", audit_status='" + audit_status + '\'' +
                ", receiveName='" + receiveName + '\'' +
                ", executeTime='" + executeTime + '\'' +
                ", remark='" + remark + '\'' +
                ", status='" + status + '\'' +
                ", prevId='" + prevId + '\'' +
                ", stepName='" + stepName + '\'' +
                ", parent_name='" + parent_name + '\'' +
                ", compay_name='" + compay_name + '\'' +
                ", contact='" + contact + '\'' +
                ", user_id='" + user_id + '\'' +
                ", photo='" + photo + '\'' +
                ", relation='" + relation + '\'' +
                ", student_name='" + student_name + '\'' +
                ", sign='" + sign + '\'' +
                ", rst2=" + rst2 +
                ", content='" + content + '\'' +
                ", key='" + key + '\'' +
                '}';
    }

    /**
     * Declared after toString but still an ordinary field, and it appears in that output.
     */
    public String key;
}
