package com.belralio.im.model;

import com.belralio.im.tools.BaseModel;

/** Answer of ApiRequests.getWebOnlineInfo(); only code and message are read. */
public class WebOnlineInfo extends BaseModel {
}
