/*
 * Backs a chat room's member list screen. It watches one room, turns its participants into sorted,
 * searchable member entries, and runs the member actions: message, call, remove, re-invite and
 * invite. getMembersForRoom starts a coroutine on the app scope that combines the room flow from
 * the repository, buddy presence changes and a search signal, then hands each room to
 * RoomCollector built with this view model. State is exposed as StateFlows over private mutable
 * backers, while one-off UI events such as snackbars, navigation bundles and phone dialogs go
 * through a Channel read as events. Most setters emit from launched coroutines, so a value read
 * right after calling a setter can still be the old one.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import android.app.Application
import android.graphics.Bitmap
import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.ui.PackedColor
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.common.util.phone.SingleTouchToCallHelper
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.StateFlowGenericSignal
import com.lanvino.voip.composeui.accessories.application
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersInterface
import com.lanvino.voip.ui.main.contacts.ChooseNumberOfBuddyPresenter
import com.lanvino.voip.ui.main.im.chatroom.members.ChatRoomMembersPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.rx2.asFlow

private const val TAG = "ComposeRoomMembersViewModel"

/**
 * Extends AndroidViewModel so resource strings can be read through application. Every service is
 * fetched from BriaGraph on each access through the getters below.
 */
class ComposeRoomMembersViewModel(application: Application) : AndroidViewModel(application), ComposeAddMembersInterface {

    /**
     * Holds the room-watching coroutine from getMembersForRoom. That coroutine runs on appScope,
     * not viewModelScope, so cancelling it here, before watching a new room, and in onCleared is
     * the only thing that stops it.
     */
    var job: Job? = null

    private val _isSearchExpanded = MutableStateFlow(false)
    val isSearchExpanded = _isSearchExpanded.asStateFlow()
    /**
     * True while the number chooser should show for a buddy with several distinct numbers. call
     * sets it and hideCallDialog resets it.
     */
    private val _showCallDialog = MutableStateFlow(false)

    val showCallDialog = _showCallDialog.asStateFlow()
    /**
     * The buddy key, buddy and number below are the selection shown in that call dialog, and
     * hideCallDialog clears all three.
     */
    private val _selectedBuddyKey = MutableStateFlow<XmppChatParticipantKey?>(null)
    val selectedBuddyKey = _selectedBuddyKey.asStateFlow()
    private val _selectedBuddy = MutableStateFlow<XmppBuddy?>(null)
    val selectedBuddy = _selectedBuddy.asStateFlow()
    private val _selectedNumber = MutableStateFlow<String?>(null)
    val selectedNumber = _selectedNumber.asStateFlow()
    var showingFirstMember = mutableStateOf(false)

    /**
     * Holds the search field. mapToMemberEntry reads its text at filter time, so changing it alone
     * does not rebuild the list.
     */
    private val _searchString = MutableStateFlow(TextFieldValue())
    val searchString = _searchString.asStateFlow()
    /**
     * Gets a fresh Any() on every signal. A new Any never equals the previous one, so each emit
     * passes StateFlow's equality conflation and re-fires the combine in getMembersForRoom.
     */
    private val searchStringSignal = MutableStateFlow(Any())

    //Myself
    internal val _isUserOwner = MutableStateFlow(false)
    val amIOwnerFlow = _isUserOwner.asStateFlow()

    //Chatroom
    internal val _currentRoom = MutableStateFlow<ChatRoom?>(null)

    /**
     * The member row currently expanded. MemberEntry equality compares only the name and avatar
     * bytes, so two rows with the same name and no avatar look alike to this flow.
     */
    private val _expandedMemberEntry = MutableStateFlow<MemberEntry?>(null)
    val expandedMemberEntry = _expandedMemberEntry.asStateFlow()

    /**
     * Starts at 0, so a first call with roomId 0 returns at the same-room check in
     * getMembersForRoom.
     */
    private val roomIdSaved = mutableStateOf(0L)
    /**
     * The member entries of the current room. getCanAddMoreMembers reads its size for the cap, and
     * alreadyMembers reads its buddies.
     */
    internal var listOfMembers: List<MemberEntry> = listOf()

