/*
 * Holds thirteen string fields describing an uploaded item with its image and video addresses,
 * title, topic, subject, grade, remark and creator details, and can cross Android component
 * boundaries in a Parcel. writeToParcel writes the thirteen strings in declaration order and the
 * protected constructor reads them back in that order. CREATOR lets Android rebuild the object,
 * and its newArray allocates a typed array whose slots are null.
 */
package com.Garmelix.EZhiXueParents.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WeClass implements Parcelable {
    public String id;
    public String image;
    /**
     * videos_addr and videos are separate fields, each carried through the Parcel on its own, so
     * setting one does not fill the other.
     */
    public String videos_addr;
    public String title;
    public String topic;
    public String upload_time;
    public String subject_name;
    public String remark;
    public String grade_name;
    public String videos;
    public String create_userName;
    public String create_userPhoto;
    public String user_id;

    public WeClass() {
    }

    /**
     * Reads are positional, not keyed: each readString takes the next value written, so this list
     * and writeToParcel must keep the same thirteen entries in the same order.
     */
    protected WeClass(Parcel in) {
        id = in.readString();
        image = in.readString();
        videos_addr = in.readString();
        title = in.readString();
        topic = in.readString();
        upload_time = in.readString();
        subject_name = in.readString();
        remark = in.readString();
        grade_name = in.readString();
        videos = in.readString();
        create_userName = in.readString();
        create_userPhoto = in.readString();
        user_id = in.readString();
    }

    public static final Creator<WeClass> CREATOR = new Creator<WeClass>() {
        @Override
        public WeClass createFromParcel(Parcel in) {
            return new WeClass(in);
        }

        @Override
        public WeClass[] newArray(int size) {
            return new WeClass[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and come back null, so an item missing its image
        // or remark still survives the round trip.
        dest.writeString(id);
        dest.writeString(image);
        dest.writeString(videos_addr);
        dest.writeString(title);
        dest.writeString(topic);
        dest.writeString(upload_time);
        dest.writeString(subject_name);
        dest.writeString(remark);
        dest.writeString(grade_name);
        dest.writeString(videos);
        dest.writeString(create_userName);
        dest.writeString(create_userPhoto);
        dest.writeString(user_id);
    }

    /**
     * Zero means no file descriptors are among the flattened contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Prints every field, including user_id and the creator photo, whenever the object is logged
     * or concatenated.
     */
    @Override
    public String toString() {
        return "WeClass{" +
                "id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", videos_addr='" + videos_addr + '\'' +
                ", title='" + title + '\'' +
                ", topic='" + topic + '\'' +
                ", upload_time='" + upload_time + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", remark='" + remark + '\'' +
                ", grade_name='" + grade_name + '\'' +
                ", videos='" + videos + '\'' +
                ", create_userName='" + create_userName + '\'' +
                ", create_userPhoto='" + create_userPhoto + '\'' +
                ", user_id='" + user_id + '\'' +
                '}';
    }
}
