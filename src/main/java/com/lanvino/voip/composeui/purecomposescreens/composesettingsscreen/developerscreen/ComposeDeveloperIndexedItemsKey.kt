package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

// Maps a list index to the key computed from the index and the item at that index.
internal class ComposeDeveloperIndexedItemsKey(private val key: (Int, Any?) -> Any?,
                                        private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * Both the index and the item reach the key, so equal items at different positions can get
     * different keys.
     */
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