    /**
     * branding is a getter without a backing field, so this initializer can use it even though it
     * is declared further down.
     */
    val queryFilter = QueryFilter<MemberEntry>(PackedColor(branding.getColorBrandTint()))

    //Events
    sealed class ComposeRoomMembersViewModelEvents {
        // Carries text already resolved from resources, so the UI only displays it.
        data class ShowSnack(val snackMessage: String) : ComposeRoomMembersViewModelEvents()
        // The bundle holds BUDDY_IDS and CONVERSATION_TYPE, as built in sendMessageTo.
        data class NavigateToSendMessage(val bundle: Bundle) : ComposeRoomMembersViewModelEvents()
        // The bundle holds KEY_CONTACT_NAME, KEY_PHONE_NUMBER and SOURCE_PATH, as built in
        // callXmppNumber.
        data class OpenDialogChosePhoneItemActionDialog(val bundle: Bundle) :
            ComposeRoomMembersViewModelEvents()
    }

    /**
     * A default Channel is a rendezvous channel, so send suspends until the UI receives. That is
     * why every send here runs inside its own launch. receiveAsFlow hands each event to one
     * collector only.
     */
    private val channel = Channel<ComposeRoomMembersViewModelEvents>()
    val events = channel.receiveAsFlow()

    /**
     * UI STATES
     */
    sealed class ComposeUiStates() {
        object NotInitiated : ComposeUiStates()
        object Loading : ComposeUiStates()
        // Success carries the mapped members, whether the room is public, and a signal object.
        data class Success(
            val members: List<MemberEntry>,
            var isPublic: Boolean = false,
            val genericSignal: StateFlowGenericSignal
        ) : ComposeUiStates()

        data class Error(var messageId: Int?) : ComposeUiStates()
    }

    private val _uiStates = MutableStateFlow<ComposeUiStates>(ComposeUiStates.NotInitiated)
    val uiStates = _uiStates.asStateFlow()

    /**
     * Access to BriaGraph
     */
    private val chatRoomApi: ChatRoomApiImpl
        get() = BriaGraph.chatRoomApi
    private val branding: Branding
        get() = BriaGraph.branding
    private val chatRoomRepo: ChatRepoImpl
        get() = BriaGraph.CHAT_REPO
    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies
    private val networkStateReceiver: NetworkStateReceiver
        get() = BriaGraph.networkStateReceiver
    private val accounts: IAccounts
        get() = BriaGraph.accounts
    private val phoneCtrl: PhoneController
        get() = BriaGraph.phoneCtrl
    private val singleTouchToCallHelper: SingleTouchToCallHelper
        get() = BriaGraph.singleTouchToCallHelper
    /**
     * appScope outlives this view model, so work launched on it keeps running after onCleared
     * unless it is cancelled explicitly, as job is.
     */
    private val appScope: CoroutineScope
        get() = BriaGraph.appScope

    fun getSearchExpanded(): Boolean {
        return _isSearchExpanded.value
    }

    /**
     * Uses appScope, unlike the other setters. emit on a MutableStateFlow does not suspend, so
     * this only sets the value asynchronously.
     */
    fun setSearchExpanded(value: Boolean) {
        appScope.launch {
            _isSearchExpanded.emit(value)
        }
    }

    fun showDialog() {
        viewModelScope.launch(Dispatchers.IO) {
            _showCallDialog.emit(true)
        }
    }

    private fun hideDialog() {
        viewModelScope.launch(Dispatchers.IO) {
            _showCallDialog.emit(false)
        }
    }

    fun setSelectedBuddyKey(key: XmppChatParticipantKey?) {
        viewModelScope.launch(Dispatchers.IO) {
            _selectedBuddyKey.emit(key)
        }
    }

    fun setSelectedBuddy(buddy: XmppBuddy?) {
        viewModelScope.launch(Dispatchers.IO) {
            _selectedBuddy.emit(buddy)
        }
    }

