/*
 * ViewModel for an add-members screen that holds Compose state for the selected buddies, the
 * search text, the dropdown and the last dialog id, and publishes a buddy list through a
 * StateFlow. At construction it builds a stream that combines the XMPP and SIP buddy flowables and
 * hands it to subscribeOnStart with mStartStopDisposables and an empty callback. Each debounced
 * pair then runs doOnNext, which drops the owner's own buddy, maps the rest to Item.Buddy rows and
 * passes their buddies to setListOfBuddies. onCleared clears mStartStopDisposables.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import android.app.Application
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.ChatParticipantKey
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.getUserAtDomain
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.teams.TeamsModule
import com.lanvino.common.ui.Avatar
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.R
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

private const val TAG = "ComposeAddMembersViewModel"

class ComposeAddMembersViewModel(application: Application) : AndroidViewModel(application), ComposeAddMembersInterface {

    private val branding: Branding
        get() = BriaGraph.branding
    private val chatApi: ChatApi
        get() = BriaGraph.chatApi

    /**
     * Starts as the tDisplayAllBuddies text and is kept apart from dropDownSelectedItem, which
     * shouldShowAll reads instead.
     */
    private var composeRoomMembersToolbarDropdownSelectedValueState: MutableState<String> =
        mutableStateOf(application.getString(R.string.tDisplayAllBuddies))

    var composeRoomMembersToolbarDropdownSelectedValue: String
        get() = composeRoomMembersToolbarDropdownSelectedValueState.value
        set(value) {
            composeRoomMembersToolbarDropdownSelectedValueState.value = value
        }

    /**
     * Written only inside this class through setListOfBuddies; outside code gets the read-only
     * view below.
     */
    private val _listOfBuddiesAsStateFlow = MutableStateFlow<List<Buddy>>(emptyList())
    val listOfBuddiesAsStateFlow: StateFlow<List<Buddy>> = _listOfBuddiesAsStateFlow.asStateFlow()

    fun setListOfBuddies(newList: List<Buddy>) {
        // Each call launches its own coroutine on the main thread, where the screen collects the
        // flow. The StateFlow keeps whichever emit runs last, and an emit equal to the current
        // value is conflated.
        viewModelScope.launch {
            _listOfBuddiesAsStateFlow.emit(newList)
        }
    }

    private var tempListState = mutableStateOf<List<Buddy>>(emptyList())
    private val tempList: List<Buddy>
        get() {
            return tempListState.value
        }

    /**
     * Each change assigns a new list instance rather than mutating the old one, so readers of this
     * Compose state see every update.
     */
    private var selectedBuddiesState = mutableStateOf<List<Buddy>>(emptyList())
    override fun getListOfSelectedBuddies(): List<Buddy> {
        return selectedBuddies
    }

    private var selectedBuddies: List<Buddy>
        get() {
            return selectedBuddiesState.value
        }
        set(value) {
            selectedBuddiesState.value = value
        }

    override fun setListOfSelectedBuddies(newList: List<Buddy>) {
        selectedBuddies = newList
    }

    /**
     * New buddies that are not already selected go first, then the old selection in its order:
     * selected [A, B] plus [B, C] gives [C, A, B]. Only the old selection is checked, so [C, C]
     * added to an empty selection stays [C, C].
     */
    override fun addNewListToSelectedBuddies(newList: List<Buddy>) {
        val finalMembersList = mutableListOf<Buddy>()
        for (buddy in newList) {
            if (!selectedBuddies.contains(buddy)) {
                finalMembersList.add(buddy)
            }
        }
        finalMembersList.addAll(selectedBuddies)
        selectedBuddies = finalMembersList
    }

    override fun clearListOfSelectedBuddies() {
        selectedBuddies = emptyList()
    }

    fun clearListOfSelectedBuddiesForJustAddMembersScreen() {
        selectedBuddies = emptyList()
    }

    /**
     * Works on a copy: an already selected buddy loses its first equal entry, and any other buddy
     * is appended. [A, B] toggled with A gives [B], and toggled with C gives [A, B, C].
     */
    override fun selectOrUnselectBuddy(buddy: Buddy) {
        Log.d(TAG, "selectOrUnselectBuddy: $buddy")
        val localMutableList =
            if (selectedBuddies.contains(buddy)) selectedBuddies.toMutableList()
                .also { it.remove(buddy) } else selectedBuddies.toMutableList().also {
                it.add(buddy)
            }
        selectedBuddies = localMutableList
    }

    private var memberSearchedForState = mutableStateOf("")
    private var memberSearchedFor: String
        get() = memberSearchedForState.value
        set(value) {
            memberSearchedForState.value = value
        }

    override fun setSearchedFor(string: String) {
        memberSearchedFor = string
    }

    override fun getSearchedForValue(): String {
        return memberSearchedFor
    }

    /**
     * Evaluated once, during construction: the first account with the chat service that is
     * Registered at that moment, or null if there is none.
     */
    val account: Account? = chatApi.getChatRoomApi()
        .accountsWithService
        .firstOrNull { it.state == ERegistrationState.Registered }

    override fun includeSip(): Boolean = true

    /**
     * The group-chat check goes to chatApi with a key built from the buddy by BuddyKeyUtils.
     */
    fun checkIsGroupChatCapable(item: Buddy): Boolean {
        return BriaGraph.chatApi
                .isGroupChatCapable(BuddyKeyUtils.getNewBuddyKey(item))
    }

    /**
     * With no registered account the set is built from null, and the owner filter in the buddy
     * stream then removes nobody.
     */
    fun getOwner(): ParticipantsSet {
        return ParticipantsSet(account?.let { getSelfInfoKey(it) })
    }

    /**
     * The account's user@domain is passed as both identity arguments of an Xmpp key.
     */
    private fun getSelfInfoKey(account: Account): String {
        return BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, account.getUserAtDomain(), account.getUserAtDomain())
    }

    /**
     * This compares against allString, which the showAllText setter can change. At construction
     * both this and dropDownSelectedItem come from tDisplayAllBuddies, so it starts out true.
     */
    fun shouldShowAll(): Boolean {
        return dropDownSelectedItem.value == allString
    }

    /**
     * Preloaded with the offline status text, and the public setter below can replace it.
     */
    private var offlineString: String = application.getString(R.string.pr_status_offline)
    var offlineStatusText: String
        get() = offlineString
        set(value) {
            offlineString = value
        }
    private var allString: String = application.getString(R.string.tDisplayAllBuddies)
    var showAllText: String
        get() = allString
        set(value) {
            allString = value
        }

    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies

    private val sipBuddies: SipBuddies
        get() = BriaGraph.sipBuddies

    private val teams: TeamsModule
        get() = BriaGraph.teams

    /**
     * Reads the receiver's current network event each time; nothing here is cached.
     */
    fun isNetworkAvailable(): Boolean {
        val receiver = BriaGraph.networkStateReceiver
        return receiver.activeNetworkEvent.hasNetwork
    }

    /**
     * Compose-backed list of rows, distinct from the alreadyMembers() override below.
     */
    private var alreadyMembersState = mutableStateOf<List<Item.Buddy>>(emptyList())
    var alreadyMembers: List<Item.Buddy>
        get() = alreadyMembersState.value
        set(value) {
            alreadyMembersState.value = value
        }

    /**
     * Returns an empty list on every call, whatever alreadyMembers holds.
     */
    override fun alreadyMembers(): List<XmppBuddy> {
        return emptyList()
    }

    /**
     * Collects the stream subscriptions so onCleared can dispose them together.
     */
    protected var mStartStopDisposables = CompositeDisposable()

    /**
     * Initializers run in declaration order, so dropDownValues and the dropdown and dialog state
     * declared further down are not yet set when this block runs.
     */
    init {
        getXmppAndSipBuddiesFlowable().subscribeOnStart(mStartStopDisposables) { }
    }

    fun getXmppAndSipBuddiesFlowable(): Flowable<Pair<Collection<XmppBuddy>, Collection<SipBuddy>>> {
        // combineLatest emits once both sources have emitted, then on any change of either. Only
        // the newest pair is kept under backpressure, and the debounce waits for a 200 ms quiet
        // gap, so a burst of updates yields one rebuild on the computation scheduler.
        return Flowables.combineLatest(xmppBuddies.buddiesFlowable, sipBuddies.buddiesFlowable)
            .onBackpressureLatest()
            .observeOn(Schedulers.computation())
            .debounce(200, TimeUnit.MILLISECONDS, Schedulers.computation())
            .doOnNext { pair: Pair<Collection<XmppBuddy>, Collection<SipBuddy>> ->
                val buddies: List<Buddy> = pair.first + pair.second
                // The mapped items, without the owner's own account, give the published buddy list
                val adapterItems = buddies
                    .filter { buddy: Buddy ->
                        val participant = getOwner().first
                        // getOwner is rebuilt for each buddy. When it holds no participant the
                        // comparison is against null, so every buddy passes.
                        buddy != participant?.buddy
                    }
                    .map { buddy: Buddy ->
                        val avatar = Avatar.of(buddy)
                        // Presence icon and text are resource ids, while the note is resolved now
                        // against the application context.
                        Item.Buddy(
                            buddy.getChatParticipantKey(), avatar, buddy.presence.status.iconResourceId, buddy.presence.status.stringResource, teams.isBuddyFromTeam(buddy), buddy.getFormattedNames().nameForDisplayWithSignifiedSortOrder, buddy.presence.getPresenceNote(getApplication<Application>())
                        ).apply {
                            // Both lateinit fields are set right after construction, so every row
                            // made here has them.
                            this.buddy = buddy
                            this.sortKey = buddy.getFormattedNames().nameForSorting
                        }
                    }
                // The published list is every XMPP buddy followed by every SIP buddy, less the owner.
                setListOfBuddies(adapterItems.map { it.buddy })

            }
    }

    /**
     * Row kinds for the list. Each kind builds keyForDiffUtil with a different prefix ("B", "NB",
     * "NM"), so keys of different kinds never match.
     */
    sealed class Item {
        data class Buddy(
            val buddyKey: ChatParticipantKey,
            val avatar: Avatar?,
            val presenceIcon: Int,
            val presenceString: Int,
            val teamBuddy: Boolean,
            val name: CharSequence,
            val presenceNote: String
        ) : Item() {
            /**
             * Declared outside the constructor, so it takes no part in the data class equals,
             * hashCode or copy.
             */
            lateinit var buddy: com.lanvino.common.controller.contacts.buddy.Buddy
            override val keyForDiffUtil: String
                get() = "B$buddyKey"
            lateinit var sortKey: String
        }

        object NoBuddies : Item() {
            override val keyForDiffUtil: String
                get() = "NB"
        }

        object NoMatches : Item() {
            override val keyForDiffUtil: String
                get() = "NM"
        }

        abstract val keyForDiffUtil: String
    }


    /**
     * Index 0 is the show-all text, which also seeds dropDownSelectedItem and matches allString
     * unless showAllText is changed.
     */
    var dropDownValues: List<String> = mutableListOf(
        application.getString(R.string.tDisplayAllBuddies),
        application.getString(R.string.tDisplayOnlyOnlineBuddies)
    )

    /**
     * Holds 0 until a dialog id is assigned.
     */
    private var lastOpenedDialogIdState: MutableState<Int> = mutableStateOf(0)

    var lastOpenedDialogID: Int
        get() = lastOpenedDialogIdState.value
        set(id) {
            this.lastOpenedDialogIdState.value = id
        }

    // dropdown
    var dropDownSelectedItem = mutableStateOf(dropDownValues.get(0))
    /**
     * Starts false, so the dropdown opens collapsed.
     */
    var dropDownExpanded = mutableStateOf(false)

    /**
     * Clearing disposes the subscriptions held by the composite before the base class finishes its
     * own cleanup.
     */
    override fun onCleared() {
        mStartStopDisposables.clear()
        super.onCleared()
    }

}
