/*
 * ComposeResult writes its type's enum name and then the nested PickedBuddies, which writes its
 * buddy list; reading follows the same order.
 */
package com.lanvino.voip.composeui

import android.os.Parcel
import android.os.Parcelable
import com.lanvino.common.controller.contacts.buddy.Buddy

/** What a compose screen hands back to a native screen under the "ComposeResult" key. */
enum class ResultFromComposeType { JOIN_CONVERSATION_1_ON_1, FORWARD_SINGLE_MESSAGE_TO, FORWARD_MESSAGES_TO }

class PickedBuddies(val buddies: List<Buddy>) : Parcelable {
    override fun describeContents() = 0
    /**
     * writeList writes each buddy as a parcel value, and readList needs Buddy's class loader to
     * rebuild them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeList(buddies)

    companion object CREATOR : Parcelable.Creator<PickedBuddies> {
        override fun createFromParcel(source: Parcel): PickedBuddies {
            val list = ArrayList<Buddy>()
            source.readList(list, Buddy::class.java.classLoader)
            return PickedBuddies(list)
        }
        override fun newArray(size: Int) = arrayOfNulls<PickedBuddies>(size)
    }
}

class ComposeResult(val type: ResultFromComposeType, val pickedBuddies: PickedBuddies) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The name rather than the ordinal is stored, so valueOf on the reading side must find a
        // constant with that exact name.
        dest.writeString(type.name)
        dest.writeParcelable(pickedBuddies, flags)
    }

    companion object CREATOR : Parcelable.Creator<ComposeResult> {
        /**
         * Fields are read in the order they were written; the !! turns a missing string or
         * parcelable into a NullPointerException.
         */
        override fun createFromParcel(source: Parcel) = ComposeResult(
            ResultFromComposeType.valueOf(source.readString()!!),
            source.readParcelable(PickedBuddies::class.java.classLoader)!!
        )
        override fun newArray(size: Int) = arrayOfNulls<ComposeResult>(size)
    }
}
