package com.lanvino.common.controller.contacts.buddy

import android.graphics.Bitmap
import com.lanvino.common.controller.im.XmppChatParticipantKey

/** A contact of an XMPP account's roster. */
class XmppBuddy(
    val key: XmppChatParticipantKey,
    private val formattedNames: FormattedNames,
    private val presence: Presence,
    val vCard: VCard,
) : Buddy() {
    /** The contact's card: picture and phone numbers. */
    class VCard(val rawAvatar: ByteArray?, val phoneList: List<String>?)

    val avatarIcon: Bitmap? get() = vCard.rawAvatar?.let { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) }

    override fun getChatParticipantKey() = key
    override fun getFormattedNames() = formattedNames
    override fun getPresence() = presence
}
