/*
 * Holds three mutable rule strings, each defaulting to empty.
 */
package com.belralio.im.http

/**
 * 群加入方式
 */
class GroupAddRuleRequest(
    var groupId: String ="",//群id
    var ruleType: String ="",//加入方式
    var stage: String = "",
) {
    /**
     * Restores each field to its empty default.
     */
    fun clear() {
        groupId = ""
        ruleType = ""
        stage = ""
    }
}
