package com.Garmelix.EZhiXueParents;

import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 环信（聊天）相关的全局帮助类
 */
public class DemoHelper {

    private static DemoHelper instance;
    private UserProfileManager userProfileManager;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public UserProfileManager getUserProfileManager() {
        if (userProfileManager == null) {
            userProfileManager = new UserProfileManager();
        }
        return userProfileManager;
    }

    /**
     * 退出聊天账号
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * 当前用户的聊天资料
     */
    public static class UserProfileManager {

        /**
         * 以保存的显示名作为聊天昵称
         */
        public void asyncGetCurrentUserInfo() {
            EMClient.getInstance().updateCurrentUserNick(SpUtils.readStringValue(MyApplication.applicationContext, "name"));
        }
    }
}
