package com.lanvino.voip.composeui.purecomposescreens.chosenumberofbuddy

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.lanvino.voip.ui.main.contacts.ChooseNumberOfBuddyPresenter

/** The numbers a buddy can be called on, read from its card. */
class ChoseNumberOfBuddyViewModel : ViewModel() {
    fun getNumbers(key: XmppChatParticipantKey): List<String> =
        BriaGraph.xmppBuddies.getBuddy(key)?.let { ChooseNumberOfBuddyPresenter.getNumbers(it) }.orEmpty().distinct()
}

/**
 * One row per number of the buddy, the current choice marked; a tap chooses that number. From the
 * add-notes screen the numbers are listed the same way.
 */
@Composable
fun ChoseNumberOfBuddyScreen(
    xmppBuddyKey: XmppChatParticipantKey,
    isComingFromAddNotesScreen: Boolean,
    currentSelectedNumberState: String?,
    viewModel: ChoseNumberOfBuddyViewModel,
    onNumberClicked: (String) -> Unit
) {
    Column {
        viewModel.getNumbers(xmppBuddyKey).forEach { number ->
            Row(
                Modifier.fillMaxWidth().clickable { onNumberClicked(number) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(selected = number == currentSelectedNumberState, onClick = { onNumberClicked(number) })
                Text(text = number, color = ComposeApplicationTheme.colors.onBackground)
            }
        }
    }
}
