// Stand-in for the Hyphenate (Easemob) SDK's chat manager: the in-process service keeps conversations in memory.
package com.hyphenate.chat;

public class EMChatManager {

    /**
     * Conversations live in memory in this service, so there is nothing to load from storage.
     */
    public void loadAllConversations() {
    }
}
