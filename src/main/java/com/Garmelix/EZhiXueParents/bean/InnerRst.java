/*
 * Holds one person entry (user id, names, photo, relation to a student, position) that can be
 * toggled as selected and passed between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, with checked packed
 * as one byte. Equality and hash code use only user_id, so entries with the same user_id count as
 * the same in sets and list lookups whatever their other fields hold.
 */
package com.Garmelix.EZhiXueParents.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class InnerRst implements Parcelable {
    public String id;
    public String user_id;
    public String office_id;
    public String login_name;
    public String name;
    public String photo;
    public String photot;
    public String sign;
    public String namePY;
    public boolean checked;
    public String relation;
    public String student_name;
    public String position_name;

    public InnerRst(){

    }
    /**
     * Only these four fields are set; id, office_id and the other strings stay null.
     */
    public InnerRst(String user_id, String name, boolean checked, String photo) {
        this.user_id = user_id;
        this.name = name;
        this.checked = checked;
        this.photo = photo;
    }
    /**
     * Flips the selection flag; checked takes no part in equals or hashCode, so toggling never
     * changes set membership.
     */
    public void toggle(){
       this.checked = !this.checked;
    }


    /**
     * Must read the same fields in the same order as writeToParcel; a field added or moved in only
     * one of the two shifts every later value into the wrong field.
     */
    protected InnerRst(Parcel in) {
        id = in.readString();
        user_id = in.readString();
        office_id = in.readString();
        login_name = in.readString();
        name = in.readString();
        photo = in.readString();
        photot = in.readString();
        sign = in.readString();
        namePY = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        checked = in.readByte() != 0;
        relation = in.readString();
        student_name = in.readString();
        position_name = in.readString();
    }

    /**
     * Lets Parcel readers rebuild an InnerRst through the protected constructor and allocate typed
     * arrays of it.
     */
    public static final Creator<InnerRst> CREATOR = new Creator<InnerRst>() {
        @Override
        public InnerRst createFromParcel(Parcel in) {
            return new InnerRst(in);
        }

        @Override
        public InnerRst[] newArray(int size) {
            return new InnerRst[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeString(office_id);
        dest.writeString(login_name);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(photot);
        dest.writeString(sign);
        dest.writeString(namePY);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(relation);
        dest.writeString(student_name);
        dest.writeString(position_name);
    }

    /**
     * Prints most fields but leaves out namePY and position_name.
     */
    @Override
    public String toString() {
        return "InnerRst{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", office_id='" + office_id + '\'' +
                ", login_name='" + login_name + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", photot='" + photot + '\'' +
                ", sign='" + sign + '\'' +
                ", checked=" + checked +
                ", relation='" + relation + '\'' +
                ", student_name='" + student_name + '\'' +
                '}';
    }

    /**
     * TextUtils.equals treats two null user_ids as equal, so entries without an id all match each
     * other.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InnerRst)) return false;
        InnerRst innerRst = (InnerRst) obj;
        if (TextUtils.equals(this.user_id, innerRst.user_id))
            return true;
        else return false;
    }

    @Override
    public int hashCode() {
        // String.valueOf turns a null user_id into the text "null", so null ids share one hash,
        // consistent with equals treating them as equal.
        return String.valueOf(this.user_id).hashCode();
    }
}
