package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

// Content of the phone side navigation settings: the drawer and badge switches
// and the badge text field.
@ExperimentalAnimationApi
@Composable
fun PhoneSideNavigationSettingsContent(
    composeMainViewModel: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel
) {
    Column(modifier = Modifier.padding(8.dp)) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "Force drawer visibility: ")
            // The switch position is read from the view model field, so it moves only because this
            // callback writes the new value back.
            Switch(
                checked = composeMainViewModel.devForceDrawerSharedFlow,
                onCheckedChange = { composeMainViewModel.devForceDrawerSharedFlow = it }
            )
        }

        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "Force drawer badge visibility: ")
            // Badge visibility is a separate flag from drawer visibility above.
            Switch(
                checked = composeMainViewModel.devForceDrawerBadgeVisibility,
                onCheckedChange = {
                    composeMainViewModel.devForceDrawerBadgeVisibility = it
                }
            )
        }

        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "Force drawer badge text: ")
            // The field shows only what the view model holds, so a rejected edit leaves the old
            // text on screen.
            TextField(
                value = composeMainViewModel.devForceDrawerBadgeText,
                onValueChange = {
                    // The badge text is kept to at most two characters
                    if (it.length < 3) {
                        // An edit that would reach three characters is dropped whole, not trimmed,
                        // so pasting "123" over "9" leaves "9" showing.
                        composeMainViewModel.devForceDrawerBadgeText = it
                    }
                },
                singleLine = true
            )
        }
    }
}
