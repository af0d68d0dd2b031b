/*
 * Upload response holding code and message strings; toString prints both as UploadRsp{code='…',
 * msg='…'}.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 上传文件的返回
 */
public class UploadRsp {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "UploadRsp{code='" + code + "', msg='" + msg + "'}";
    }
}
