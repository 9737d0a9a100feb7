/*
 * Adds one lazy-list item holding a chip for each selected buddy, and cancelling a chip toggles
 * that buddy off through selectOrUnselectBuddy.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.foundation.lazy.LazyListScope

import com.lanvino.common.ui.Avatar
import com.lanvino.voip.composeui.accessories.SuggestionsChipLayout
import com.lanvino.voip.composeui.accessories.models.SuggestionModel

class LazyChipsContent(
    private val viewModelWithInterface: ComposeAddMembersInterface,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) =
        scope.item {
            // Each chip's index comes from indexOf, so a buddy listed twice gets its first
            // position; onSuggestionCancel reads the list again with that index, so cancelling the
            // chip at index 1 unselects the second selected buddy.
            SuggestionsChipLayout(
                onSuggestionClick = {},
                suggestions = viewModelWithInterface.listOfSelectedBuddies.map { buddy ->
                    SuggestionModel(
                        index = viewModelWithInterface.listOfSelectedBuddies.indexOf(
                            buddy
                        ),
                        avatarDrawableRes = Avatar.of(buddy),
                        name = buddy.formattedNames.nameForDisplay,
                        isNumber = true
                    )
                },
                onSuggestionCancel = { index: Int ->
                    viewModelWithInterface.selectOrUnselectBuddy(viewModelWithInterface.listOfSelectedBuddies[index])
                }
            )
        }
}
