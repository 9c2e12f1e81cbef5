/*
 * Declares a fluent builder for ChatMessage: each setter returns a Builder so calls can be
 * chained, and build() yields the message assembled from the values set.
 */
package com.belralio.im.tools;

import com.belralio.im.websocket.ChatMessage;

import java.util.List;

public interface Builder {
    Builder setAc(int msgAc);

    Builder setGroupId(long groupId);

    Builder setList(List<Long> toUserList);

    Builder setLocalMsgId(long localMsgId);

    Builder setMsgContent(String content);

    Builder setMsgType(int msgType);

    Builder setReceiveUid(long receiveUid);

    Builder isSend(boolean send);

    Builder setUrl(String url);

    Builder isEncode(boolean encode);

    ChatMessage build();
}
