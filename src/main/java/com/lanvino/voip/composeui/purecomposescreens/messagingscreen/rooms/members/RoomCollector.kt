/*
 * Collects chat room updates into the members view model. For each non-null room, it publishes
 * ownership and the current room, then rebuilds the member entries and sets a Success UI state.
 * Group chats list only members, while other rooms list members followed by owners. A null
 * emission leaves the earlier state as it was.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.voip.composeui.accessories.StateFlowGenericSignal

import kotlinx.coroutines.flow.FlowCollector

class RoomCollector(private val viewModel: ComposeRoomMembersViewModel): FlowCollector<ChatRoom?> {

    override suspend fun emit(value: ChatRoom?) {
      val room: ChatRoom = value ?: return
      val isOwner = room.isUserOwner()

      with(viewModel) {
        // Ownership and room are emitted before the list is rebuilt, so observers get them ahead
        // of the Success state.
        _isUserOwner.emit(isOwner)
        _currentRoom.emit(room)
        val currentList = room.members.list
        if (room.isGroupChat) {
          listOfMembers =  mapToMemberEntry(
            list = currentList,
            chatRoom = room,
          )
          // A fresh signal object is created on each emission.
          setUiState(
            ComposeRoomMembersViewModel.ComposeUiStates.Success(
              members = listOfMembers,
              isPublic = room.publicRoom,
              genericSignal = StateFlowGenericSignal()
            )
          )
        } else {
          // For example, members [A] and owners [B] give entries mapped from [A, B], in that
          // order.
          listOfMembers = mapToMemberEntry(
            list = currentList + room.owners.list,
            chatRoom = room,
          )
          setUiState(
            ComposeRoomMembersViewModel.ComposeUiStates.Success(
              members = listOfMembers,
              isPublic = room.publicRoom,
              genericSignal = StateFlowGenericSignal()
            )
          )
        }
      }
    }
  }
