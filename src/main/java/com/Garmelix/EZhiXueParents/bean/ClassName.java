/*
 * Parcelable roll-call record passed between screens. All eight string fields are written and read
 * back in one fixed order.
 */
package com.Garmelix.EZhiXueParents.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条课堂点名记录；status "0" 未到，"4" 迟到
 */
public class ClassName implements Parcelable {
    public String subject_name;
    public String create_date;
    public String status;
    public String grade_name;
    public String class_name;
    public String student_name;
    public String teacher_name;
    public String remark;

    public ClassName() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must be added at
     * the same position in both methods, or every later field shifts.
     */
    protected ClassName(Parcel in) {
        subject_name = in.readString();
        create_date = in.readString();
        status = in.readString();
        grade_name = in.readString();
        class_name = in.readString();
        student_name = in.readString();
        teacher_name = in.readString();
        remark = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<ClassName> CREATOR = new Creator<ClassName>() {
        @Override
        public ClassName createFromParcel(Parcel in) {
            return new ClassName(in);
        }

        @Override
        public ClassName[] newArray(int size) {
            return new ClassName[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject_name);
        dest.writeString(create_date);
        dest.writeString(status);
        dest.writeString(grade_name);
        dest.writeString(class_name);
        dest.writeString(student_name);
        dest.writeString(teacher_name);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so there are no content flags to report.
        return 0;
    }
}
