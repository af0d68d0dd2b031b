/*
 * Read-only response wrapper with code and message strings and the list of health records in rst.
 */
package com.Garmelix.EZhiXueParents.bean.gson;

import java.util.List;

/**
 * 手环接口的返回
 */
public class GsonStudentHealth {
    private String code;
    private String msg;
    private List<StudentHealth> rst;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<StudentHealth> getRst() {
        return rst;
    }
}
