/*
 * Holds a seek-list entry; isWatch is var and can be toggled in place.
 */
package com.daltenor.mechat.ui.fragment.seekneed

data class MainSeekListItemBean(
        var isWatch: Boolean,
        val logo:String?,
        val name: String,
        val url: String,
        val appId:String
)
