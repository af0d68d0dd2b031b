// Stand-in for the Hyphenate (Easemob) SDK's EMCmdMessageBody: a command message's action, never shown or stored.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
