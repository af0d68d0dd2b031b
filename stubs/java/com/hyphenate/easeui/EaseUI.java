// Stand-in for EaseUI's EaseUI: holds the app's user profile provider, which EaseUserUtils asks first.
package com.hyphenate.easeui;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {

    private static final EaseUI instance = new EaseUI();
    private EaseUserProfileProvider userProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    /** The app's profile of a chat user, or null when it knows none. */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }
}
