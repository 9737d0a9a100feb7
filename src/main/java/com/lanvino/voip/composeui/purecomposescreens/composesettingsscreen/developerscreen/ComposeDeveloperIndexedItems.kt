package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeDeveloperIndexedItems(private val items: List<Any?>) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Elements must be ComposeDeveloperScreenViewModel.Item. Any other element fails this cast
        // at composition time.
        Item(index = index, item = items[index] as ComposeDeveloperScreenViewModel.Item)
    }
}
