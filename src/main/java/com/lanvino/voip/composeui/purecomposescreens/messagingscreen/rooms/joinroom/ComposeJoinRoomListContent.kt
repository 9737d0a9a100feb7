/*
 * Builds the lazy-list body of the join-room screen. Each room whose name contains the filter
 * text, ignoring case, becomes one Room row. Selection, expansion and room-info fetching each go
 * back to the view model or to the shared expandedRoom state. Because expandedRoom holds one item,
 * only rows equal to it are drawn expanded. The filter is applied again each time the lambda runs
 * against the list's current value.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

internal fun ComposeJoinRoomListContent(
    listOfItems: State<List<ComposeJoinRoomViewModel.RoomItem>>,
    viewModel: ComposeJoinRoomViewModel,
    iconSize: Dp,
    expandedRoom: MutableState<ComposeJoinRoomViewModel.RoomItem>,
    lazyColumnState: LazyListState
): LazyListScope.() -> Unit = {
    listOfItems.value.filter { it.roomName.contains(viewModel.filterRooms.text, true) }.forEach { itemRoom ->
        item {
            // Toggled by the row to force it to recompose
            val recomposeRoom = remember { mutableStateOf(false) }

            Room(
                room = itemRoom,
                searchedValue = viewModel.filterRooms.text,
                selected = viewModel.selectedRoomsToJoin.map {
                    // Selection is matched on roomName alone, so two items with the same name both
                    // show as selected.
                    it.roomName
                }.contains(itemRoom.roomName),
                recompose = recomposeRoom.value,
                iconSize = iconSize,
                expandCard = itemRoom == expandedRoom.value,
                scrollStoppedInvokeDataFetch = {
                    if (!lazyColumnState.isScrollInProgress) {
                        // This call fetches nothing while the list is scrolling.
                        viewModel.getRoomInfoFor(itemRoom)
                    }
                }, //Once clicked should open the Room Info.
                recomposeRoomFresh = remember(recomposeRoom) {
                    { _: Boolean -> recomposeRoom.value = !recomposeRoom.value }
                },
                selectOrUnselectRoom = { viewModel.selectUnselectRoom(it) },
                setExpandedRoom = remember(expandedRoom) {
                    { it: ComposeJoinRoomViewModel.RoomItem ->
                                expandedRoom.value =
                                    if (expandedRoom.value == it) {
                                        // Tapping the row that is already expanded swaps in a
                                        // blank RoomItem, which collapses it. Tapping another row
                                        // makes that row the expanded one, replacing the previous
                                        // one.
                                        ComposeJoinRoomViewModel.RoomItem("", "", "", "")
                                    } else {
                                        it
                                    }
                    }
                }, //expand this row
            )
        }
    }
}
