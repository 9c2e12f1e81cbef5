package com.belralio.im.model;

import com.belralio.im.tools.BaseModel;

/** Answer of ApiRequests.addExpress(); only code and message are read. */
public class ExpressAddInfo extends BaseModel {
}
