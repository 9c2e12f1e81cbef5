/*
 * Holds a help-and-feedback list entry (numeric id and title) and sends it through Android
 * Parcels. The nested creator rebuilds each instance by reading back exactly what writeToParcel
 * wrote.
 */
package com.belralio.im.model

import android.os.Parcel
import android.os.Parcelable

data class HelpAndFeedListItemBean(val id: Int, val title: String) : Parcelable {

    class Creator : android.os.Parcelable.Creator<HelpAndFeedListItemBean> {
        /**
         * Reads the id and then the title, the same order writeToParcel uses. A null title in the
         * parcel throws here.
         */
        override fun createFromParcel(parcel: Parcel): HelpAndFeedListItemBean? {
            return HelpAndFeedListItemBean(
                parcel.readInt(),
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<HelpAndFeedListItemBean?>? {
            return size.let { arrayOfNulls(it) }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
