package com.belralio.im.model;

import com.belralio.im.tools.BaseModel;

/** Answer of ApiRequests.getTransferDetail(); only code and message are read. */
public class TransferInfo extends BaseModel {
}
