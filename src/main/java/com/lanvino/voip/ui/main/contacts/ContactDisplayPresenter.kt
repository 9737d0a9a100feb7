/*
 * Loads the contact that a bundle names and publishes a ViewModel the screen binds. handleBundle
 * stores a copy of the bundle, and reload loads it either through a coroutine flow or through the
 * Rx publisher from load, as the KotlinFlow setting picks. Both paths end in publish or
 * loadFailed, and both of those reset the loading state that reload raised. The BehaviorProcessor
 * holds the latest model, so a returning screen gets it at once and subscribe reloads it. The
 * model's actions fire presenter events, or change the favourite and reload.
 */
package com.lanvino.voip.ui.main.contacts

import android.net.Uri
import android.os.Bundle
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.Avatar
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import org.reactivestreams.Publisher

/**
 * Loads the contact that the screen's bundle names (CONTACT_KIND, CONTACT_ID) and turns it into the
 * view model the screen binds; the view model's actions run the contact's operations.
 */
class ContactDisplayPresenter : AbstractPresenter() {
    /**
     * Among the events this class fires, the SHOW_INFO ones carry a message string. PHONE_SELECT,
     * SHOW_IM_CONVERSATION, GO_TO_CLASSIC_EDIT and GO_TO_GENBAND_FRIEND_EDIT carry a Bundle, and
     * GO_UP carries nothing.
     */
    enum class Events {
        SHOW_INFO_SHORT, SHOW_INFO_LONG, PHONE_SELECT, SHOW_IM_CONVERSATION, SHOW_DIALER,
        GO_TO_CLASSIC_EDIT, GO_TO_GENBAND_FRIEND_EDIT, GO_UP, CALL_ENDED
    }

    /** Where a contact comes from: the address book, the LDAP directory, BroadWorks or a Genband friend list. */
    enum class ContactKind { AndroidContact, Ldap, Broadworks, Genband }

    /**
     * Copied from the contact's phones; phoneSelected sends only the number on.
     */
    class PhoneNumberHolder(val type: String, val number: String)

    /**
     * Each action closes over the contact it was built from, so a model keeps acting on that
     * contact until a reload publishes a new one.
     */
    class ViewModel(
        val name: String,
        val subtitle: String?,
        val avatar: Avatar,
        val presenceVisible: Boolean,
        val presenceIcon: Int,
        val presenceContentDescription: String,
        val nameVisible: Boolean,
        val company: String,
        val companyVisible: Boolean,
        val addAsFriendVisible: Boolean,
        val addAsFriendAction: () -> Unit,
        val sendIMVisible: Boolean,
        val sendIMAction: () -> Unit,
        val phones: List<PhoneNumberHolder>,
        val emailAddresses: List<String>,
        val editVisible: Boolean,
        val editAction: () -> Unit,
        val deleteVisible: Boolean,
        val deleteAction: () -> Unit,
        val addToNativeAddressBookVisible: Boolean,
        val addToNativeAddressBookAction: () -> Unit,
        val toggleFavoriteVisible: Boolean,
        val toggleFavoriteIcon: Int,
        val toggleFavoriteAction: () -> Unit
    )

