package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.lanvino.voip.ui.main.settings.developer.dpToSp
import kotlin.collections.emptyList

internal const val FADE_IN_ANIMATION_DURATION = 2_000
internal const val FADE_OUT_ANIMATION_DURATION = 2_000
internal const val EXPAND_ANIMATION_DURATION = 2_000
internal const val COLLAPSE_ANIMATION_DURATION = 2_000

@ExperimentalAnimationApi
@ExperimentalFoundationApi
@Composable
fun ComposeDeveloperScreen(viewModel: ComposeDeveloperScreenViewModel = viewModel(), composeMainViewModel: ComposeMainViewModel = viewModel()) {
    // The list state is remembered across recompositions, so the scroll position survives updates
    // to items.
    val lazyColumnState = rememberLazyListState()
    // Until the flow first emits, items is the empty list, so only the fixed sections and dev
    // items are shown.
    val items by viewModel.itemsStateFlow.collectAsState(initial = emptyList())
    Column(
        modifier = Modifier.background(ComposeApplicationTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This header sits outside the LazyColumn, so it stays in place while the list scrolls.
        Text(
            text = "You can change this screen if you want to",
            color = ComposeApplicationTheme.colors.onBackground,
            fontSize = dpToSp(dimensionResource(id = R.dimen.text_size_huge)),
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Center
        )
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = lazyColumnState,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Item order here is display order: sections 1 to 5, then devItems, then the collected
            // items, with section 6 always last.
            item {
                ComposeDeveloperScreenSection1(viewModel, composeMainViewModel)
            }
            item {
                ComposeDeveloperScreenSection2(viewModel, composeMainViewModel)
            }
            item {
                ComposeDeveloperScreenSection3(viewModel, composeMainViewModel)
            }
            item {
                ComposeDeveloperScreenSection4(viewModel, composeMainViewModel)
            }
            item {
                ComposeDeveloperScreenSection5()
            }
            items(viewModel.devItems) { devItem ->
                ComposeDeveloperScreenDevItem(devItem)
            }
            // Each key from composeDeveloperScreenItemKey must be unique within this list, because
            // Compose throws on duplicate keys. Keys let an item keep its remembered state when
            // rows move.
            itemsIndexed(
                items = items,
                key = ::composeDeveloperScreenItemKey
            ) { index, item ->
                ComposeDeveloperScreenItem(index, item)
            }
            item {
                ComposeDeveloperScreenSection6()
            }
        }
    }
}

private val TAG by lazy { "ComposeDeveloperScreenTag" }
