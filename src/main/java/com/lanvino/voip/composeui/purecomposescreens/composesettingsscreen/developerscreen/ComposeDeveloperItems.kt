package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import kotlin.reflect.KFunction

internal class ComposeDeveloperItems(private val items: List<Any?>) {
        @Composable
        operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {

            // Every element must be a KFunction, or this cast throws when the row is composed.
            DevItem(items[index] as KFunction<*>)
        }
}
