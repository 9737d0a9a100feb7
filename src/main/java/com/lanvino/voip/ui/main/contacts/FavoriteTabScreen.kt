/*
 * Shows the favourites tab of the contacts area, a list of favourite contacts with call, remove
 * and add actions, driven by FavoriteTabPresenter. onCreate builds the adapter from the
 * presenter's list data and restores the saved scroll position. onStart subscribes to the
 * presenter and binds the visibility of the list, the empty text, the permission container and the
 * alphabet indexer, using either Kotlin flows or Rx observables depending on the KotlinFlow
 * setting. A tap either dials at once or opens a call-options dialog that is rebuilt by id through
 * createDialog, and a long press opens a popup menu. Adding a person needs both contacts
 * permissions first, and every permission result tells the presenter to re-check its state.
 */
package com.lanvino.voip.ui.main.contacts

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApiImpl
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView
import com.lanvino.common.customelements.internal.views.undo.UndoActionView
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.branding.colorFastRecycler
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.FavoriteTabScreenLayoutBinding
import com.lanvino.voip.ui.main.contacts.tabscreen.FavoriteCallOptionsAdapter
import com.lanvino.voip.ui.main.contacts.tabscreen.FavoriteTabAdapter
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlin.coroutines.coroutineContext

class FavoriteTabScreen : AbstractScreen<FavoriteTabPresenter, FavoriteTabScreenLayoutBinding>() {

    /**
     * Both are looked up from BriaGraph on every access rather than cached in the screen.
     */
    private val branding: Branding get() = BriaGraph.branding
    private val favoritesApi: FavoritesApiImpl get() = BriaGraph.favoritesApi

    /**
     * Bundle key for the RecyclerView layout manager state; onSaveState writes it and onCreate
     * reads it back.
     */
    private val KEY_LAYOUT_MANAGER_STATE = "KEY_LAYOUT_MANAGER_STATE"
    /**
     * Dialog id that showCallOptions passes to showDialog and that createDialog matches to build
     * the call-options dialog.
     */
    private val FAVORITE_CALL_DIALOG_ID = 3
    /**
     * Passed to the undo bar's setDuration for the remove-undo prompt.
     */
    private val UNDO_DELAY = 2500

    /**
     * Created in onCreate; onStart calls mAdapter.onStart, so onCreate must have run first.
     */
    private lateinit var mAdapter: FavoriteTabAdapter

    /**
     * These views are read from binding on each access, so they are only usable while the binding
     * exists.
     */
    protected val recyclerView: FastScrollerRecyclerView get() = binding.favoriteRecycler
    private val noDataTextView: TextView get() = binding.favoriteNoDataTextView
    private val missingPermissionContainer: ViewGroup get() = binding.favoriteMissingPermissionContainer.root
    private val addButton: FloatingActionButton get() = binding.favoriteListAddButton

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = FavoriteTabScreenLayoutBinding.inflate(inflater)

    /**
     * Events whose type is not FavoriteTabPresenter.Events are ignored; among those, only the
     * remove-undo and toast events change the UI and the rest fall through the empty branch.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type is FavoriteTabPresenter.Events) {
            val eventType = event.type as FavoriteTabPresenter.Events
            Log.i(TAG, "Presenter Event: ${eventType.name}")

            when (eventType) {
                FavoriteTabPresenter.Events.SHOW_UNDO_ACTION_FOR_REMOVE -> {
                    // The event carries the removed FavoriteDataItem, and tapping undo hands that
                    // same item back to presenter.undoFavoriteRemove so it can be restored.
                    val item = event.data as FavoriteDataItem
                    val message = getString(R.string.tFavoriteRemoveSuccess, item.name)

                    undoAction!!.setButtonText(R.string.undo_action)
                        .setDuration(UNDO_DELAY)
                        .setListener(object : UndoActionView.UndoActionAdapter() {
                            override fun onUndoClicked() {
                                presenter.undoFavoriteRemove(item)
                            }
                        })
                        .setMessageText(message)
                        .show(2)
                }
                FavoriteTabPresenter.Events.SHOW_TOAST -> {
                    // For toast events the payload is cast to the message string.
                    toastShort(event.data as String)
                }
                else -> {}
            }
        }
    }

    /**
     * Adapter click callback: when the presenter allows a direct call for the item it dials at
     * once, otherwise the user picks a number from the call-options dialog.
     */
    internal fun itemClicked(item: FavoriteTabPresenter.Item) {
        if (presenter.canDirectlyCall(item.favoriteDataItem())) {
            presenter.directlyCallFavorite(item.favoriteDataItem())
        } else {
            showCallOptions(item.favoriteDataItem())
        }
    }

