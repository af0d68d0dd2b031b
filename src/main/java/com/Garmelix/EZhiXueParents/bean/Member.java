/*
 * Holds a group member for an index-sorted list, where the pinyin base class works from the name
 * that getTarget returns. Members marked top return false from isNeedToPinyin and
 * isShowSuspension, so the base class is told neither to convert their names nor to show a letter
 * header for them.
 */
package com.Garmelix.EZhiXueParents.bean;

public class Member extends BaseIndexPinyinBean {
    public String user_id;
    public String name;
    public String photo;
    public boolean isTop;
    public boolean isOwner;

    @Override
    public String getTarget() {
        return name;
    }

    public boolean isTop() {
        return isTop;
    }
    /**
     * Returns this so calls can be chained while the object is being built.
     */
    public Member setTop(boolean isTop) {
        this.isTop = isTop;
        return this;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    @Override
    public String toString() {
        return "Member{" +
                "user_id='" + user_id + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", isTop=" + isTop +
                ", isOwner=" + isOwner +
                '}';
    }
}
