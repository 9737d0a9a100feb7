/*
 * Carries a phone number between Android components as a Parcelable, written and read in the same
 * order: type name, id, number.
 */
package com.lanvino.common.controller.contacts.local.data

import android.os.Parcel
import android.os.Parcelable

/** A contact's phone number: its kind, its id in the contact, and the number. */
class PhoneNumber(val mainType: MainType, val id: Int, val number: String) : Parcelable {
    enum class MainType { PHONE_NUMBER }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mainType.name)
        dest.writeInt(id)
        dest.writeString(number)
    }

    /**
     * The reads must follow writeToParcel's order. A name not in MainType makes valueOf throw, and
     * a null string fails the !! check.
     */
    companion object CREATOR : Parcelable.Creator<PhoneNumber> {
        override fun createFromParcel(source: Parcel) =
            PhoneNumber(MainType.valueOf(source.readString()!!), source.readInt(), source.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<PhoneNumber>(size)
    }
}