    internal fun itemLongClicked(item: FavoriteTabPresenter.Item, view: View) {
        showOptionsDialog(view, item.favoriteDataItem())
    }

    /**
     * Subscribes the presenter first, then binds the four visibility streams. With the KotlinFlow
     * setting on, flows are collected in scope; otherwise Rx observables are subscribed into
     * mStartStopDisposables. Both branches drive the same four views, so a change to one branch
     * usually needs the same change in the other.
     */
    override fun onStart(data: Bundle?) {
        super.onStart(data)

        presenter.subscribe(this)

        if (BriaGraph.settings.getBool(ESetting.KotlinFlow)) {
            presenter.getRecyclerVisibleAsFlow()
                .onEach {
                    Log.d(TAG, "isRecyclerVisible: $it, coroutine: $coroutineContext")
                }
                .collectOnStart(scope) {
                    recyclerView.setVisible(it)
                }

            presenter.getNoDataTextVisibleFlow()
                .onEach {
                    Log.d(TAG, "isNoDataTextVisible: $it, coroutine: $coroutineContext")
                }
                .collectOnStart(scope) {
                    noDataTextView.setVisible(it)
                }

            presenter.getMissingContactPermissionContainerVisibleFlow()
                .onEach {
                    Log.d(TAG, "isContainerVisible: $it, coroutine: $coroutineContext")
                }
                .collectOnStart(scope) {
                    missingPermissionContainer.setVisible(it)
                }

            presenter.getAlphabetIndexerVisibleAsFlow()
                .onEach {
                    Log.d(TAG, "isAlphabetIndexerVisible: $it, coroutine: $coroutineContext")
                }
                .collectOnStart(scope) {
                    recyclerView.setAlphabetIndexerVisibility(it)
                }
        } else {
            presenter.getRecyclerVisible()
                .doOnNext { Log.d(TAG, "isRecyclerVisible: $it, thread: ${Thread.currentThread().name}") }
                .subscribeOnStart(mStartStopDisposables) { recyclerView.setVisible(it) }

            presenter.getNoDataTextVisible()
                .doOnNext { Log.d(TAG, "isNoDataTextVisible: $it, thread: ${Thread.currentThread().name}") }
                .subscribeOnStart(mStartStopDisposables) { noDataTextView.setVisible(it) }

            presenter.getMissingPermissionContainerVisible()
                .doOnNext { Log.d(TAG, "isContainerVisible: $it, thread: ${Thread.currentThread().name}") }
                .subscribeOnStart(mStartStopDisposables) {
                    missingPermissionContainer.setVisible(it)
                }

            presenter.getAlphabetIndexerVisible()
                .doOnNext { Log.d(TAG, "isAlphabetIndexerVisible: $it, thread: ${Thread.currentThread().name}") }
                .subscribeOnStart(mStartStopDisposables) {
                    recyclerView.setAlphabetIndexerVisibility(it)
                }
        }

        // Adapter subscriptions go into mStartStopDisposables whichever branch ran above.
        mAdapter.onStart(mStartStopDisposables)

        // When the toolbar is absent or lacks the clear-all item, the safe calls skip the update.
        clearFavoritesMenuItemVisible.collectOnStart(startStopScope) {
            toolbar?.menu?.findItem(R.id.miFavoritesClearAll)?.isVisible = it
        }
    }

    override fun getMenuId() = R.menu.favorite_tab_menu

