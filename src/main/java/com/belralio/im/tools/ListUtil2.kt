/*
 * Splits a batch of WebSocket messages into per-conversation buckets, keyed by group id in one
 * helper and by the sender's uid in the other.
 */
package com.belralio.im.tools

import com.belralio.im.model.WebSocketMessage

class ListUtil2 {
    companion object{
        fun groupMap(list: List<WebSocketMessage>): Map<Long, List<WebSocketMessage>> {
            // groupBy keeps keys in the order they first appear, and each bucket keeps the
            // messages in their original order.
            val groups: Map<Long, List<WebSocketMessage>> = list.groupBy {
                it.groupId
            }
            groups.entries.sortedBy {
                it.value.size
            }
            return groups
        }

        fun frinedMap(list: List<WebSocketMessage>): Map<Long, List<WebSocketMessage>> {
            val friends: Map<Long, List<WebSocketMessage>> = list.groupBy {
                it.body.fromUid
            }
            friends.entries.sortedBy {
                it.value.size
            }
            return friends

        }
    }
}
