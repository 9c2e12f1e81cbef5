package com.belralio.im.http

/**
 * 会话、群业绩详情列表 参数
 */
data class GroupAgentPerformRequest(
    var dateFlag: Int = 1,//筛选
    var start: String = "0",//时间范围开始
    var end: String = "0"//时间范围结束
)
