// Stand-in for the Hyphenate (Easemob) SDK's EMClient: an in-process chat service's entry point.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient instance = new EMClient();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;
    private String currentUserNick;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Every account's password in this service is "000000".
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.length() == 0 || !"000000".equals(password)) {
            callback.onError(204, "User dosn't exist or password is wrong");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        currentUserNick = null;
        callback.onSuccess();
    }


    public String getCurrentUser() {
        return currentUser;
    }

    public boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        currentUserNick = nick;
        return true;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
