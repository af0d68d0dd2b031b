// Stand-in for the Hyphenate (Easemob) SDK's group manager: the in-process service keeps groups in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private int ids;

    /**
     * Groups live in memory in this service, so there is nothing to load from storage.
     */
    public void loadAllGroups() {
    }

    /**
     * Creates a group owned by the current user, who is also its first member.
     */
    public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason) {
        String owner = EMClient.getInstance().getCurrentUser();
        List<String> members = new ArrayList<>();
        members.add(owner);
        for (String member : allMembers) {
            if (!members.contains(member)) {
                members.add(member);
            }
        }
        EMGroup group = new EMGroup("g" + (++ids), groupName, desc, owner, members);
        groups.put(group.getGroupId(), group);
        return group;
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** The groups the current user belongs to. */
    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> mine = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.getMembers().contains(EMClient.getInstance().getCurrentUser())) {
                mine.add(group);
            }
        }
        return mine;
    }
}
