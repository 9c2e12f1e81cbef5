/*
 * Two-string rate entry for one grade, written to a Parcel as gradeNo and then rate.
 */
package com.belralio.im.model

import android.os.Parcel
import android.os.Parcelable

class GroupRuleJiChaRowBean(
    val gradeNo: String,
    var rate: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gradeNo)
        dest.writeString(rate)
    }

    companion object CREATOR : Parcelable.Creator<GroupRuleJiChaRowBean> {
        override fun createFromParcel(parcel: Parcel): GroupRuleJiChaRowBean {
            // The reads fill gradeNo and rate in argument order. After reading, rate stays mutable
            // but gradeNo does not.
            return GroupRuleJiChaRowBean(
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<GroupRuleJiChaRowBean?> {
            return arrayOfNulls(size)
        }
    }
}
