/*
 * Describes one rule, with an active flag, id, period, stage and a list of GroupRuleJiChaRow
 * grades, and moves it through a Parcel. writeToParcel writes the fields in a fixed order and then
 * nests each row, and each row nests its own rate entries. createFromParcel must read the stream
 * in exactly that order. It has no reduce field, unlike GroupRuleFenXiaoBean, so the two parcel
 * layouts are not interchangeable.
 */
package com.belralio.im.model

import android.os.Parcel
import android.os.Parcelable

/**
 * stage	发票提交类型
active	是否现在使用
id	规则ID
period	账期天数
ruleRateDTOS	纪查费率列表
 */
class GroupRuleJiChaBean(
    var active: Boolean = false,
    var id: String,
    var period: String = "0",
    var stage: String,
    var ruleRateDTOS: MutableList<GroupRuleJiChaRow>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // active is written as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (active) 1 else 0) // Writing Boolean as Int
        dest.writeString(id)
        dest.writeString(period)
        dest.writeString(stage)
        // 写入列表
        dest.writeInt(ruleRateDTOS.size) // 保存列表的大小
        ruleRateDTOS.forEach {
            it.writeToParcel(dest, 0) // 递归地写入每个 GroupRuleJiChaRow
        }
    }

    companion object CREATOR : Parcelable.Creator<GroupRuleJiChaBean> {
        override fun createFromParcel(parcel: Parcel): GroupRuleJiChaBean {
            val active = parcel.readInt() != 0 // Reading Boolean as Int
            val id = parcel.readString()!!
            val period = parcel.readString()!!
            val stage = parcel.readString()!!
            // 读取列表
            val size = parcel.readInt() // 获取列表的大小
            val ruleRateDTOS = ArrayList<GroupRuleJiChaRow>(size)
            for (i in 0 until size) {
                ruleRateDTOS.add(GroupRuleJiChaRow.createFromParcel(parcel)) // 读取每个 GroupRuleJiChaRow
            }
            return GroupRuleJiChaBean(active, id, period, stage, ruleRateDTOS)
        }

        override fun newArray(size: Int): Array<GroupRuleJiChaBean?> {
            return arrayOfNulls(size)
        }
    }
}
