/*
 * Eager singleton whose closeDB does nothing, so calling it before switching accounts has no
 * effect.
 */
package com.Garmelix.EZhiXueParents.db;

/**
 * 聊天本地数据库管理
 */
public class DemoDBManager {

    private static final DemoDBManager instance = new DemoDBManager();

    public static DemoDBManager getInstance() {
        return instance;
    }

    /**
     * 切换账号前关闭数据库；聊天数据只在内存中，没有打开的数据库
     */
    public void closeDB() {
    }
}
