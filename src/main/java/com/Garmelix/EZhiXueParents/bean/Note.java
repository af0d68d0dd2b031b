/*
 * Holds one note post with its author's name and photo, content, image and point data, all as
 * strings.
 */
package com.Garmelix.EZhiXueParents.bean;

public class Note {
    public String id;
    public String create_by;
    public String createName;
    public String create_date;
    public String content;
    public String photo;
    public String userPhoto;
    /**
     * point, count and point_flag also appear in NoteEntity and are kept as unparsed strings.
     */
    public String point;
    public String count;
    public String point_flag;

    /**
     * Prints every field in declaration order; unset fields appear as null.
     */
    @Override
    public String toString() {
        return "Note{" +
                "id='" + id + '\'' +
                ", create_by='" + create_by + '\'' +
                ", createName='" + createName + '\'' +
                ", create_date='" + create_date + '\'' +
                ", content='" + content + '\'' +
                ", photo='" + photo + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", point='" + point + '\'' +
                ", count='" + count + '\'' +
                ", point_flag='" + point_flag + '\'' +
                '}';
    }
}
