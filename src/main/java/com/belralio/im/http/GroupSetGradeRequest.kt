/*
 * Carries a single required grade number, with no default value.
 */
package com.belralio.im.http

data class GroupSetGradeRequest(
    var gradeNo:String,
)
