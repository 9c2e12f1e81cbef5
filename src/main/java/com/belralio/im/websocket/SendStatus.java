package com.belralio.im.websocket;

/**
 * Delivery state of a message. Reordering the constants changes their ordinal values.
 */
public enum SendStatus {

    SEND_ING,   // 消息正在发送
    SEND_SUCCESS,   // 消息发送成功
    SEND_FAILURE,   // 消息发送失败
    SEND_WITHDRAW,   // 消息撤回


}
