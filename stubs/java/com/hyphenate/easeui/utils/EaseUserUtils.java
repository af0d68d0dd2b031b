// Stand-in for EaseUI's EaseUserUtils: the user profile of a chat user.
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

    /** The app's profile of the user; else the nick the chat service knows for them (the username if none). */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(username);
        if (user == null) {
            user = new EaseUser(username);
            user.setNick(EMClient.getInstance().getNick(username));
        }
        return user;
    }
}
