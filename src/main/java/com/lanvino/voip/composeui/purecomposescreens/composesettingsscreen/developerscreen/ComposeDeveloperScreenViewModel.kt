package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.annotation.DrawableRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.lanvino.voip.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KFunction

/**
 * State of the developer screen: which cards and menus are open, the developer actions listed by
 * name, and an editable list of items (a tap removes one, a long press moves it 3 places lower).
 */
class ComposeDeveloperScreenViewModel : ViewModel() {

    data class Item(@DrawableRes val icon: Int, val name: String)

    private val items = MutableStateFlow(startItems())
    val itemsStateFlow: StateFlow<List<Item>> = items

    /** The actions the screen lists; each runs with no arguments. */
    val devItems: List<KFunction<Unit>> = listOf(::addItem, ::resetItems)

    var dropDownMenuSelectThemeColorsIsOpen by mutableStateOf(false)
    var dropDownMenuTextUnderIconsInNavigationIsOpen by mutableStateOf(false)
    var expandedCardStateForDeviceType by mutableStateOf(false)
    var expandedCardStateForPhoneNav by mutableStateOf(false)
    var expandedCardStateForTabletNav by mutableStateOf(false)
    var expandedCardStateForPhoneSideNav by mutableStateOf(false)

    private var lastNumber = START_ITEMS

    fun removeItemAt(index: Int) {
        items.value = items.value.toMutableList().apply { removeAt(index) }
    }

    /** Near the end the item goes last. */
    fun moveItem3PlacesLower(item: Item, index: Int) {
        val list = items.value.toMutableList()
        list.removeAt(index)
        list.add(minOf(index + 3, list.size), item)
        items.value = list
    }

    fun addItem() {
        items.value = items.value + Item(R.drawable.ic_asterisk, "Item ${++lastNumber}")
    }

    fun resetItems() {
        lastNumber = START_ITEMS
        items.value = startItems()
    }

    private fun startItems() = (1..START_ITEMS).map { Item(R.drawable.ic_asterisk, "Item $it") }

    private companion object {
        const val START_ITEMS = 10
    }
}
