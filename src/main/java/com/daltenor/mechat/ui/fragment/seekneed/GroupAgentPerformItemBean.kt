/*
 * Holds one agent performance row as three display strings: name, money and time.
 */
package com.daltenor.mechat.ui.fragment.seekneed

data class GroupAgentPerformItemBean (
         val name :String,
       val money :String,
         val time :String
)