    private val context get() = BriaGraph.application
    /**
     * Holds the last published model; hasValue tells subscribe whether a contact has been shown
     * yet.
     */
    private val viewModelProcessor = BehaviorProcessor.create<ViewModel>()
    val viewModel: Flowable<ViewModel> get() = viewModelProcessor
    val viewModelFlow: Flow<ViewModel> = viewModelProcessor.asFlow()
    /**
     * Loading state is sent on both the processor and the shared flow so either screen path sees
     * it. replay = 1 hands a new collector the latest state.
     */
    val isLoadingProcessor: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)
    val isLoadingSharedFlow = MutableSharedFlow<Boolean>(replay = 1)

    private var currentBundle: Bundle? = null

    /** Takes the contact named by the bundle; a bundle without one keeps the contact shown. */
    fun handleBundle(bundle: Bundle?) {
        // Only a bundle with CONTACT_ID replaces the stored copy. The copy keeps later changes to
        // the caller's bundle out of reload.
        if (bundle?.getString("CONTACT_ID") != null) currentBundle = Bundle(bundle)
        reload()
    }

    /** Loads again each time the screen starts, so edits made elsewhere show. */
    override fun subscribe(listener: com.lanvino.common.uiframework.presenters.IPresenterEventListener) {
        super.subscribe(listener)
        // Before the first publish there is nothing shown to refresh; the first load comes from
        // handleBundle.
        if (viewModelProcessor.hasValue()) reload()
    }

    /** The view model of the contact the bundle names, built on an I/O thread. */
    fun load(bundle: Bundle?): Publisher<ViewModel> = Flowable.fromCallable {
        // The bundle builders put the kind as the enum; an intent from outside (the start command) as its name.
        @Suppress("DEPRECATION")
        val kind = when (val k = bundle?.get("CONTACT_KIND")) {
            is ContactKind -> k
            is String -> ContactKind.valueOf(k)
            else -> null
        }
        // A missing CONTACT_ID makes id!! throw, and an unknown kind name makes valueOf throw. Any
        // kind other than AndroidContact, or a contact that Contact.load cannot find, reaches the
        // NoSuchElementException. Each of these errors reaches the subscriber, and so loadFailed.
        val id = bundle?.getString("CONTACT_ID")
        when (kind) {
            ContactKind.AndroidContact -> Contact.load(context, id!!)?.let { androidContactViewModel(it) }
            else -> null
        } ?: throw NoSuchElementException("no $kind contact $id")
    }.subscribeOn(Schedulers.io())

    private fun reload() {
        // With no stored bundle, nothing loads and the loading state is left as it was.
        val bundle = currentBundle ?: return
        setLoading(true)
        // The setting picks coroutine flows or Rx streams, as on the screen.
        if (BriaGraph.settings.getBool(ESetting.KotlinFlow)) {
            BriaGraph.appScope.launch {
                // An error thrown while emitting goes to loadFailed through catch; each emitted
                // item is expected to be a ViewModel.
                flow<Any?> { emitLoadedContacts(this, bundle) }
                    .catch { loadFailed(it) }
                    .collect { publish(it as ViewModel) }
            }
        } else {
            // observeOn runs publish and loadFailed on the main looper. The subscription is not
            // kept, so it runs until the single result or the error.
            Flowable.fromPublisher(load(bundle)).observeOn(mainThread).subscribe(::publish, ::loadFailed)
        }
    }

    private fun publish(vm: ViewModel) {
        // The model is pushed before loading is cleared, so the screen already has it when the
        // spinner goes away.
        viewModelProcessor.onNext(vm)
        setLoading(false)
    }

    private fun loadFailed(error: Throwable) {
        Log.w(TAG, "load failed: $error")
        setLoading(false)
        // The message event goes out before GO_UP, so the screen can show it before it leaves.
        firePresenterEvent(Events.SHOW_INFO_LONG, context.getString(R.string.tContactNotFound))
        firePresenterEvent(Events.GO_UP)
    }

    private fun setLoading(loading: Boolean) {
        isLoadingProcessor.onNext(loading)
        // The result of tryEmit is ignored.
        isLoadingSharedFlow.tryEmit(loading)
    }

    /** A phone row was tapped: the screen opens the phone action sheet for it. */
    fun phoneSelected(holder: PhoneNumberHolder, contactDisplayName: String?) {
        val bundle = Bundle()
        bundle.putString("KEY_CONTACT_NAME", contactDisplayName)
        bundle.putString("KEY_PHONE_NUMBER", holder.number)
        firePresenterEvent(Events.PHONE_SELECT, bundle)
    }

    private fun androidContactViewModel(contact: Contact): ViewModel {
        val favorites = BriaGraph.favoritesApi
        // Favourites are keyed by the Int form of the contact id; deleteContact uses the same
        // conversion.
        val contactId = contact.id.toInt()
        // The favourite state is read once, when the model is built. The toggle acts on this
        // snapshot, and its reload builds a model with the new state and icon.
        val favorite = favorites.isFavorite(contactId)
        // Only the first IM address is used. Both the add-as-friend and send-IM rows show only
        // when there is one.
        val imAddress = contact.ims.firstOrNull()
        return ViewModel(
            name = contact.displayName,
            subtitle = contact.company.ifEmpty { null },
            avatar = contact.photoUri?.let { Avatar.Uri(Uri.parse(it)) } ?: Avatar.None,
            presenceVisible = false,
            presenceIcon = R.drawable.ic_presence_offline,
            presenceContentDescription = "",
            nameVisible = contact.displayName.isNotEmpty(),
            company = contact.company,
            companyVisible = contact.company.isNotEmpty(),
            addAsFriendVisible = imAddress != null,
            addAsFriendAction = { firePresenterEvent(Events.GO_TO_GENBAND_FRIEND_EDIT, imBundle(contact.displayName, imAddress)) },
            sendIMVisible = imAddress != null,
            sendIMAction = { firePresenterEvent(Events.SHOW_IM_CONVERSATION, imBundle(contact.displayName, imAddress)) },
            phones = contact.phones.map { PhoneNumberHolder(it.type, it.number) },
            emailAddresses = contact.emails,
            editVisible = true,
            editAction = { firePresenterEvent(Events.GO_TO_CLASSIC_EDIT, ContactDisplayScreen.bundleForAndroidContact(contact)) },
            deleteVisible = true,
            deleteAction = { deleteContact(contact) },
            addToNativeAddressBookVisible = false,
            addToNativeAddressBookAction = {},
            toggleFavoriteVisible = true,
            toggleFavoriteIcon = if (favorite) R.drawable.ic_favorite_on else R.drawable.ic_favorite_off,
            toggleFavoriteAction = {
                if (favorite) favorites.getFavoriteItemByCurrentOwner(contactId)?.let { favorites.removeFavorite(it) }
                else favorites.addFavorite(contactId, contact.displayName)
                reload()
            }
        )
    }

    private fun imBundle(name: String, imAddress: String?) = Bundle().apply {
        putString("KEY_CONTACT_NAME", name)
        putString("KEY_IM_ADDRESS", imAddress)
    }

    private fun deleteContact(contact: Contact) {
        // Contact.delete runs on an I/O thread, and the events are fired from that thread. The
        // favourite is removed only when the delete succeeded.
        Schedulers.io().scheduleDirect {
            if (Contact.delete(context, contact.id)) {
                BriaGraph.favoritesApi.getFavoriteItemByCurrentOwner(contact.id.toInt())?.let { BriaGraph.favoritesApi.removeFavorite(it) }
                firePresenterEvent(Events.SHOW_INFO_SHORT, context.getString(R.string.tContactDeleted))
                firePresenterEvent(Events.GO_UP)
            } else {
                firePresenterEvent(Events.SHOW_INFO_LONG, context.getString(R.string.tContactNotFound))
            }
        }
    }

    private companion object {
        const val TAG = "ContactDisplayPresenter"
        /**
         * A scheduler that posts each task to a Handler on the main looper.
         */
        val mainThread = Schedulers.from { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
    }
}