    /**
     * Clear-all is handled here and every other item goes to the base class.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.miFavoritesClearAll) {
            clearAllFavorites()
            return true
        }
        return super.onMenuItemClick(item)
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.colorFloatingActionButton(addButton, ESetting.ColorBrandDefault)
    }

    /**
     * Only the list scroll state is saved; onCreate restores it from the same key.
     */
    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        stateBundle.putParcelable(KEY_LAYOUT_MANAGER_STATE, recyclerView.layoutManager?.onSaveInstanceState())
    }

    /**
     * Undoes the presenter.subscribe made in onStart.
     */
    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    override fun getTitle(): String {
        return getString(R.string.tContacts)
    }

    /**
     * Builds the adapter from the presenter's listData and data plus the click and long-click
     * callbacks, then restores the layout manager state. On a first start data is null, so null
     * reaches onRestoreInstanceState.
     */
    override fun onCreate(data: Bundle?) {
        super.onCreate(data)

        recyclerView.colorFastRecycler()
        mAdapter = FavoriteTabAdapter(
            presenter.listData,
            presenter.data,
            ::itemClicked,
            ::itemLongClicked,
            branding
        )

        recyclerView.adapter = mAdapter

        // API 33 and later use the typed getParcelable overload; older versions use the untyped
        // one.
        val layoutManagerState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data?.getParcelable(
                KEY_LAYOUT_MANAGER_STATE,
                Parcelable::class.java
            )
        } else {
            data?.getParcelable(KEY_LAYOUT_MANAGER_STATE)
        }

        recyclerView.layoutManager?.onRestoreInstanceState(layoutManagerState)

        missingPermissionContainer.findViewById<TextView>(R.id.missing_permission_error_state_text_view)
            .setText(R.string.tContactsListPermissionError)

        // Request code 150 is not matched in onRequestPermissionsResult, so a grant from here only
        // leads to presenter.permissionsMayHaveChanged refreshing the visibility state.
        missingPermissionContainer.findViewById<Button>(R.id.missing_permission_error_state_request_button).setOnClickListener {
            checkRequestContactsPermission(
                150,
                getString(R.string.tContactsListPermissionRequestExplanation)
            )
        }

        addButton.onClick { handleAddPerson() }
    }

    /**
     * Rebuilds the call-options dialog from the favourite id that showCallOptions stored in its
     * arguments; other ids go to the base class.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? =
        if (which == FAVORITE_CALL_DIALOG_ID) {
            createFavoritesDialog(data!!.getInt("KEY_FAVORITE_ITEM_ID"))
        } else {
            super.createDialog(which, data)
        }

    /**
     * Looks up the favourite by id for the current owner, and logs and returns null when it no
     * longer exists. The phone numbers are loaded synchronously on the calling thread and listed
     * in a RecyclerView.
     */
    private fun createFavoritesDialog(favoriteId: Int): Dialog? {
        val item = favoritesApi.getFavoriteItemByCurrentOwner(favoriteId)

        if (item == null) {
            Log.bug(TAG, "No item for id: $favoriteId.")
            return null
        }

        val phoneNumbers = presenter.loadPhoneNumbersBlocking(item)

        val dialog = AppCompatDialog(activity)
        dialog.setTitle(R.string.tFavoriteCallOptions)
        dialog.setContentView(R.layout.dialog_favorites_call_options)
        dialog.setCancelable(true)

        val memorizedCheckbox = dialog.findViewById<CheckBox>(R.id.fav_call_options_remember)
        // A nonzero preferredAction means an option was remembered earlier, so the remember box
        // starts checked.
        if (item.preferredAction != 0 && memorizedCheckbox != null) memorizedCheckbox.isChecked = true

        val rv = dialog.findViewById<RecyclerView>(R.id.fav_call_options_list)
        rv?.layoutManager = PatchedLinearLayoutManager(activity)

        // Calls the chosen option and optionally remembers it as the preferred action
        val onClick = { position: Int ->
            dialog.dismiss()
            presenter.callFavoriteOption(item, position, memorizedCheckbox?.isChecked == true)
        }
        // The adapter gets the onClick lambda, which passes the tapped position to
        // presenter.callFavoriteOption along with the remember choice.
        rv?.adapter = FavoriteCallOptionsAdapter(phoneNumbers, onClick, branding)

        return dialog
    }

    /**
     * Long-press popup anchored to the item view. The default-device entry is hidden unless the
     * presenter allows it, the dial entry is removed unless a direct call is allowed, and the
     * option-call entry is removed unless shouldShowOptionCall is true.
     */
    private fun showOptionsDialog(view: View, item: FavoriteDataItem) {
        val popup = PopupMenu(activity, view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        popup.inflate(R.menu.favorite_list_operations)
        val menu = popup.menu

        menu.findItem(R.id.favorite_call_default_device)?.setVisible(
            presenter.isDefaultDeviceMenuAllow()
        )

        if (!presenter.canDirectlyCall(item)) menu.removeItem(R.id.favorite_dial)
        if (!presenter.shouldShowOptionCall(item)) menu.removeItem(R.id.favorite_option_call)

        // Menu ids not listed here do nothing.
        popup.onMenuItemClickWithCatch { menuItem ->
            when (menuItem.itemId) {
                R.id.contact_option_remove_favorite -> presenter.deleteActiveItemFromFavorite(item)
                R.id.favorite_call_default_device -> presenter.callFromDefaultDevice(item)
                R.id.favorite_dial -> presenter.directlyCallFavorite(item)
                R.id.favorite_option_call -> showCallOptions(item)
            }
        }
        showPopupMenu(popup)
    }

    /**
     * Opens the favourites picker only when both contacts permissions are already held. Otherwise
     * a request with code 151 goes out, and onRequestPermissionsResult calls this method again
     * after a grant, which then passes the check.
     */
    private fun handleAddPerson() {
        if (checkRequestContactsPermission(
                151,
                getString(R.string.tPermissionContacts)
            )) {
            // Posted, so the picker opens after the current UI work has finished.
            post { showScreenForResult(EMainScreenList.FAVORITES_PICKER) }
        }
    }

    fun clearAllFavorites() {
        presenter.clearAllFavorites()
    }

    /**
     * In tablet mode the picker is anchored to the add button, with arrow and background in the
     * decoded toolbar color; otherwise it uses style 4 with no anchor. The cast requires
     * whichScreen to be an EMainScreenList.
     */
    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? =
        when (whichScreen as EMainScreenList) {
            EMainScreenList.FAVORITES_PICKER -> {
                if (isInTabletMode) {
                    val color = Coloring.decodeColor(presenter.getToolbarColor())
                    ScreenHolderDialog.builder(activity)
                        .screen(EMainScreenList.FAVORITES_PICKER)
                        .anchorView(addButton)
                        .arrowColor(color)
                        .backgroundColor(color)
                        .bundle(data)
                        .build()
                } else {
                    ScreenHolderDialog.builder(activity)
                        .screen(EMainScreenList.FAVORITES_PICKER)
                        .style(4)
                        .bundle(data)
                        .build()
                }
            }
            else -> super.createDialogForResult(whichScreen, data)
        }

    /**
     * Read fresh from the presenter on every access; onStart collects it once per start.
     */
    val clearFavoritesMenuItemVisible: Flow<Boolean> get() = presenter.getClearFavoritesMenuItemVisible()

    /**
     * Only the first grant result is checked. A grant for request code 151 resumes adding a
     * person, while a denial is only logged. In every case, including an empty result, the
     * presenter is told that permissions may have changed.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when {
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                if (requestCode == 151) {
                    handleAddPerson()
                }
            }
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED -> {
                debug("CP_PERMISSION_WRITE_CONTACTS Not Granted")
            }
        }

        presenter.permissionsMayHaveChanged()
    }

    /**
     * Loads the numbers synchronously only to choose between a no-numbers toast and the dialog;
     * the dialog loads them again through the presenter when it is created.
     */
    private fun showCallOptions(favorite: FavoriteDataItem) {
        val phoneNumbers = favoritesApi.loadPhoneNumbersBlocking(favorite)
        if (phoneNumbers.isEmpty()) {
            toastShort(R.string.tFavoriteNoNumbers)
        } else {
            val args = Bundle()
            // Stored under the same key that createDialog reads back.
            args.putInt("KEY_FAVORITE_ITEM_ID", favorite.contactID)
            showDialog(FAVORITE_CALL_DIALOG_ID, args)
        }
    }

    /**
     * Returns true only when WRITE_CONTACTS and READ_CONTACTS are both already granted. On API 29
     * and below, if either was marked never-ask, it shows a toast and returns false without
     * asking. Otherwise it requests both with the given code and rationale and returns false, so
     * callers act only on the later result.
     */
    private fun checkRequestContactsPermission(permissionCode: Int, rationale: String): Boolean {
        if (checkPermission(Manifest.permission.WRITE_CONTACTS) &&
            checkPermission(Manifest.permission.READ_CONTACTS)) {
            return true
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (isPermissionNeverAskChecked(Manifest.permission.WRITE_CONTACTS)) {
                toastLong(getString(R.string.tContactsNoPermission))
                return false
            }

            if (isPermissionNeverAskChecked(Manifest.permission.READ_CONTACTS)) {
                toastLong(getString(R.string.tContactsNoPermission))
                return false
            }
        }

        requestMultiplePermissions(
            setOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS),
            permissionCode,
            rationale)

        return false
    }

    override fun getPresenterClass() = FavoriteTabPresenter::class.java

    companion object {
        private const val TAG = "FavoriteTabScreen"
    }
}
