/*
 * Makes a type and path string pair Parcelable by writing both fields and reading them back in the
 * same order.
 */
package com.daltenor.mechat.ui.activity

import android.os.Parcel
import android.os.Parcelable

class ShareMutableBean(val type: String, val path: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Android framework can find it when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ShareMutableBean> {
        override fun createFromParcel(parcel: Parcel): ShareMutableBean {
            // Reads type first and then path, matching writeToParcel; a null string in the parcel
            // throws here.
            return ShareMutableBean(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ShareMutableBean?> {
            return arrayOfNulls(size)
        }
    }

}
