/*
 * Holds a watched-list entry with a type, a nullable logo and a focuId.
 */
package com.daltenor.mechat.ui.fragment.seekneed

data class MainSeekWatchListItemBean (
        val type :String,
        val logo:String?,
        val name :String,
        val url:String,
        val focuId :String,
        val appId:String
)
