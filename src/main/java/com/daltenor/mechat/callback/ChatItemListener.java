/*
 * Callback contract that chat message rows use to report user actions: taps on the message, on a
 * view inside it, on the avatar, on resend and on status, plus long presses. Each call passes the
 * row's ChatViewHolder and its IMMessage.
 */
package com.daltenor.mechat.callback;

import android.view.View;

import com.belralio.im.IMMessage;
import com.daltenor.mechat.ui.holder.ChatViewHolder;

/**
 * Desc: 聊天消息项对应的点击事件的响应回调
 */

public interface ChatItemListener {
    void onMessageClick(ChatViewHolder holder, IMMessage message);

    void onMessageClickAt(ChatViewHolder holder, IMMessage message,int pos);

    /**
     * The extra view argument tells the listener which child view inside the message row was
     * clicked.
     */
    void onMessageViewClick(ChatViewHolder holder, IMMessage message, View view);

    void onMessageLongClick(ChatViewHolder holder, IMMessage message);

    void onAvatarClick(ChatViewHolder holder, IMMessage message);

    void onResendClick(ChatViewHolder holder, IMMessage message);

    void onStatusClick(ChatViewHolder holder, IMMessage message);

}
