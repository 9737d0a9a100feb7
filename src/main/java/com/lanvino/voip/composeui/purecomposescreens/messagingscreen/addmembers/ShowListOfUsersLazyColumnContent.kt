/*
 * Renders each buddy of a fixed list as a clickable row in a lazy column. Each row shows an avatar
 * with a presence icon, the display name run through annotateText with the current search value,
 * and the localized presence text, followed by a thin divider. The class is itself a function over
 * LazyListScope, so it is passed where LazyColumn content is expected and is invoked with that
 * scope. A tap builds a UserClickHandler from the same bundle, view models and context held here,
 * and then calls it at once.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import android.content.Context
import android.os.Bundle

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.ui.Avatar
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.AvatarIconWithPresenceStatus
import com.lanvino.voip.composeui.accessories.annotateText
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

class ShowListOfUsersLazyColumnContent (
    private val listOfUsers: List<Buddy>,
    private val startBundle: Bundle?,
    private val composeAddMembersViewModel: ComposeAddMembersViewModel,
    private val mainViewModel: ComposeMainViewModel,
    private val viewModelWithInterface: ComposeAddMembersInterface,
    private val context: Context
) : (LazyListScope) -> Unit {
    override fun invoke(
        lazyColumn: LazyListScope
    ) {
        lazyColumn.apply {
            // Items are addressed by index with no key, so the index is the position in
            // listOfUsers. An empty list emits no rows and no dividers.
            items(listOfUsers.size) {
                val buddy =
                    listOfUsers[it]
                // The interaction source is remembered per item, so each row keeps its own across
                // recompositions. The ripple takes the theme primary color.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(
                                color = ComposeApplicationTheme.colors.primary
                            ),
                            onClick = {
                                UserClickHandler(
                                    user = buddy,
                                    startBundle = startBundle,
                                    composeAddMembersViewModel = composeAddMembersViewModel,
                                    mainViewModel = mainViewModel,
                                    viewModelWithInterface = viewModelWithInterface,
                                    context = context,
                                )()
                            }
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Only the initials form is supplied, because userAvatar below is passed as
                    // null.
                    val avatar = Avatar.of(buddy)
                    // A buddy counts as available whenever its status icon is any drawable other
                    // than transparent. For example, a status mapped to the transparent drawable
                    // draws as unavailable. Selection is read from listOfSelectedBuddies each time
                    // the row composes.
                    AvatarIconWithPresenceStatus(
                        userAvatar = null,
                        presenceStatusIconResource = buddy.presence.status.iconResourceId,
                        isAvailable = buddy.presence.status.iconResourceId != R.drawable.transparent,
                        userAvatarWithInitials = avatar,
                        isSelected = viewModelWithInterface.listOfSelectedBuddies.contains(buddy),
                        // buddie will be in the list if there was selected the checkbox near it
                    )
                    Column(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The search value is read during composition, so the name is annotated
                        // with whatever value the interface holds at that moment.
                        Text(
                            text = annotateText(
                                buddy.formattedNames.nameForDisplay,
                                viewModelWithInterface.getSearchedForValue()
                            ),
                            color = ComposeApplicationTheme.colors.onPrimary,
                            style = ComposeApplicationTheme.typography.body
                        )
                        // The presence status supplies a string resource id that is resolved in
                        // the current locale.
                        Text(
                            text = stringResource(
                                id = buddy.presence.status.stringResource
                            ),
                            color = ComposeApplicationTheme.colors.secondaryTextColor,
                            style = ComposeApplicationTheme.typography.bodySubText
                        )
                    }
                }
                // The divider follows every row, including the last one, using onPrimary at 10%
                // opacity.
                Divider(
                    thickness = 1.dp,
                    color = ComposeApplicationTheme.colors.onPrimary.copy(alpha = 0.1f)
                )
            }
        }
    }
}
