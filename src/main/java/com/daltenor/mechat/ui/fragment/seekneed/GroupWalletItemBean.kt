/*
 * Holds one wallet row of six display strings and makes it Parcelable by hand, so it can travel in
 * a Bundle or Intent.
 */
package com.daltenor.mechat.ui.fragment.seekneed

import android.os.Parcel
import android.os.Parcelable

data class GroupWalletItemBean (
    val id : String,
    val icon : String,
    val name : String,
    val createTime : String,
    val priceStr : String,
    val status : String
):Parcelable {
    override fun describeContents(): Int {
       return  0
    }

    /**
     * Writes the six fields as strings in declaration order; createFromParcel reads them back
     * positionally, so both orders must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(icon)
        parcel.writeString(name)
        parcel.writeString(createTime)
        parcel.writeString(priceStr)
        parcel.writeString(status)

    }

    companion object CREATOR : Parcelable.Creator<GroupWalletItemBean> {
        /**
         * Each readString fills the next constructor argument, from id through status, matching
         * the write order.
         */
        override fun createFromParcel(parcel: Parcel): GroupWalletItemBean {
            return GroupWalletItemBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GroupWalletItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
