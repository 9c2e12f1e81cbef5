/*
 * Holds a member row with its current grade; gradeName is var and may be null.
 */
package com.daltenor.mechat.ui.fragment.seekneed

data class GroupSetGradeItemBean(
        val id :String,
        val head:String,
        val name :String,
        var gradeName:String?,
        val gradeId:String?
)
