/*
 * Home module entry built once in the constructor and read through getters; count is stored but
 * has no getter.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 功能模块：标题、图标名（mipmap）、未读数、界面类名
 */
public class Module {
    private String title;
    private String image;
    private String count;
    private String class_name;

    public Module(String title, String image, String count, String class_name) {
        this.title = title;
        this.image = image;
        this.count = count;
        this.class_name = class_name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getClass_name() {
        return class_name;
    }
}
