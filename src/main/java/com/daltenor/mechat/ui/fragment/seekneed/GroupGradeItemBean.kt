/*
 * Holds one grade option as two strings: a display name and its id.
 */
package com.daltenor.mechat.ui.fragment.seekneed

data class GroupGradeItemBean (
        val name : String,
        val id :String
)
