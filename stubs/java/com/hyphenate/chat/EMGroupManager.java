// Stand-in for the Hyphenate (Easemob) SDK's group manager: the in-process service keeps groups in memory.
package com.hyphenate.chat;

public class EMGroupManager {

    /**
     * Groups live in memory in this service, so there is nothing to load from storage.
     */
    public void loadAllGroups() {
    }
}
