package com.lanvino.voip.ui.main.im.chatroom.members

import com.lanvino.common.controller.contacts.local.data.PhoneNumber

class ChatRoomMembersPresenter {
    /** What the phone action sheet is opened with for a member's number. */
    data class PhoneActionsDialogParams(val contactName: String, val phoneNumber: PhoneNumber)
}
