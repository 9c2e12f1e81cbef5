/*
 * Single rate entry of three strings, written to a Parcel as idx, gradeNo, rate and read back by
 * CREATOR in that order.
 */
package com.belralio.im.model

import android.os.Parcel
import android.os.Parcelable

class GroupRuleFenXiaoRowBean(
    val idx: String,
    val gradeNo: String,
    var rate: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(idx)
        dest.writeString(gradeNo)
        dest.writeString(rate)

    }

    companion object CREATOR : Parcelable.Creator<GroupRuleFenXiaoRowBean> {
        override fun createFromParcel(parcel: Parcel): GroupRuleFenXiaoRowBean {
            // Arguments are evaluated left to right, so the three reads fill idx, gradeNo and rate
            // in turn. Each !! throws if the stored string is null.
            return GroupRuleFenXiaoRowBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<GroupRuleFenXiaoRowBean?> {
            return arrayOfNulls(size)
        }
    }
}
