package com.belralio.im.model;

import com.belralio.im.tools.BaseModel;

/** Answer of the endpoints that return only code and message. */
public class JustCodeAndMsgInfo extends BaseModel {
}
