/*
 * Immutable event holding an int type and an optional payload; the one-argument constructor leaves
 * data null.
 */
package com.Garmelix.EZhiXueParents.base;

/**
 * EventBus 事件，按 type 区分；data 为事件所指的对象（如 100 已读事件的消息 id）
 */
public class EventEntity {
    private int type;
    private Object data;

    public EventEntity(int type) {
        this.type = type;
    }

    public EventEntity(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
