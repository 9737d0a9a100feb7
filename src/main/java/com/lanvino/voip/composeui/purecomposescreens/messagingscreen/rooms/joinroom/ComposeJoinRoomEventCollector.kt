/*
 * Passes events from the join-room view model on to the main view model. The FlowCollector maps
 * each JoinRoomEvents case to one main-view-model event: a back press goes through sendNewEvent,
 * and navigation and toasts go through sendNewEventToHolder. Three suspend helpers put events on
 * the join-room view model's eventChannel. Each send suspends until the channel accepts the event.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import kotlinx.coroutines.flow.FlowCollector

internal fun ComposeJoinRoomEventCollector(mainViewModel: ComposeMainViewModel) =
    FlowCollector<ComposeJoinRoomViewModel.JoinRoomEvents> {
        // A when statement need not be exhaustive, so an unmatched event case is dropped.
        when (it) {
            is ComposeJoinRoomViewModel.JoinRoomEvents.GoBackToPressedInToolbar -> {
                // The back press carries this screen's route.
                mainViewModel.sendNewEvent(
                    ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(ComposeScreens.ComposeJoinRoomScreen.route)
                )
            }
            is ComposeJoinRoomViewModel.JoinRoomEvents.NavigateToConversationWhereId -> {
                // The room id is passed on unchanged.
                mainViewModel.sendNewEventToHolder(
                    ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomWhereId(it.id)
                )
            }
            is ComposeJoinRoomViewModel.JoinRoomEvents.ShowLongToast -> {
                mainViewModel.sendNewEventToHolder(
                    ComposeMainViewModel.JetpackComposeEventsForHolder.ShowLongToast(it.msg)
                )
            }
            is ComposeJoinRoomViewModel.JoinRoomEvents.ShowShortToast -> {
                mainViewModel.sendNewEventToHolder(
                    ComposeMainViewModel.JetpackComposeEventsForHolder.ShowShortToast(it.msg)
                )
            }
        }
    }

/** A room asked for is joined: it is named in a toast. */
internal suspend fun handleRoomAdded(viewModel: ComposeJoinRoomViewModel, displayName: String) {
    viewModel.eventChannel.send(ComposeJoinRoomViewModel.JoinRoomEvents.ShowShortToast(displayName))
}

/** The only room asked for is joined: it opens. */
internal suspend fun handleSingleRoomAdded(viewModel: ComposeJoinRoomViewModel, roomId: Long) {
    viewModel.eventChannel.send(ComposeJoinRoomViewModel.JoinRoomEvents.NavigateToConversationWhereId(roomId))
}

/** A room asked for is not on the server any more. */
internal suspend fun handleRoomNotFound(viewModel: ComposeJoinRoomViewModel) {
    // The toast shows a fixed error string from the resources, not the room's name.
    viewModel.eventChannel.send(
        ComposeJoinRoomViewModel.JoinRoomEvents.ShowLongToast(BriaGraph.getString(R.string.tErrorJoiningChatRoom))
    )
}
