/*
 * Draws the inside of the add-member button as a horizontal row. The row holds a white 24 dp add
 * icon, then a white "Add Member" label that appears and disappears with the view model's
 * showingFirstMember flag. Because the flag's value is read inside the composable, Compose
 * recomposes the row whenever the flag changes.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

@Composable
fun AddMemberButtonContent(viewModel: ComposeRoomMembersViewModel) {
    Row(
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .wrapContentSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(id = com.lanvino.voip.R.drawable.icon_add),
            contentDescription = "Add Member Button",
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
        // AnimatedVisibility animates the label in and out rather than dropping it at once. When
        // the flag is false, only the icon stays, and wrapContentSize shrinks the row to the icon
        // plus its horizontal padding.
        AnimatedVisibility(visible = viewModel.showingFirstMember.value) {
            TextSmall(
                text = "Add Member",
                color = Color.White
            )
        }
    }
}
