package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

// Theme section of the developer settings screen: lays out the day and night
// theme buttons, in a row on wide screens and in a column on narrow ones.

@Composable
private fun SelectThemeDayNight(model: ComposeMainViewModel) {
    BoxWithConstraints {
        // Two buttons of 124dp need 248dp in total. Only widths strictly above 360dp use a row, so
        // exactly 360dp falls back to a column.
        if (maxWidth > 360.dp){
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                ButtonsForThemeDarkOrLightMode(model)
            }
        } else {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ButtonsForThemeDarkOrLightMode(model)
            }
        }
    }
}

/**
 * Emits two sibling buttons and no container of its own, so the caller's Row or Column decides how
 * they are arranged.
 */
@Composable
private fun ButtonsForThemeDarkOrLightMode(model: ComposeMainViewModel){
    // A white border marks the selected theme and a gray one the other. The two buttons use
    // opposite colors for the same isDarkMode value.
    Button(
        onClick = {
            model.isDarkMode = false
        },
        modifier = Modifier
            .width(124.dp)
            .border(
                width = 2.dp,
                color = if (model.isDarkMode) Color.Gray else Color.White,
                shape = MaterialTheme.shapes.small
            )
    ) {
        // The unselected label still ends in a line break, so both labels are always two lines
        // tall and selecting a theme does not change the button heights.
        Text(
            text = "Light ${if (model.isDarkMode) "\n" else "\n(Selected)"}",
            textAlign = TextAlign.Center
        )
    }

    Button(
        onClick = {
            model.isDarkMode = true
        },
        modifier = Modifier
            .width(124.dp)
            .border(
                width = 2.dp,
                color = if (model.isDarkMode) Color.White else Color.Gray,
                shape = MaterialTheme.shapes.small
            )
    ) {
        Text(
            text = "Dark ${if (model.isDarkMode) "\n(Selected)" else "\n"}",
            textAlign = TextAlign.Center
        )
    }
}
