/*
 * Immutable EventBus event: subscribers switch on eventCode and cast data to the type they expect.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * EventBus 事件：事件码和携带的数据
 */
public class EventCenter<T> {
    public final int eventCode;
    public final T data;

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }
}
