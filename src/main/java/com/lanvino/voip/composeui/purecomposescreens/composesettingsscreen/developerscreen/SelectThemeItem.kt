package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ColorPallet
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Renders one palette's name in a row; the palette currently chosen in the view model gets a
 * marker and bold weight.
 */
internal class SelectThemeItem(private val composeMainViewModel: ComposeMainViewModel,
                                        private val colorPallet: ColorPallet) {

    @Composable
    operator fun RowScope.invoke() {
        // Selection is decided by equality with the view model's current theme, read on each
        // recomposition.
        val isSelected = this@SelectThemeItem.composeMainViewModel.currentTheme == colorPallet
        Text(text = "${ if(isSelected) colorPallet.showName + " (Selected)" else colorPallet.showName }",
            color = ComposeApplicationTheme.colors.primary,
            fontWeight = if(isSelected) FontWeight.ExtraBold else FontWeight.Normal)
    }
}
