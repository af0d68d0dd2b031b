// Stand-in for EaseUI's EaseUserUtils: the user profile of a chat user.
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

    /** The user with the nick the chat service knows for them (the username if none). */
    public static EaseUser getUserInfo(String username) {
        EaseUser user = new EaseUser(username);
        user.setNick(EMClient.getInstance().getNick(username));
        return user;
    }
}
