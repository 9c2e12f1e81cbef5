/*
 * Holds one group change rule's flags and text fields, with its rate rows starting empty.
 */
package com.belralio.im.http

data class GroupChangeRuleRequest(
    var active: Boolean,
    var groupNo: String,
    var id: String,
    var period: String,
    var reduce: Boolean,
    var ruleName: String,
    var ruleType: String,
    var stage: String,
    var rateList: MutableList<GroupChangeRuleRequestRow> = mutableListOf()
)
