/*
 * Group charge settings; amounts are strings defaulting to "0", and every fee switch starts off.
 */
package com.belralio.im.http

data class GroupChargeSetRequest(
    var open: Boolean = false,//是否开启群收费
    var groupManageFee: Boolean = false,//群内成员管理费
    var groupAgentFee: Boolean = false,//群代理运营费
    var fistInFee: String = "0",//首次入群费用
    var feeCycleType: Int = 0,//周期费用类型
    var cycleFee: String = "0",//每周期费用
    var groupId: String = "0",
)
