/*
 * Suspends while animating the chips list to the item whose index equals the selected-buddy count.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollChipsToLastItem(
    chipsLazyColumnState: LazyListState,
    viewModelWithInterface: ComposeAddMembersInterface
){
    chipsLazyColumnState.animateScrollToItem(viewModelWithInterface.listOfSelectedBuddies.size)
}
