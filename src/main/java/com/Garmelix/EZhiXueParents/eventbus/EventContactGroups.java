/*
 * EventBus message carrying the selected contact groups. It keeps the list it was given, so later
 * changes to that list show through.
 */
package com.Garmelix.EZhiXueParents.eventbus;

import com.Garmelix.EZhiXueParents.bean.ContactGroup;

import java.util.List;

/**
 * 选择联系人完成的事件，带回各组及其选中的成员
 */
public class EventContactGroups {
    private List<ContactGroup> contactGroups;

    public EventContactGroups(List<ContactGroup> contactGroups) {
        this.contactGroups = contactGroups;
    }

    public List<ContactGroup> getContactGroups() {
        return contactGroups;
    }
}
