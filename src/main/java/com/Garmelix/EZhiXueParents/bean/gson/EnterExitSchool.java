/*
 * Read-only gate record with no setters or constructor arguments, so its fields are only set by
 * deserialisation. Time and direction are strings that callers parse.
 */
package com.Garmelix.EZhiXueParents.bean.gson;

/**
 * 进出校门记录：in_out_time 为毫秒时间，in_out 为 "0" 出校、"1" 进校
 */
public class EnterExitSchool {
    private String studentPhoto;
    private String studentName;
    private String in_out_time;
    private String in_out;

    public String getStudentPhoto() {
        return studentPhoto;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getIn_out_time() {
        return in_out_time;
    }

    public String getIn_out() {
        return in_out;
    }
}
