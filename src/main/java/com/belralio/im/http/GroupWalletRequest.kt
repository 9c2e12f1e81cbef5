/*
 * A start and end bound, both strings that default to "0".
 */
package com.belralio.im.http

data class GroupWalletRequest(
    var start: String = "0",
    var end: String = "0"
)
