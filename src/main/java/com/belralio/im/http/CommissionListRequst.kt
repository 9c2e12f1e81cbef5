package com.belralio.im.http

/**
 * 返佣列表请求
 */
data class CommissionListRequst(
    var page: Int = 1,//页码
    var size: Int = 15,//每页数量
    var groupId: String = "0"//群id
)
