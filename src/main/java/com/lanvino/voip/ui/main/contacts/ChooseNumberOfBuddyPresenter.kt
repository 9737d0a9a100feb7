package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.controller.contacts.buddy.XmppBuddy

class ChooseNumberOfBuddyPresenter {
    companion object {
        /** The buddy's phone numbers from its card, blank ones left out. */
        fun getNumbers(buddy: XmppBuddy): List<String> = buddy.vCard.phoneList.orEmpty().filter { it.isNotBlank() }
    }
}
