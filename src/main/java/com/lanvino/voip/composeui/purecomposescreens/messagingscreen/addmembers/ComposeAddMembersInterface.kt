package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy

/** The property form the screens read. */
val ComposeAddMembersInterface.searchedForValue: String get() = getSearchedForValue()
val ComposeAddMembersInterface.listOfSelectedBuddiesAsStateFlow: List<Buddy> get() = getListOfSelectedBuddiesAsStateFlow()

public interface ComposeAddMembersInterface {
    public abstract fun addNewListToSelectedBuddies(newList: List<Buddy>)

    public abstract fun alreadyMembers(): List<XmppBuddy>

    public abstract fun clearListOfSelectedBuddies()

    public abstract fun getListOfSelectedBuddiesAsStateFlow(): List<Buddy>

    public abstract fun getSearchedForValue(): String

    public abstract fun includeSip(): Boolean

    public abstract fun selectOrUnselectBuddy(buddy: Buddy)

    public abstract fun setListOfSelectedBuddies(newList: List<Buddy>)

    public abstract fun setSearchedFor(searchedFor: String)
}
