package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ShowTextUnderNavigationIcons
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The open flag lives on the developer view model, while the chosen state lives on the main view
 * model.
 */
@Composable
fun DropdownSelectWhenToShowTextWithNavigationIcon(mainViewModel: ComposeMainViewModel, viewModel: ComposeDeveloperScreenViewModel) {

    val navigationBottomPossibleStates = mainViewModel.navigationBottomPossibleStates
    val navigationIconsShowText  = mainViewModel.navigationIconsShowText

    Box(modifier = Modifier
        .fillMaxSize()
        .wrapContentSize(Alignment.TopStart)
        .padding(8.dp)
    ) {
        // Shows the currently selected option, falling back to NEVER when it is not among the possible states
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { viewModel.dropDownMenuTextUnderIconsInNavigationIsOpen = true }
                .background(ComposeApplicationTheme.colors.primary)
                .then(
                    Modifier
                        .border(3.dp, Color.White)
                        .padding(8.dp)
                ),
            text = (navigationBottomPossibleStates.firstOrNull{ it == navigationIconsShowText })?.showName ?: ShowTextUnderNavigationIcons.NEVER.showName,
            textAlign = TextAlign.Center
        )


        // Dismissing by tapping outside or pressing back only closes the menu and leaves the
        // setting unchanged.
        DropdownMenu(
            expanded = viewModel.dropDownMenuTextUnderIconsInNavigationIsOpen,
            onDismissRequest = { viewModel.dropDownMenuTextUnderIconsInNavigationIsOpen = false },
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeApplicationTheme.colors.primary)
                .border(3.dp, Color.Gray)
        ) {
            // One entry per possible state, in list order. An empty list gives an empty menu while
            // the label still falls back to NEVER.
            for(item in navigationBottomPossibleStates) {
                // A click stores the chosen state on the main view model and closes the menu.
                DropdownMenuItem(
                    onClick = {
                        mainViewModel.navigationIconsShowText = item
                        viewModel.dropDownMenuTextUnderIconsInNavigationIsOpen = false
                    },
                ) {
                    // Only the entry equal to the current setting is bold, so when the setting is
                    // not in the list, no entry is bold even though the label shows NEVER.
                    Text(
                        text = item.showName,
                        fontWeight = if (item == navigationIconsShowText) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }

    }



}
