/*
 * Declares the contract that an add-members host implements. The host keeps a search string and a
 * list of selected buddies and can set, toggle or clear that list. It also reports which buddies
 * are already members and whether SIP is included. Two extension properties show the getters as
 * read-only values.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy

/** The property form the screens read. */
val ComposeAddMembersInterface.searchedForValue: String get() = getSearchedForValue()
/**
 * Calls the getter on every read, so it always reflects the host's current list and keeps no copy
 * of its own.
 */
val ComposeAddMembersInterface.listOfSelectedBuddies: List<Buddy> get() = getListOfSelectedBuddies()

interface ComposeAddMembersInterface {
    fun addNewListToSelectedBuddies(newList: List<Buddy>)

    fun alreadyMembers(): List<XmppBuddy>

    fun clearListOfSelectedBuddies()

    fun getListOfSelectedBuddies(): List<Buddy>

    fun getSearchedForValue(): String

    fun includeSip(): Boolean

    fun selectOrUnselectBuddy(buddy: Buddy)

    fun setListOfSelectedBuddies(newList: List<Buddy>)

    fun setSearchedFor(searchedFor: String)
}
