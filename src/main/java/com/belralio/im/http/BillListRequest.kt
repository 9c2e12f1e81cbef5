package com.belralio.im.http

/**
 * 账单列表接口参数
 */
data class BillListRequest(
    var billType: Int = 0,//账单类型
    var page: Int = 1,//页码
    var size: Int = 15,//显示数量
    var startTime: Long = 0,//开始时间
    var endTime: Long = 0,//结束时间
)
