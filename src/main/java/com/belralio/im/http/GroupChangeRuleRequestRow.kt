/*
 * One grade's rate-list row; as a plain class, equality is by reference.
 */
package com.belralio.im.http

class GroupChangeRuleRequestRow(
    var gradeNo: String,
    var idx: String = "0",
    var rate: String = ""
)
