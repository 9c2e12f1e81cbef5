/*
 * Carries one grade's title, number and GroupRuleJiChaRowBean rate entries through a Parcel,
 * nested inside GroupRuleJiChaBean. The write order is title, number, list size, then each entry's
 * gradeNo and rate. createFromParcel reads in that same order.
 */
package com.belralio.im.model

import android.os.Parcel
import android.os.Parcelable

class GroupRuleJiChaRow(
    var gradeTitle: String,
    var gradeNo: String,
    var ruleRates: MutableList<GroupRuleJiChaRowBean>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gradeTitle)
        dest.writeString(gradeNo)
        // 写入列表
        dest.writeInt(ruleRates.size) // 保存列表的大小
        ruleRates.forEach {
            it.writeToParcel(dest, 0) // 递归地写入每个 GroupRuleJiChaRowBean
        }
    }

    companion object CREATOR : Parcelable.Creator<GroupRuleJiChaRow> {
        override fun createFromParcel(parcel: Parcel): GroupRuleJiChaRow {
            val gradeTitle = parcel.readString()!!
            val gradeNo = parcel.readString()!!
            // 读取列表
            val size = parcel.readInt() // 获取列表的大小
            // With a size of 3 the loop reads three entries of two strings each, and a size of 0
            // gives an empty list.
            val ruleRates = ArrayList<GroupRuleJiChaRowBean>(size)
            for (i in 0 until size) {
                ruleRates.add(GroupRuleJiChaRowBean.createFromParcel(parcel)) // 读取每个 GroupRuleJiChaRowBean
            }
            return GroupRuleJiChaRow(gradeTitle, gradeNo, ruleRates)
        }

        override fun newArray(size: Int): Array<GroupRuleJiChaRow?> {
            return arrayOfNulls(size)
        }
    }
}
