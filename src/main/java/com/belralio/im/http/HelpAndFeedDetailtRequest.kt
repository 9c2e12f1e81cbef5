/*
 * Identifies one help and feedback entry by its integer id.
 */
package com.belralio.im.http

data class HelpAndFeedDetailtRequest(
    val id:Int
)
