/*
 * Read-only location payload: student identity fields plus a list of LocationInfo entries, each
 * pairing a time string with a place.
 */
package com.Garmelix.EZhiXueParents.bean.gson;

import java.util.List;

/**
 * 学生定位：学生信息与当天的定位列表
 */
public class StudentLocation {
    private String studentName;
    private String grade;
    private String gradeType;
    private String studentId;
    private List<LocationInfo> locationInfo;

    public String getStudentName() {
        return studentName;
    }

    public String getGrade() {
        return grade;
    }

    public String getGradeType() {
        return gradeType;
    }

    public String getStudentId() {
        return studentId;
    }

    public List<LocationInfo> getLocationInfo() {
        return locationInfo;
    }

    /**
     * 一次定位：time 为毫秒时间，location 为地点
     */
    public static class LocationInfo {
        /**
         * Milliseconds kept as a string, so it must be parsed before it can be formatted.
         */
        private String time;
        private String location;

        public String getTime() {
            return time;
        }

        public String getLocation() {
            return location;
        }
    }
}
