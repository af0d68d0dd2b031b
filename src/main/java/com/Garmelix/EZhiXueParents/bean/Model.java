/*
 * Generic response envelope: code and msg plus several result lists of different row types, class
 * info, menu entries and storage figures, any of which may be null.
 */
package com.Garmelix.EZhiXueParents.bean;

import android.view.Menu;

import java.util.ArrayList;
import java.util.List;

public class Model {
    public ArrayList<Rst> rst;
    public ArrayList<Rst2> rst2;
    public ArrayList<Rst1> rst1;
    public ArrayList<Rst3> rst3;
    public String code;
    public String msg;
    public String surSpace;
    public String ip_port;
    public List<GradeClass> classInfo;//班级信息
    /**
     * The element type is android.view.Menu, as imported.
     */
    public ArrayList<Menu> menu;
    public String videoFlag;
    public String flag;//数据检测状态  已配置1  否0
    public String sign;
    public String onlinePreviewUrl;
    /**
     * Kept as a string and not parsed into a number here.
     */
    public String totalSpace;//总容量
    public String num;//签到人数
}
