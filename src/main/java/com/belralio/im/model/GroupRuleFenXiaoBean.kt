package com.belralio.im.model

import android.os.Parcel
import android.os.Parcelable

/**
 * stage	发票提交类型
active	是否现在使用
id	规则ID
period	账期天数
reduce	压款是否扣除服务费
ruleRateDTOS	费率列表
 */
class GroupRuleFenXiaoBean(
    var active: Boolean = false,
    var id: String,
    var period: String = "0",
    var reduce: Boolean,
    var stage: String,
    var ruleRateDTOS: MutableList<GroupRuleFenXiaoRow>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields must be written in the same order createFromParcel reads them. The parcel stores no
     * field names, so reordering either side shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (active) 1 else 0) // Writing Boolean as Int
        dest.writeString(id)
        dest.writeString(period)
        dest.writeInt(if (reduce) 1 else 0) // Writing Boolean as Int
        dest.writeString(stage)

        // 写入列表
        dest.writeInt(ruleRateDTOS.size) // 保存列表的大小
        ruleRateDTOS.forEach {
            it.writeToParcel(dest, 0) // 递归地写入每个 GroupRuleFenXiaoRow
        }
    }

    companion object CREATOR : Parcelable.Creator<GroupRuleFenXiaoBean> {
        override fun createFromParcel(parcel: Parcel): GroupRuleFenXiaoBean {
            // Any non-zero int reads as true, matching the 1/0 written above.
            val active = parcel.readInt() != 0 // Reading Boolean as Int
            val id = parcel.readString()!!
            val period = parcel.readString()!!
            val reduce = parcel.readInt() != 0 // Reading Boolean as Int
            val stage = parcel.readString()!!
            // 读取列表
            val size = parcel.readInt() // 获取列表的大小
            // The count written before the rows sets how many rows follow; zero gives an empty
            // list.
            val ruleRateDTOS = ArrayList<GroupRuleFenXiaoRow>(size)
            for (i in 0 until size) {
                ruleRateDTOS.add(GroupRuleFenXiaoRow.createFromParcel(parcel)) // 读取每个 GroupRuleFenXiaoRow
            }
            return GroupRuleFenXiaoBean(active, id, period, reduce, stage, ruleRateDTOS)
        }

        override fun newArray(size: Int): Array<GroupRuleFenXiaoBean?> {
            return arrayOfNulls(size)
        }
    }
}
