package com.Garmelix.EZhiXueParents.base;

/**
 * EventBus 事件，按 type 区分
 */
public class EventEntity {
    private int type;

    public EventEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
