package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.util.List;

/** Answer of ApiRequests.getHistoryMsg(): the older messages of one chat, as the pull gives them. */
public class HistroyMsgInfo extends DataModel<List<WebSocketMessage>> {
}
