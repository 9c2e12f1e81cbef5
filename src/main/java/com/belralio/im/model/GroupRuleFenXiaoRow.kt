/*
 * Carries one grade's title, number and list of rate entries through a Parcel. writeToParcel
 * writes the two strings, then the list size, then each GroupRuleFenXiaoRowBean in list order.
 * createFromParcel reads them back in that same order, so a change on one side must be matched on
 * the other.
 */
package com.belralio.im.model

import android.os.Parcel
import android.os.Parcelable

class GroupRuleFenXiaoRow(
    var gradeTitle: String,
    var gradeNo: String,
    var ruleRates: MutableList<GroupRuleFenXiaoRowBean>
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
            it.writeToParcel(dest, 0) // 递归地写入每个 GroupRuleFenXiaoRowBean
        }
    }

    companion object CREATOR : Parcelable.Creator<GroupRuleFenXiaoRow> {
        override fun createFromParcel(parcel: Parcel): GroupRuleFenXiaoRow {
            val gradeTitle = parcel.readString()!!
            val gradeNo = parcel.readString()!!
            // 读取列表
            val size = parcel.readInt() // 获取列表的大小
            val ruleRates = ArrayList<GroupRuleFenXiaoRowBean>(size)
            // The size read first sets how many entries follow. For example, a size of 2 reads two
            // entries of three strings each, and a size of 0 gives an empty list.
            for (i in 0 until size) {
                ruleRates.add(GroupRuleFenXiaoRowBean.createFromParcel(parcel)) // 读取每个 GroupRuleFenXiaoRowBean
            }
            return GroupRuleFenXiaoRow(gradeTitle, gradeNo, ruleRates)
        }

        override fun newArray(size: Int): Array<GroupRuleFenXiaoRow?> {
            return arrayOfNulls(size)
        }
    }
}
