package com.Garmelix.EZhiXueParents.bean.gson;

/**
 * 手环接口的返回
 */
public class GsonEnterExitSchool {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
