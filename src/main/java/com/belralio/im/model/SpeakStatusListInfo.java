package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.util.List;

/** Answer of ApiRequests.getSpeakStatusList(). Ids of the groups where the user may not speak. */
public class SpeakStatusListInfo extends DataModel<List<String>> {
}
