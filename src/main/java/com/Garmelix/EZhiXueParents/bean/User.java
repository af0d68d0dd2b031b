/*
 * Describes a person with id, name, photo and position strings, some extra relation, sign and type
 * strings, and a checked flag that toggle flips in place. The whole object, flag included, can be
 * written to and rebuilt from a Parcel: writeToParcel emits eight strings and then one byte, and
 * the protected constructor reads them in that order.
 */
package com.Garmelix.EZhiXueParents.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    public String user_id;
    public String name;
    public String photo;
    public String compressPhoto;
    public String position_name;

    /************** 家长相关 **************/

    public String relation;
    public String sign;
    public String type;
    /**
     * checked starts false from the no-argument constructor; only the Parcel constructor and
     * toggle change it.
     */
    public boolean checked;

    /************** 家长相关 **************/
    public User() {
    }

    protected User(Parcel in) {
        user_id = in.readString();
        name = in.readString();
        photo = in.readString();
        compressPhoto = in.readString();
        position_name = in.readString();
        relation = in.readString();
        sign = in.readString();
        type = in.readString();
        // The flag travels as a byte, and any nonzero value reads back as true, so the 1 or 0
        // written by writeToParcel maps back to true or false.
        checked = in.readByte() != 0;
    }

    /**
     * Flips the flag on this instance only; a copy rebuilt earlier from a Parcel keeps its old
     * value.
     */
    public void toggle() {
        checked = !checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(compressPhoto);
        dest.writeString(position_name);
        dest.writeString(relation);
        dest.writeString(sign);
        dest.writeString(type);
        // Must stay last, after the eight strings, because the constructor reads the byte last.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public String toString() {
        return "User{" +
                "user_id='" + user_id + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", compressPhoto='" + compressPhoto + '\'' +
                ", position_name='" + position_name + '\'' +
                ", relation='" + relation + '\'' +
                ", sign='" + sign + '\'' +
                ", type='" + type + '\'' +
                ", checked=" + checked +
                '}';
    }
}
