package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/** Answer of ApiRequests.getGroupGradeRule(). */
public class GroupRuleInfo extends DataModel<GroupRuleInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }
        public void setRecords(List<RecordsBean> records) { this.records = records; }

        /** Every field of the rule is kept, so it can be read again as the bean of its ruleType. */
        public static class RecordsBean extends HashMap<String, Object> {
            public String getRuleType() { return String.valueOf(get("ruleType")); }
        }
    }
}
