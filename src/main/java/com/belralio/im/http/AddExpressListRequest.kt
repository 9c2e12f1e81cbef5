package com.belralio.im.http

//请求的参数
data class AddExpressListRequest(
    val favorites: List<AddExpressListRequestBean>,
)
