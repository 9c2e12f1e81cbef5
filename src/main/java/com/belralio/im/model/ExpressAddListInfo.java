package com.belralio.im.model;

import com.belralio.im.tools.BaseModel;

/** Answer of ApiRequests.addExpressList(); only code and message are read. */
public class ExpressAddListInfo extends BaseModel {
}
