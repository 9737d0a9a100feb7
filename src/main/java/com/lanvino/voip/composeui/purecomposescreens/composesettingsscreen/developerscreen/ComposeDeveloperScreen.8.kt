package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

// Button that removes the messaging entries from the bottom navigation list,
// or inserts the messaging screen at position 2 when none is present.
@Composable
fun addOrRemoveMessaging(
    modifier: Modifier = Modifier.border(border = BorderStroke(1.dp, Color.White)),
    model: ComposeMainViewModel
){
    Column(
        modifier = Modifier
            .padding(4.dp)
            .fillMaxSize()
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Button(
            onClick = {
                val list = arrayListOf<ComposeScreens>()
                var foundMessaging: Boolean = false
                for (screen in model.composeScreensBottomNavigationItemsMutableStateFlow) {
                    // Both messaging variants are dropped, so a badge entry comes back as the
                    // plain messaging screen on the next press.
                    if (screen == ComposeScreens.ComposeMessagingScreen || screen == ComposeScreens.ComposeNavigationMessagingScreenWithBadge) {
                        foundMessaging = true
                    } else {
                        // The other entries keep their relative order.
                        list.add(screen)
                    }
                }
                if (!foundMessaging) {
                    // Inserting at index 2 needs at least two other entries, or add() throws
                    // IndexOutOfBoundsException. With [A, B, Messaging, C], one press gives [A, B,
                    // C] and the next gives [A, B, Messaging, C] again.
                    list.add(2, ComposeScreens.ComposeMessagingScreen)
                }
                model.composeScreensBottomNavigationItemsMutableStateFlow = list
            },
            modifier = modifier
        ) {
        }
    }
}

// Two stacked buttons separated by a spacer: the first increases the badge
// number, the second decreases it.
@Composable
private fun buttonAddRemoveBadge(
    buttonText: String,
    modifier: Modifier = Modifier.border(border = BorderStroke(1.dp, Color.White)),
    increaseBadgeNumber: () -> Unit,
    decreaseBadgeNumber: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier applies to both buttons, not to the column.
        Button(
            onClick = { increaseBadgeNumber() },
            modifier = modifier
        ) {
            // The trailing "*" marks the increase button, since both buttons otherwise show the
            // same text.
            Text(text = buttonText+"*")
        }
        Spacer(modifier = Modifier.height(4.dp))
        Button(
            onClick = { decreaseBadgeNumber() },
            modifier = modifier
        ) {
            Text(text = buttonText.toString())
        }
    }
}
