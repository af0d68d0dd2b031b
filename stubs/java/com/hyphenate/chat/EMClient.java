// Stand-in for the Hyphenate (Easemob) SDK's EMClient: an in-process chat service's entry point.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {

    private static final EMClient instance = new EMClient();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;
    private String currentUserNick;
    /** The nick each user of this process last set: the service's user profiles. */
    private final Map<String, String> nicks = new HashMap<>();

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Every account's password in this service is "000000".
     */
    public void login(String userName, String password, EMCallBack callback) {
        // This stub calls back at once on this thread; the SDK logs in asynchronously and calls
        // back from another thread.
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
        nicks.put(currentUser, nick);
        return true;
    }

    /**
     * The nick a user set through updateCurrentUserNick, or null: what EaseUserUtils shows for a user.
     */
    public String getNick(String username) {
        return nicks.get(username);
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
