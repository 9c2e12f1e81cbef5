/*
 * Plain holder for a shared-order message: sender and order details as strings, plus a list of
 * key/value bet parameters held by the nested class.
 */
package com.belralio.im.model

class ShareOrderMsgBean(val nickName:String,
        val title:String,
        val shareUid:String,
        val subTitle:String,
        val endDate:String,
        val orderNum:String,
        val orderId:String,
        val data:String,
        val betParams:List<ShareOrderbetParamsBean>,
        val appName:String,
        val appLogo:String) {

        class ShareOrderbetParamsBean(val key:String,val value:String)
}
