/*
 * Callback contract that EventBus invokes with the event type and its payload.
 */
package com.sohu.library.common.event;

public interface EventListener {

    /**
     * 事件监听
     * @param data
     */
    void onEvent(int eventType, Object data);
}
