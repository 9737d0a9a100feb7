package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Utils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import kotlin.reflect.KFunction

private fun btnClickMeClicked() {
    Toast.makeText(BriaGraph.getApplication(), "GO ADD SOME CODE", Toast.LENGTH_SHORT).show()
}

@Composable
private fun DevItem(func: KFunction<Unit>) {
    // Calls the function reflectively and reports that it ran.
    val onClick = remember(func) {
        {
            // call() passes no arguments, so func must take none; the toast below appears only if
            // the call returns without throwing.
            func.call()
            Toast.makeText(BriaGraph.getApplication(), "${func.name} executed.", Toast.LENGTH_SHORT).show()
        }
    }
    Row(
        Modifier
            .background(color = ComposeApplicationTheme.colors.background)
            .fillMaxWidth()
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_asterisk),
            contentDescription = null,
            tint = ComposeApplicationTheme.colors.onBackground
        )
        Text(text = Utils.Text.splitCamelCase(func.name), color = ComposeApplicationTheme.colors.onBackground)
    }
}

/**
 * combinedClickable needs this opt-in, so every caller must carry it too.
 */
@ExperimentalFoundationApi
@Composable
private fun Item(index: Int, item: ComposeDeveloperScreenViewModel.Item, viewModel: ComposeDeveloperScreenViewModel = viewModel()) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = { onItemClicked(item, index, viewModel) },
                onLongClick = { viewModel.moveItem3PlacesLower(item, index) }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(id = item.icon),
            contentDescription = null, // decorative element
            tint = ComposeApplicationTheme.colors.onBackground
        )
        Text(text = item.name, color = ComposeApplicationTheme.colors.onBackground)
    }
}

private fun onItemClicked(
    item: ComposeDeveloperScreenViewModel.Item,
    index: Int,
    viewModel: ComposeDeveloperScreenViewModel
) {
    // Removal is by position, so index must still be the item's current place in the view model's
    // list.
    viewModel.removeItemAt(index)
}
