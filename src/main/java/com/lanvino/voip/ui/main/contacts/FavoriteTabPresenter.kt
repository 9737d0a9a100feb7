package com.lanvino.voip.ui.main.contacts

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.voip.R
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Flowables
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow

/**
 * The favourites of the current owner, whether they can be shown (contacts permission), and the
 * calls and changes made from the favourites tab.
 */
class FavoriteTabPresenter : AbstractPresenter() {
    enum class Events { SHOW_UNDO_ACTION_FOR_REMOVE, SHOW_TOAST }

    /** One row of the list. */
    class Item(private val item: FavoriteDataItem) {
        fun favoriteDataItem() = item
    }

    private val context get() = BriaGraph.application
    private val favoritesApi get() = BriaGraph.favoritesApi
    private val permissionGranted = BehaviorProcessor.createDefault(hasContactsPermission())

    /** The list now and after each change; [data] is the list as it is now. */
    val listData: Flowable<List<Item>> = favoritesApi.favoritesFlowable.map { list -> list.map { Item(it) } }
    val data: List<Item> get() = favoritesApi.getFavoritesByCurrentOwner().map { Item(it) }

    private val hasItems = listData.map { it.isNotEmpty() }

    fun getRecyclerVisible(): Flowable<Boolean> =
        Flowables.combineLatest(permissionGranted, hasItems) { granted, any -> granted && any }.distinctUntilChanged()

    fun getNoDataTextVisible(): Flowable<Boolean> =
        Flowables.combineLatest(permissionGranted, hasItems) { granted, any -> granted && !any }.distinctUntilChanged()

    fun getMissingPermissionContainerVisible(): Flowable<Boolean> = permissionGranted.map { !it }.distinctUntilChanged()

    /** The letter index goes with the list: shown whenever the list is. */
    fun getAlphabetIndexerVisible(): Flowable<Boolean> = getRecyclerVisible()

    fun getRecyclerVisibleAsFlow(): Flow<Boolean> = getRecyclerVisible().asFlow()
    fun getNoDataTextVisibleFlow(): Flow<Boolean> = getNoDataTextVisible().asFlow()
    fun getMissingContactPermissionContainerVisibleFlow(): Flow<Boolean> = getMissingPermissionContainerVisible().asFlow()
    fun getAlphabetIndexerVisibleAsFlow(): Flow<Boolean> = getAlphabetIndexerVisible().asFlow()
    fun getClearFavoritesMenuItemVisible(): Flow<Boolean> = hasItems.distinctUntilChanged().asFlow()

    fun permissionsMayHaveChanged() = permissionGranted.onNext(hasContactsPermission())

    private fun hasContactsPermission() =
        listOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS).all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    fun loadPhoneNumbersBlocking(favorite: FavoriteDataItem): List<Contact.Phone> = favoritesApi.loadPhoneNumbersBlocking(favorite)

    /**
     * The number a tap calls without asking: the only number, or the remembered option while the
     * contact still has it; null when the user has to choose.
     */
    private fun directNumber(favorite: FavoriteDataItem, numbers: List<Contact.Phone>): Contact.Phone? = when {
        numbers.size == 1 -> numbers[0]
        favorite.preferredAction in 1..numbers.size -> numbers[favorite.preferredAction - 1]
        else -> null
    }

    fun canDirectlyCall(favorite: FavoriteDataItem) = directNumber(favorite, loadPhoneNumbersBlocking(favorite)) != null

    /** The options dialog is worth offering when there is more than one number to choose from. */
    fun shouldShowOptionCall(favorite: FavoriteDataItem) = loadPhoneNumbersBlocking(favorite).size > 1

    fun directlyCallFavorite(favorite: FavoriteDataItem) {
        val number = directNumber(favorite, loadPhoneNumbersBlocking(favorite))
        if (number == null) {
            firePresenterEvent(Events.SHOW_TOAST, context.getString(R.string.tFavoriteNoNumbers))
        } else {
            BriaGraph.phoneCtrl.call(number.number, null, favorite.name, "favorites")
        }
    }

    /** Calls the chosen number; [remember] keeps it as the favourite's option, otherwise the option is forgotten. */
    fun callFavoriteOption(favorite: FavoriteDataItem, position: Int, remember: Boolean) {
        val numbers = loadPhoneNumbersBlocking(favorite)
        if (position !in numbers.indices) return
        favoritesApi.setPreferredAction(favorite, if (remember) position + 1 else 0)
        BriaGraph.phoneCtrl.call(numbers[position].number, null, favorite.name, "favorites")
    }

    /** Calling through the device's own dialer needs a device that has telephony. */
    fun isDefaultDeviceMenuAllow() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    fun callFromDefaultDevice(favorite: FavoriteDataItem) {
        val numbers = loadPhoneNumbersBlocking(favorite)
        val number = directNumber(favorite, numbers) ?: numbers.firstOrNull()
        if (number == null) {
            firePresenterEvent(Events.SHOW_TOAST, context.getString(R.string.tFavoriteNoNumbers))
            return
        }
        context.startActivity(
            Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number.number, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun deleteActiveItemFromFavorite(favorite: FavoriteDataItem) {
        favoritesApi.removeFavorite(favorite)
        firePresenterEvent(Events.SHOW_UNDO_ACTION_FOR_REMOVE, favorite)
    }

    fun undoFavoriteRemove(favorite: FavoriteDataItem) = favoritesApi.putFavorite(favorite)

    fun clearAllFavorites() = favoritesApi.clearFavoritesOfCurrentOwner()

    fun getToolbarColor(): String = BriaGraph.settings.getStr(ESetting.ColorBrandDefault)
}
