/*
 * Holds a string obj with its integer width and height.
 */
package com.belralio.im.http

data class AddExpressWithObjAndWhBean(
    val obj: String,
    val width:Int,
    val height:Int
)
