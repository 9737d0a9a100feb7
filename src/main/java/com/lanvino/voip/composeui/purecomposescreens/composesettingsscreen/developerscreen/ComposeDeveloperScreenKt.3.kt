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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ColorPallet
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.lanvino.voip.composeui.theme.listOfPossibleColorSchemes

// Draws the colour scheme selector and its dropdown menu.
@Composable
private fun SelectTheme(
    developerViewModel: ComposeDeveloperScreenViewModel,
    mainViewModel: ComposeMainViewModel
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.TopStart)
            .padding(8.dp)
    )  {
        // When currentTheme matches no entry in listOfPossibleColorSchemes, pallet is null and the
        // label falls back to the NONE name instead of going blank.
        val pallet = listOfPossibleColorSchemes.firstOrNull { it == mainViewModel.currentTheme }

        // Modifier order matters: the background and border come before the padding, so the
        // padding sits inside the white border.
        Text(
            text = pallet?.showName ?: ColorPallet.NONE.showName,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The menu's visibility lives only in this view model flag, so the menu stays
                    // open or closed across recompositions.
                    developerViewModel.dropDownMenuSelectThemeColorsIsOpen = true
                }
                .background(ComposeApplicationTheme.colors.primary)
                .border(3.dp, Color.White)
                .padding(8.dp),
            textAlign = TextAlign.Center,
            )
        // A dismiss request, such as a tap outside or back, clears the same flag that clicking the
        // label sets.
        DropdownMenu(
            expanded = developerViewModel.dropDownMenuSelectThemeColorsIsOpen,
            onDismissRequest = { developerViewModel.dropDownMenuSelectThemeColorsIsOpen = false },
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeApplicationTheme.colors.background)
        ) {
            listOfPossibleColorSchemes.forEachIndexed { _, item ->
                DropdownMenuItem(
                    onClick = {
                        mainViewModel.currentTheme = item
                        developerViewModel.dropDownMenuSelectThemeColorsIsOpen = false
                    }
                ) {
                    // The current theme's row is shown with primary colours, so the active choice
                    // stands out in the list.
                    Text(
                        text = item.showName,
                        color = if (mainViewModel.currentTheme == item) ComposeApplicationTheme.colors.onPrimary else ComposeApplicationTheme.colors.onBackground,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(if (mainViewModel.currentTheme == item) ComposeApplicationTheme.colors.primary else ComposeApplicationTheme.colors.background),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