    fun setSelectedNumber(number: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            _selectedNumber.emit(number)
        }
    }


    /**
     * Sets the value synchronously. It does not refresh the list by itself, so the UI must follow
     * it with sendSignalSearchStringChanged.
     */
    fun setSearchString(search: TextFieldValue) {
        _searchString.value = search
    }

    /**
     * Wakes the combine in getMembersForRoom, which re-maps the room with the current search text.
     */
    fun sendSignalSearchStringChanged() {
        viewModelScope.launch() {
            searchStringSignal.emit(Any())
        }
    }

    /**
     * The four updates run as separate IO coroutines, so their order relative to each other is not
     * fixed.
     */
    fun hideCallDialog() {
        hideDialog()
        setSelectedBuddy(null)
        setSelectedBuddyKey(null)
        setSelectedNumber(null)
    }

    fun amIOwner(): Boolean {
        return _isUserOwner.value
    }

    /**
     * Returns false when no room is loaded yet.
     */
    fun isCurrentRoomPublic(): Boolean {
        return _currentRoom.value?.publicRoom == true
    }

    fun setExpandedMemberEntry(memberEntry: MemberEntry?) {
        viewModelScope.launch(Dispatchers.IO) {
            _expandedMemberEntry.emit(memberEntry)
        }
    }

    fun getCurrentRoomId(): Long {
        return roomIdSaved.value
    }

    /**
     * Loading room 42 twice starts only one watcher, because the second call returns at the id
     * check. Switching to room 43 cancels the room-42 watcher and starts a new one.
     */
    fun getMembersForRoom(roomId: Long) {

        Log.d(TAG, "getMembersForRoom: $roomId")
        if (roomId == roomIdSaved.value) return

        // Loading is shown only from NotInitiated. On a room switch, the previous state stays
        // visible until the new data arrives.
        if (uiStates.value == ComposeUiStates.NotInitiated) setUiState(ComposeUiStates.Loading)
        job?.cancel()

        roomIdSaved.value = roomId

        // Clears the search for the new room. No signal is needed, because the new combine starts
        // from the signal's current value.
        setSearchString(TextFieldValue())

        job = appScope.launch {
            val chatRoomStateFlow = chatRoomRepo.getChatRoomFlow(roomId)
            // startWith(1) gives the presence stream an immediate value. combine emits only after
            // every source has emitted once, and without this the list would wait for the first
            // presence change.
            val buddyPresenceFlow = xmppBuddies.buddyPresenceChangedFlowable.toObservable()
                .startWith(1).asFlow()
            // Re-evaluate the room whenever it changes, a buddy's presence changes or the search changes
            combine(
                chatRoomStateFlow, buddyPresenceFlow, searchStringSignal
            ) { chatRoom, _, _ -> chatRoom }
                .collect(RoomCollector(this@ComposeRoomMembersViewModel))
        }
    }


    /**
     * Turns raw participants into entries. Keys that cannot be converted are logged and dropped.
     * The entry whose jid equals the room's accountId is removed. The rest are paired with their
     * buddy, filtered by the search text, sorted by name, de-duplicated, and wrapped as
     * MemberEntry.
     */
    internal fun mapToMemberEntry(
        list: List<Participant>,
        chatRoom: ChatRoom?
    ): List<MemberEntry> {

        return list.mapNotNull { participant ->
            BuddyKeyUtils.getXmppChatParticipantKeyFromBuddyKey(participant.key)
                .also { if (it == null) Log.bug(TAG, "Could not convert '${participant.key}' to chatParticipantKey") }
        }.filter { p -> p.jid.rawValue != chatRoom?.accountId }
            .map { p -> p to xmppBuddies.getBuddy(p) }
            .filter {
                // Falls back to the raw jid when there is no buddy or display name. An empty
                // search text matches every entry, because contains("") is true.
                val sortName = it.second?.formattedNames?.getNameForDisplay()
                    ?: it.first.jid.rawValue
                sortName?.contains(_searchString.value.text, ignoreCase = true) == true
            }
            .sortedBy { it.second?.formattedNames?.getNameForDisplay() ?: it.first.jid.rawValue }
            .distinct()
            .map {
                // The shown name uses the sort-order variant, which can differ from the plain name
                // used for filtering and sorting.
                val nameForDisplay = it.second?.formattedNames?.getNameForDisplayWithSignifiedSortOrder()
                    ?: it.first.jid.rawValue
                MemberEntry(
                    it.first,
                    it.second,
                    nameForDisplay ?: "",
                    it.second?.vCard?.rawAvatar,
                    it.second?.avatarIcon,
                )
            }
    }


    /**
     * Replaces the data class equals and hashCode below, so the generated copy and toString stay
     * but comparison works differently.
     */
    data class MemberEntry(
        val xmppChatParticipantKey: XmppChatParticipantKey,
        val xmppBuddy: XmppBuddy?,
        var nameForDisplay: CharSequence,
        val rawAvatar: ByteArray?,
        val avatarIcon: Bitmap?
    ) {

        /**
         * Two entries are equal when they are the same class, have the same nameForDisplay and
         * hold equal avatar bytes, where two null avatars count as equal. The key, buddy and icon
         * are ignored, so two different participants both named "Alex" without avatars compare
         * equal.
         */
        override fun equals(other: Any?): Boolean {

            return if (this.javaClass == other?.javaClass) (other as MemberEntry?)?.let {
                nameForDisplay == it.nameForDisplay && rawAvatar.contentEquals(it.rawAvatar)
            } ?: false else false
        }

        /**
         * Hashes the name only, which keeps it consistent with equals. nameForDisplay is a var, so
         * changing it after an entry is stored in a hash-based set changes that entry's hash.
         */
        override fun hashCode(): Int {
            return nameForDisplay.hashCode()
        }
    }

    //Actions

    fun sendMessageTo(buddy: XmppBuddy) {

        // The buddy's own account must exist and be Registered before navigation. Otherwise only a
        // snackbar is sent.
        val account = accounts.getAccount(buddy.key.accountIdentifier)

        if (account != null && account.state == ERegistrationState.Registered) {
            val bundle = Bundle()

            val list = ArrayList<String>()

            // The list holds just this one buddy, in the new buddy-key format.
            list.add(BuddyKeyUtils.getNewBuddyKey(buddy))

            bundle.putStringArrayList("BUDDY_IDS", list)
            bundle.putInt(
                "CONVERSATION_TYPE",
                ChatType.XMPP.getTypeId()
            )


            viewModelScope.launch {
                channel.send(ComposeRoomMembersViewModelEvents.NavigateToSendMessage(bundle))
            }
        } else {
            viewModelScope.launch {
                val string = application.getString(
                    R.string.tNoAccountActive
                )
                channel.send(ComposeRoomMembersViewModelEvents.ShowSnack(string))
            }
        }

    }

    fun removeFromChatRoom(xmppChatParticipantKey: XmppChatParticipantKey) {
        val privateRoom = _currentRoom.value

        // Does nothing when no room is loaded.
        privateRoom?.let {
            chatRoomApi.removeMember(it, xmppChatParticipantKey.jid)

            viewModelScope.launch {
                val string = application.getString(
                    R.string.tChatRoomRemovingMember
                )
                channel.send(ComposeRoomMembersViewModelEvents.ShowSnack(string))
            }

            // Re-requests the member list after a fixed 2-second delay so the removal shows up. It
            // does not wait for the removal to complete.
            viewModelScope.launch {
                delay(2000L)
                chatRoomApi.requestMembersList(privateRoom)
            }
        }
    }


    fun resendInvitation(buddy: XmppBuddy) {
        // The network check comes first, so with no network the snackbar says so even when no room
        // is loaded.
        if (networkStateReceiver.activeNetworkEvent.hasNetwork) {
            if (_currentRoom.value != null) {

                chatRoomApi.reInviteToPrivateRoom(_currentRoom.value!!, buddy)

                viewModelScope.launch {
                    val string = application.getString(
                        R.string.tChatRoomInvitationSent
                    )
                    channel.send(ComposeRoomMembersViewModelEvents.ShowSnack(string))
                }

            } else {
                Log.d(TAG, "resendInvitation: error sending invitation, chatroom is equal null")
                viewModelScope.launch {
                    val string = application.getString(
                        R.string.tNotSentErrorMessage
                    )
                    channel.send(ComposeRoomMembersViewModelEvents.ShowSnack(string))
                }
            }


        } else {

            viewModelScope.launch {
                val string = application.getString(
                    R.string.tNoInternetConnection
                )
                channel.send(ComposeRoomMembersViewModelEvents.ShowSnack(string))
            }

        }
    }

    /**
     * Entry point once the number dialog has picked one of the buddy's numbers.
     */
    fun callSelectedXmppNumber(buddy: XmppBuddy, number: String) {
        callXmppNumber(buddy, number)
    }

    fun call(buddy: XmppBuddy) {

        // Without a primary account, no numbers are looked up and only a snackbar is sent.
        if (accounts.primaryAccount == null) {
            viewModelScope.launch {
                val string = application.getString(
                    R.string.tNoActiveAccount
                )
                channel.send(ComposeRoomMembersViewModelEvents.ShowSnack(string))
            }
            return
        }

        val numbers = ChooseNumberOfBuddyPresenter.getNumbers(buddy)

        // For example, numbers ["100"] or ["100","100"] call directly, because the distinct size
        // is 1. Numbers ["100","200"] open the chooser dialog. An empty list is only logged, with
        // nothing shown to the user.
        when {
            numbers.isEmpty() ->
                Log.e(TAG, "callXmppBuddy - unexpected case: xmpp buddy has no phone numbers")
            numbers.size == 1 ->
                callXmppNumber(buddy, numbers[0])
            numbers.size > 1 -> {
                if (numbers.distinct().size == 1)
                    callXmppNumber(buddy, numbers[0])
                else {
                    showDialog()
                    setSelectedBuddyKey(buddy.key)
                    setSelectedBuddy(buddy)
                }
            }
        }
    }

    /**
     * Both checks send a snackbar and return, so a call goes out only with a primary account and a
     * non-blank number.
     */
    private fun callXmppNumber(buddy: XmppBuddy, number: String?) {

        val hostAccount = accounts.primaryAccount

        if (hostAccount == null) {
            viewModelScope.launch {
                val string = application.getString(
                    R.string.tNoActiveAccount
                )
                channel.send(ComposeRoomMembersViewModelEvents.ShowSnack(string))
            }
            return
        }

        if (number.isNullOrBlank()) {
            Log.bug(TAG, "Number is blank.")
            viewModelScope.launch {
                val string = application.getString(
                    R.string.tBuddyHasNoNumbers
                )
                channel.send(ComposeRoomMembersViewModelEvents.ShowSnack(string))
            }
            return
        }

        val buddyDisplayName = buddy.formattedNames.getNameForDisplay()

        //Single Touch to call
        if (singleTouchToCallHelper.shouldCallOnSingleTouch(hostAccount)) {
            phoneCtrl.call(number, hostAccount, buddyDisplayName, "im")
        } else {
            val dialogParams =
                ChatRoomMembersPresenter.PhoneActionsDialogParams(
                    buddyDisplayName,
                    PhoneNumber(
                        PhoneNumber.MainType.PHONE_NUMBER,
                        -999,
                        number
                    )
                )
            // The bundle copies the dialog params under the keys the dialog event's receiver
            // reads. The source path is "im" in both branches.
            val bundle = Bundle()
            bundle.putString(
                "KEY_CONTACT_NAME",
                dialogParams.contactName
            )
            bundle.putParcelable(
                "KEY_PHONE_NUMBER",
                dialogParams.phoneNumber
            )
            bundle.putString("SOURCE_PATH", "im")

            viewModelScope.launch {
                channel.send(
                    ComposeRoomMembersViewModelEvents.OpenDialogChosePhoneItemActionDialog(
                        bundle
                    )
                )
            }
        }
    }

    /**
     * Requires a loaded room, because the !! throws if _currentRoom is null. It edits the room
     * object in place: invited is cleared and then replaced with only these buddies' keys before
     * the API call.
     */
    fun inviteMembers(buddies: List<Buddy>) {
        _currentRoom.value!!.invited.clear()
        val invitedSet = buddies.map { it.buddyKey }.toSet()
        _currentRoom.value!!.invited = ParticipantsSet(BuddyKeyUtils.getStringFromBuddyKeys(invitedSet))
        chatRoomApi.inviteMembers(_currentRoom.value!!)

        // Private rooms get a delayed membership check. Public rooms get an immediate snackbar
        // chosen by network state.
        if (_currentRoom.value?.publicRoom == false) {
            trackSuccessOfInvite(_currentRoom.value!!, invitedSet)
        } else viewModelScope.launch {
            val message =
                if (networkStateReceiver.activeNetworkEvent.hasNetwork)
                    application.getString(R.string.tCollab_Error_InviteViaChatSuccess)
                else
                    application.getString(R.string.tNoInternetConnection)
            channel.send(ComposeRoomMembersViewModelEvents.ShowSnack(message))
        }
    }

    /**
     * Waits 2 seconds, requests the member list, waits 2 more seconds, then reads the room back
     * from the repository. The fixed delays assume the server answered in time.
     */
    private fun trackSuccessOfInvite(
        chatRoom: ChatRoom,
        newBuddyKeys: Set<String>
    ) {
        viewModelScope.launch {
            delay(2000L)
            chatRoomApi.requestMembersList(chatRoom)

            delay(2000L)
            val updatedChatRoom = chatRoomRepo.getChatRoom(chatRoom.id)
            if (updatedChatRoom == null) {
                Log.bug(TAG, "Chat room not found.")
                return@launch
            }

            val members = updatedChatRoom.members.setOfBuddyKeys
            val owners = updatedChatRoom.owners.setOfBuddyKeys

            val allKeys = members + owners

            // For example, with invited {a,b}, members {a} and owners {b}, this succeeds. If b is
            // in neither set, a snackbar formatted with the room name is sent. Success shows no
            // message.
            val success = allKeys.containsAll(newBuddyKeys)

            if (!success) {
                val string = application.getString(
                    R.string.tChatRoomFailedToAddMembersToRoom
                )

                val message = String.format(string, chatRoom.name)
                channel.send(ComposeRoomMembersViewModelEvents.ShowSnack(message))
            }
        }
    }

    /**
     * Emits asynchronously on IO, so uiStates may still hold the old state right after this call.
     */
    fun setUiState(uiState: ComposeUiStates) {
        viewModelScope.launch(Dispatchers.IO) {
            _uiStates.emit(uiState)
        }
    }


    /**
     * Cancels the watcher because it runs on appScope, which viewModelScope's cancellation does
     * not reach.
     */
    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    //ADD NEW MEMBERS BY INVITING THEM
    fun getCanAddMoreMembers(): Boolean {
        // Group chats are capped by the entry count: 9 entries returns true and 10 returns false.
        // Non-group rooms, or having no room at all, always return true.
        return _currentRoom.value?.let {
            if (it.isGroupChat) listOfMembers.size < 10
            else true
        } ?: true
    }

    fun checkCanNewMembersBeInvited(): CheckCanAddMemberEvent {


        val ctx = application.applicationContext

        // The room's accountId is looked up as an Xmpp account, and only its Registered state
        // allows inviting.
        return if (_currentRoom.value != null) {
            val state = accounts.getAccount(
                AccountsFilter.USER_AT_DOMAIN(
                    _currentRoom.value!!.accountId,
                    EAccountType.Xmpp
                )
            )?.state
            val canAddMoreMembers = getCanAddMoreMembers()
            if (canAddMoreMembers && state == ERegistrationState.Registered) {
                CheckCanAddMemberEvent.AddNewMember
            } else if (canAddMoreMembers && state != ERegistrationState.Registered) {
                val displayedText = ctx.getString(R.string.tNoActiveXmppAccounts) + "\n" +
                        ctx.getString(R.string.tOpen) + " " +
                        ctx.getString(R.string.tAccountSettings) + "?"
                CheckCanAddMemberEvent.NewMemberCannotBeAddedXmppAccountOffline(
                    displayedText
                )
            } else {
                // Reached only when canAddMoreMembers is false, because the two branches above
                // cover both account states when it is true.
                CheckCanAddMemberEvent.NewMemberCannotBeAddedReachedMaximumNumberOfMembers(
                    ctx.getString(R.string.tMaximumSelectionsReached)
                )
            }
        } else {
            CheckCanAddMemberEvent.NewMemberCannotBeAddedChatRoomIsNull(
                ctx.getString(R.string.tRoomNotAvailable)
            )
        }
    }

    /**
     * Kept in Compose state so reading screens recompose. Each change assigns a new list instead
     * of mutating the old one, which lets the state notice it.
     */
    private var selectedNewMembersForRoom: List<Buddy> by mutableStateOf(emptyList<Buddy>())
    override fun getListOfSelectedBuddies(): List<Buddy> {
        return selectedNewMembersForRoom
    }

    override fun setListOfSelectedBuddies(newList: List<Buddy>) {
        selectedNewMembersForRoom = newList
    }

    /**
     * Puts the not-yet-selected buddies first, then the existing selection. For example, selected
     * [A] plus new [B,A,C] gives [B,C,A]. Repeats inside newList itself are kept.
     */
    override fun addNewListToSelectedBuddies(newList: List<Buddy>) {
        val newSetOfBuddies = mutableListOf<Buddy>()
        newList.forEach {
            if (!selectedNewMembersForRoom.contains(it))
                newSetOfBuddies.add(it)
        }
        newSetOfBuddies.addAll(selectedNewMembersForRoom)
        selectedNewMembersForRoom = newSetOfBuddies
    }

    override fun clearListOfSelectedBuddies() {
        selectedNewMembersForRoom = emptyList()
    }

    /**
     * Toggles membership by equality. remove drops only the first matching buddy.
     */
    override fun selectOrUnselectBuddy(buddy: Buddy) {

        Log.d(TAG, "selectOrUnselectBuddy: $buddy")

        val newListOfMembers = mutableListOf<Buddy>().apply {
            addAll(selectedNewMembersForRoom)
        }

        if (selectedNewMembersForRoom.contains(buddy)) newListOfMembers.remove(buddy)
        else newListOfMembers.add(buddy)

        selectedNewMembersForRoom = newListOfMembers
    }

    /**
     * Search text for the add-members picker, held apart from the member list's _searchString.
     */
    private var memberSearchedFor by mutableStateOf("")
    override fun setSearchedFor(string: String) {
        memberSearchedFor = string
    }

    override fun getSearchedForValue(): String {
        return memberSearchedFor
    }

    /**
     * Entries without a buddy are dropped, so only participants known as buddies count as already
     * present.
     */
    override fun alreadyMembers(): List<XmppBuddy> {
        return listOfMembers.mapNotNull { it.xmppBuddy }
    }

    /**
     * The add-members picker gets false here.
     */
    override fun includeSip(): Boolean {
        return false
    }

    /**
     * Result of checkCanNewMembersBeInvited. Each refusal carries display text already resolved
     * from resources.
     */
    sealed class CheckCanAddMemberEvent {
        object AddNewMember : CheckCanAddMemberEvent()
        data class NewMemberCannotBeAddedReachedMaximumNumberOfMembers(val msg: String) :
            CheckCanAddMemberEvent()

        data class NewMemberCannotBeAddedXmppAccountOffline(val msg: String) :
            CheckCanAddMemberEvent()

        data class NewMemberCannotBeAddedChatRoomIsNull(val msg: String) :
            CheckCanAddMemberEvent()
    }
}
