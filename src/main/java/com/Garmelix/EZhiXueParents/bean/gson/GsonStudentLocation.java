/*
 * Read-only location response. Unlike the string codes in the other wrappers, code is an int here;
 * both msg and message are kept, and the payload is in data.
 */
package com.Garmelix.EZhiXueParents.bean.gson;

/**
 * 学生定位接口的返回：code 0 为成功
 */
public class GsonStudentLocation {
    private int code;
    private String msg;
    private String message;
    private StudentLocation data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public StudentLocation getData() {
        return data;
    }
}
