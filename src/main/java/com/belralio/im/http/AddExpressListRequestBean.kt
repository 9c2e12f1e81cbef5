/*
 * Holds one content string plus its integer width and height.
 */
package com.belralio.im.http

data class AddExpressListRequestBean(
    val content: String,
    val width: Int,//宽
    val height:Int//高
)
