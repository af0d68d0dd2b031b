/*
 * Holds one linked student as four strings, id, name, key and status, and can be passed between
 * Android components in a Parcel. writeToParcel writes the four strings in declaration order and
 * the protected constructor reads them in the same order, which CREATOR relies on to rebuild an
 * instance.
 */
package com.Garmelix.EZhiXueParents.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的学生
 */
public class Target implements Parcelable {
    public String id;
    public String name;
    public String key; // 学籍号
    public String status; // 0激活 与 2预注册

    public Target() {
    }

    /**
     * Any reordering here must match writeToParcel exactly, or id, name, key and status end up in
     * each other's fields.
     */
    protected Target(Parcel in) {
        id = in.readString();
        name = in.readString();
        key = in.readString();
        status = in.readString();
    }

    public static final Creator<Target> CREATOR = new Creator<Target>() {
        @Override
        public Target createFromParcel(Parcel in) {
            return new Target(in);
        }

        @Override
        public Target[] newArray(int size) {
            return new Target[size];
        }
    };

    @Override
    public String toString() {
        return "Target{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", key='" + key + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(key);
        dest.writeString(status);
    }
}
