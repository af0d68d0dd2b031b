/*
 * Parcelable record of one subject's day: content, targets, achieved count and homework. Homework
 * crosses the parcel only as a list of content strings, so the other Homework fields do not
 * survive being passed between screens.
 */
package com.Garmelix.EZhiXueParents.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一科一天的家校联合：学习内容、达成的目标（名称以逗号分隔）、当天作业
 */
public class HomeSchoolUnit implements Parcelable {
    public String content;
    public String subject_id;
    public String create_date;
    public String create_date_ymd;
    public String assessment_target;
    /**
     * 达成数/目标数，如 "2/3"
     */
    public String number;
    public List<Homework> homeworks;

    public HomeSchoolUnit() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, with the homework strings last.
     */
    protected HomeSchoolUnit(Parcel in) {
        content = in.readString();
        subject_id = in.readString();
        create_date = in.readString();
        create_date_ymd = in.readString();
        assessment_target = in.readString();
        number = in.readString();
        // Each string becomes a new Homework with only content set, so id, subject, time and
        // teacher come back null. A list written as null stays null here rather than becoming
        // empty.
        ArrayList<String> contents = in.createStringArrayList();
        if (contents != null) {
            homeworks = new ArrayList<>();
            for (String s : contents) {
                Homework homework = new Homework();
                homework.content = s;
                homeworks.add(homework);
            }
        }
    }

    public static final Creator<HomeSchoolUnit> CREATOR = new Creator<HomeSchoolUnit>() {
        @Override
        public HomeSchoolUnit createFromParcel(Parcel in) {
            return new HomeSchoolUnit(in);
        }

        @Override
        public HomeSchoolUnit[] newArray(int size) {
            return new HomeSchoolUnit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(subject_id);
        dest.writeString(create_date);
        dest.writeString(create_date_ymd);
        dest.writeString(assessment_target);
        dest.writeString(number);
        // 作业只有内容一项，按字符串列表写入
        ArrayList<String> contents = null;
        if (homeworks != null) {
            contents = new ArrayList<>();
            for (Homework homework : homeworks) {
                contents.add(homework.content);
            }
        }
        dest.writeStringList(contents);
    }

    @Override
    public String toString() {
        // Leaves out create_date and the homework list.
        return "HomeSchoolUnit{" +
                "content='" + content + '\'' +
                ", subject_id='" + subject_id + '\'' +
                ", create_date_ymd='" + create_date_ymd + '\'' +
                ", assessment_target='" + assessment_target + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
