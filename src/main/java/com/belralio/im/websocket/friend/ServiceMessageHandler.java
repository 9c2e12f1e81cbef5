package com.belralio.im.websocket.friend;

import android.os.Messenger;

import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.PullMessage;
import com.belralio.im.model.WebSocketMessage;
import com.belralio.im.tools.ListUtil2;
import com.belralio.im.websocket.SignalService;

import java.util.List;
import java.util.Map;

/**
 * Stores pulled service messages (type 5) as friend messages of their sender; their type 5 rows
 * give the next service pull its version.
 */
public class ServiceMessageHandler {

    public static void handleServiceMessages(SignalService service, Messenger messenger, String userId, long localType5Id,
                                             PullMessage message, List<Long> serviceIds, Map<Long, List<FriendMessage>> conversationMap) {
        List<WebSocketMessage> list = message.getService_msg();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Map.Entry<Long, List<WebSocketMessage>> entry : ListUtil2.Companion.frinedMap(list).entrySet()) {
            serviceIds.add(entry.getKey());
            FriendMessageHandler.processMessageBatches(service, messenger, userId, entry.getValue(), entry.getKey(), entry.getValue().size());
        }
    }
}
