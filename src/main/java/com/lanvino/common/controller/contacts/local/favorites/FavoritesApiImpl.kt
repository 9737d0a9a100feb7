package com.lanvino.common.controller.contacts.local.favorites

import android.content.Context
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

/**
 * The favourites, kept in ESetting.Favorites for every owner; the app sees those of the current
 * owner (ESetting.FavoritesOwner), sorted by name.
 */
class FavoritesApiImpl(private val context: Context, private val settings: Settings) {
    private val processor = BehaviorProcessor.createDefault(getFavoritesByCurrentOwner())

    /** The current owner's favourites, now and after each change. */
    val favoritesFlowable: Flowable<List<FavoriteDataItem>> get() = processor

    private val currentOwner: String get() = settings.getStr(ESetting.FavoritesOwner)

    private fun all(): List<FavoriteDataItem> = settings.getList(ESetting.Favorites, FavoriteDataItem::class.java)

    fun getFavoritesByCurrentOwner(): List<FavoriteDataItem> =
        all().filter { it.owner == currentOwner }.sortedBy { it.name.lowercase() }

    fun getFavoriteItemByCurrentOwner(contactId: Int): FavoriteDataItem? =
        getFavoritesByCurrentOwner().firstOrNull { it.contactID == contactId }

    fun isFavorite(contactId: Int) = getFavoriteItemByCurrentOwner(contactId) != null

    fun addFavorite(contactId: Int, name: String) = putFavorite(FavoriteDataItem(contactId, name, currentOwner))

    /** Stores the item as it is (an undone removal keeps its remembered option). */
    fun putFavorite(item: FavoriteDataItem) = store(all().filterNot { it.isSameAs(item) } + item)

    fun removeFavorite(item: FavoriteDataItem) = store(all().filterNot { it.isSameAs(item) })

    fun clearFavoritesOfCurrentOwner() = store(all().filter { it.owner != currentOwner })

    fun setPreferredAction(item: FavoriteDataItem, action: Int) {
        store(all().map { if (it.isSameAs(item)) it.copy(preferredAction = action) else it })
    }

    /** The favourite's numbers, read from the address book on the calling thread. */
    fun loadPhoneNumbersBlocking(item: FavoriteDataItem): List<Contact.Phone> =
        Contact.load(context, item.contactID.toString())?.phones ?: emptyList()

    private fun FavoriteDataItem.isSameAs(other: FavoriteDataItem) = contactID == other.contactID && owner == other.owner

    private fun store(items: List<FavoriteDataItem>) {
        settings.set(ESetting.Favorites, ArrayList(items))
        processor.onNext(getFavoritesByCurrentOwner())
    }
}
