package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ShowTextUnderNavigationIcons

// Dropdown entry text; the currently selected option is marked and drawn extra bold.
internal class DropdownSelectItemText(private val s: ShowTextUnderNavigationIcons,
                                      private val selectedItem: ShowTextUnderNavigationIcons) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Selection uses equality with selectedItem. For example, a selected option whose showName
        // is "X" reads "X (Selected)" and is drawn ExtraBold.
        Text(
            text = "${s.showName}${if (s == selectedItem) " (Selected)" else ""}",
            color = Color.White,
            fontWeight = if (s == selectedItem) FontWeight.ExtraBold else FontWeight.Normal,
        )
    }
}
