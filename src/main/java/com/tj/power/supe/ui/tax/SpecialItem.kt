/*
 * A Parcelable deduction row, so whole lists can travel in Intent extras; the check flag (as 1 or
 * 0), name and account are written in that order and the Parcel constructor must read them back in
 * the same order, with a null name becoming empty.
 */
package com.tj.power.supe.ui.tax

import android.os.Parcel
import android.os.Parcelable

class SpecialItem(var isCheck: Boolean, var name: String, var account: Int) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt() == 1, parcel.readString() ?: "", parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isCheck) 1 else 0)
        parcel.writeString(name)
        parcel.writeInt(account)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SpecialItem> {
        override fun createFromParcel(parcel: Parcel) = SpecialItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<SpecialItem>(size)
    }
}
