package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy

public interface ComposeAddMembersInterface {
    public abstract fun addNewListToSelectedBuddies(newList: List<Buddy>)

    /**
     * The result is nullable, so callers must handle null as well as an empty list.
     */
    public abstract fun alreadyMembers(): List<XmppBuddy>?

    public abstract fun clearListOfSelectedBuddies()

    /**
     * The list elements are nullable Buddy values, so each entry needs a null check.
     */
    public abstract fun getListOfSelectedBuddiesAsStateFlow(): MutableList<Buddy?>

    public abstract fun getSearchedForValue(): String?

    public abstract fun includeSip(): Boolean

    public abstract fun selectOrUnselectBuddy(buddy: Buddy)

    public abstract fun setListOfSelectedBuddies(newList: List<Buddy>)

    public abstract fun setSearchedFor(searchedFor: String)
}
