/*
 * Turns a list index into that item's key from the key function.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

class ItemKeyLookup<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
