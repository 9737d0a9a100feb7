/*
 * Wraps one room member entry, together with the screen's state and action callbacks, into an
 * object that can be invoked to draw that member's row. When invoked, it renders Member for the
 * entry and turns the screen-wide callbacks into lambdas bound to this entry. The call, message
 * and resend-invitation actions do nothing when the entry has no buddy. Remove always passes the
 * entry's participant key.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

/**
 * Captures the state and callbacks at construction, so each instance is tied to a single member
 * entry.
 */
class MemberItemContent(
    val entry: ComposeRoomMembersViewModel.MemberEntry,
    private val isPublicRoom: Boolean,
    private val searchString: String,
    private val mainViewModel: ComposeMainViewModel,
    private val currentlyExpanded: ComposeRoomMembersViewModel.MemberEntry?,
    private val isOwner: Boolean,
    private val setExpandedMemberEntry: (ComposeRoomMembersViewModel.MemberEntry?) -> Unit,
    private val call: (XmppBuddy) -> Unit,
    private val sendMessageTo: (XmppBuddy) -> Unit,
    private val remove: (XmppChatParticipantKey) -> Unit,
    private val resendInvitation: (XmppBuddy) -> Unit
  ) {

    /**
     * The icon size is read from the main view model on each composition, not captured at
     * construction.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
      // Each action lambda closes over this instance's entry, so the shared callbacks get that
      // member's buddy or participant key.
      Member(
        memberEntry = entry,
        isPublicRoom = isPublicRoom,
        searchedValue = searchString,
        iconSize = mainViewModel.iconSize,
        expandedMemberEntry = currentlyExpanded,
        isCurrentUserOwner = isOwner,
        // Remembered so the expand callback keeps its identity across recompositions
        setExpandedMemberEntry = remember(setExpandedMemberEntry) {
          { member: ComposeRoomMembersViewModel.MemberEntry? -> setExpandedMemberEntry(member) }
        },
        call = { entry.xmppBuddy?.let { call(it) } },
        message = { entry.xmppBuddy?.let { sendMessageTo(it) } },
        remove = { remove(entry.xmppChatParticipantKey) },
        resendInvitation = { entry.xmppBuddy?.let { resendInvitation(it) } }
      )
    }
  }
