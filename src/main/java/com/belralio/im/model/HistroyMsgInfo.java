package com.belralio.im.model;

import com.belralio.im.tools.BaseModel;

/** Answer of ApiRequests.getHistoryMsg(); only code and message are read. */
public class HistroyMsgInfo extends BaseModel {
}
