package com.belralio.im.model;

import com.belralio.im.tools.BaseModel;

/** Answer of ApiRequests.bindIMForUser(); only code and message are read. */
public class XinYueBinfInfo extends BaseModel {
}
