/*
 * Carries one subject result from an exam, with its exam, term, grade, class and student context
 * and the min, max and avg values, all kept as strings. It can travel inside a Parcel:
 * writeToParcel writes the thirteen strings in declaration order and the protected constructor
 * reads them back in that same order. CREATOR is what Android uses to rebuild an instance.
 */
package com.Garmelix.EZhiXueParents.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分数
 */
public class Score implements Parcelable {
    public String subject_name; // 名称
    public String exam_id; // id
    public String exam_name; // name
    public String score; // 分数
    public String start_time; // 开考日期
    public String school_year; // 学年 yyyy-yyyy
    public String semester_name; // 学期
    public String grade_name; // 年级
    public String class_name; // 班级
    public String student_name;
    /**
     * min, max and avg are strings like the rest, so any numeric use needs parsing first, and that
     * parsing fails on null or non-numeric text.
     */
    public String min;
    public String max;
    public String avg;

    public Score() {
    }

    /**
     * Reads are positional and mirror writeToParcel exactly, so a new field must be added at the
     * same position in both methods; otherwise every later value shifts into the wrong field.
     */
    protected Score(Parcel in) {
        subject_name = in.readString();
        exam_id = in.readString();
        exam_name = in.readString();
        score = in.readString();
        start_time = in.readString();
        school_year = in.readString();
        semester_name = in.readString();
        grade_name = in.readString();
        class_name = in.readString();
        student_name = in.readString();
        min = in.readString();
        max = in.readString();
        avg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and readString hands it back as null, so absent
        // values survive the round trip unchanged.
        dest.writeString(subject_name);
        dest.writeString(exam_id);
        dest.writeString(exam_name);
        dest.writeString(score);
        dest.writeString(start_time);
        dest.writeString(school_year);
        dest.writeString(semester_name);
        dest.writeString(grade_name);
        dest.writeString(class_name);
        dest.writeString(student_name);
        dest.writeString(min);
        dest.writeString(max);
        dest.writeString(avg);
    }

    /**
     * Returning 0 declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Score> CREATOR = new Creator<Score>() {
        @Override
        public Score createFromParcel(Parcel in) {
            return new Score(in);
        }

        @Override
        public Score[] newArray(int size) {
            return new Score[size];
        }
    };

    @Override
    public String toString() {
        return "Score{" +
                "subject_name='" + subject_name + '\'' +
                ", exam_id='" + exam_id + '\'' +
                ", exam_name='" + exam_name + '\'' +
                ", score='" + score + '\'' +
                ", start_time='" + start_time + '\'' +
                ", school_year='" + school_year + '\'' +
                ", semester_name='" + semester_name + '\'' +
                ", grade_name='" + grade_name + '\'' +
                ", class_name='" + class_name + '\'' +
                ", student_name='" + student_name + '\'' +
                ", min='" + min + '\'' +
                ", max='" + max + '\'' +
                ", avg='" + avg + '\'' +
                '}';
    }
}
