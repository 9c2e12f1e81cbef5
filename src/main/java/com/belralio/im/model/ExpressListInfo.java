package com.belralio.im.model;

import com.belralio.im.tools.BaseModel;

/** Answer of ApiRequests.getExpressList(); only code and message are read. */
public class ExpressListInfo extends BaseModel {
}
