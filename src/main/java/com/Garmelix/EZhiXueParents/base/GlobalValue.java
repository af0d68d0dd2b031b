/*
 * Static values shared across the app: key and token are mutable statics for login, and the two
 * constants give the package prefix for opening screens by class name and the download folder.
 */
package com.Garmelix.EZhiXueParents.base;

/**
 * 全局常量
 */
public class GlobalValue {
    /**
     * 登录和自动登录时提交的客户端标识
     */
    public static String key = "ezx_parents_android";
    public static String token;
    /**
     * 模块、通知按类名打开界面时的包名前缀
     */
    public static final String CLASS_ACTIVITY_ABSOLUTE_PATH = "com.Garmelix.EZhiXueParents.activity.";
    /**
     * 文件下载目录，相对于 SD 卡根目录
     */
    public static final String DOWNLOAD_PATH = "EZhiXueParents/download";
}
