/*
 * Holds one record of string fields plus a nested list of Area objects, and can be passed between
 * Android components inside a Parcel. writeToParcel and the protected Parcel constructor work as a
 * pair: the constructor reads strings back in exactly the order they were written. CREATOR is the
 * entry point Android calls to rebuild an instance from that Parcel.
 */
package com.Garmelix.EZhiXueParents.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RstList implements Parcelable {
    public String score;
    public String dictTypeName; // 分类名称
    public String id;
    public String title;
    public String start;
    public String end;
    public String adllDay;
    public String name;
    public String org_id;
    public List<Area> list;

    public RstList() {
    }

    /**
     * Each readString takes the next value in sequence, so these reads must follow writeToParcel
     * one for one; swapping two lines would silently put each value into the other's field.
     */
    protected RstList(Parcel in) {
        score = in.readString();
        dictTypeName = in.readString();
        id = in.readString();
        title = in.readString();
        start = in.readString();
        end = in.readString();
        adllDay = in.readString();
    }

    public static final Creator<RstList> CREATOR = new Creator<RstList>() {
        @Override
        public RstList createFromParcel(Parcel in) {
            return new RstList(in);
        }

        @Override
        public RstList[] newArray(int size) {
            // newArray only allocates the array, so every slot starts null.
            return new RstList[size];
        }
    };

    @Override
    public String toString() {
        return "RstList{" +
                "score='" + score + '\'' +
                ", dictTypeName='" + dictTypeName + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", adllDay='" + adllDay + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(score);
        dest.writeString(dictTypeName);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(start);
        dest.writeString(end);
        dest.writeString(adllDay);
    }
}
