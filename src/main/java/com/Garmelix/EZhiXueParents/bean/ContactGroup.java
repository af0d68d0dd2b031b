/*
 * Parcelable contact group that holds its members as InnerRst items and a selection flag that
 * toggle flips.
 */
package com.Garmelix.EZhiXueParents.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分组：组名、组内成员和组的选中状态
 */
public class ContactGroup implements Parcelable {
    public String name;
    public List<InnerRst> list;
    public boolean checked;

    public ContactGroup() {
    }

    /**
     * Follows the writeToParcel order: name, then the member list, then checked stored as one
     * byte.
     */
    protected ContactGroup(Parcel in) {
        name = in.readString();
        list = in.createTypedArrayList(InnerRst.CREATOR);
        // Any non-zero byte reads back as true; the writer only ever writes 1 or 0.
        checked = in.readByte() != 0;
    }

    public static final Creator<ContactGroup> CREATOR = new Creator<ContactGroup>() {
        @Override
        public ContactGroup createFromParcel(Parcel in) {
            return new ContactGroup(in);
        }

        @Override
        public ContactGroup[] newArray(int size) {
            return new ContactGroup[size];
        }
    };

    public void toggle() {
        this.checked = !this.checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // A null list is written as an empty one, so a group rebuilt from the parcel always has a
        // list, never null.
        dest.writeTypedList(list == null ? new ArrayList<InnerRst>() : list);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
