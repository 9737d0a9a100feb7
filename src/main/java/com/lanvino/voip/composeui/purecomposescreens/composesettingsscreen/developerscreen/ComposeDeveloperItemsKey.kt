package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

// Maps a list index to the key of the item at that index.
internal class ComposeDeveloperItemsKey(private val key: (Any?) -> Any?,
                                        private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * An index outside items throws IndexOutOfBoundsException. The key lambda receives only the
     * item.
     */
    override fun invoke(index: Int): Any? {
    return key(items[index])
    }
}
