package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.util.List;

/** Answer of ApiRequests.getMasterAndManagers(). Uids of the owner and the managers. */
public class GroupManagersInfo extends DataModel<List<Long>> {
}
