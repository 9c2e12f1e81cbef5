package com.belralio.im.model;

import com.belralio.im.tools.BaseModel;

/** Answer of ApiRequests.robEnvelope(); only code and message are read. */
public class RobEnvelopeInfo extends BaseModel {
}
