/*
 * Holds only the point, count and point_flag strings that Note also carries.
 */
package com.Garmelix.EZhiXueParents.bean;

public class NoteEntity {
    public String point;
    public String count;
    public String point_flag;

    @Override
    public String toString() {
        return "NoteEntity{" +
                ", point='" + point + '\'' +
                ", count='" + count + '\'' +
                ", point_flag='" + point_flag + '\'' +
                '}';
    }
}
