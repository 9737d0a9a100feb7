/*
 * Backs a create-chat-room form by holding each field, its error and the public-room switch as
 * StateFlows, and by tracking the buddies picked through the add-members interface. The first
 * registered account is looked up at construction and can be fetched again later; createRoom needs
 * it to build the owner key and account id. Validation is a separate call, and createRoom does not
 * run the length checks. createRoom builds a ChatRoom, checks that its name is unused locally and
 * on the server, then calls createRoomCoroutine and reports Loading, Success, Error or Timeout
 * through creatingChatRoomState.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.getUserAtDomain
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.threeten.bp.Duration

/**
 * Used as the tag for the Log.d messages written when account lookup or room creation fails.
 */
private const val TAG = "ComposeCreateRoomViewModel"

class ComposeCreateRoomViewModel : ViewModel(), ComposeAddMembersInterface {


    sealed class ComposeCreateRoomViewModelEvents {
        data class ShowToastUsingId(val resourceId: Int) : ComposeCreateRoomViewModelEvents()
    }

    // Switch public room, true == selected
    private val _switchPublicRoom = MutableStateFlow(false)
    val switchPublicRoom: StateFlow<Boolean> = _switchPublicRoom.asStateFlow()

    /**
     * Emits from a Dispatchers.IO coroutine, so the new value shows up after this call returns,
     * not during it.
     */
    fun setSwitchPublicRoomValue(selected: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _switchPublicRoom.emit(selected)
        }
    }

    /**
     * NoError clears a field's message; Error carries a string resource plus an optional argument,
     * e.g. the limit 40 for a name that is too long.
     */
    sealed class Errors {
        object NoError : Errors()
        data class Error(
            val stringResourceId: Int,
            val messageAdditionalInt: Int? = null,
            val messageAdditionalString: String? = null
        ) : Errors()
    }

    private val _roomName = MutableStateFlow("")
    val roomName: StateFlow<String> = _roomName.asStateFlow()
    private val _roomNameError = MutableStateFlow<Errors>(Errors.NoError)
    val roomNameError: StateFlow<Errors> = _roomNameError.asStateFlow()

    /**
     * viewModelScope runs on Dispatchers.Main.immediate, so when called from the main thread the
     * value is set before launch returns.
     */
    fun setRoomName(name: String) {
        viewModelScope.launch {
            _roomName.emit(name)
        }
    }

    fun setRoomNameError(error: Errors) {
        viewModelScope.launch {
            _roomNameError.emit(error)
        }
    }

    private val _roomOwner = MutableStateFlow("")
    val roomOwner: StateFlow<String> = _roomOwner.asStateFlow()
    private val _roomMembers = MutableStateFlow("")
    val roomMembers: StateFlow<String> = _roomMembers.asStateFlow()


    fun setRoomOwner(owner: String) {
        viewModelScope.launch {
            _roomOwner.emit(owner)
        }
    }

    fun setRoomMembersString(members: String) {
        viewModelScope.launch {
            _roomMembers.emit(members)
        }
    }

    /**
     * Builds the set from the current account's self key; with no account known, null is passed to
     * ParticipantsSet.
     */
    fun getOwner(): ParticipantsSet {
        return ParticipantsSet(_chatRoomAccountServiceState.value?.getSelfInfoKey())
    }

    private val _roomDescription = MutableStateFlow("")
    val roomDescription: StateFlow<String> = _roomDescription.asStateFlow()
    private val _roomDescriptionError = MutableStateFlow<Errors>(Errors.NoError)
    val roomDescriptionError: StateFlow<Errors> = _roomDescriptionError.asStateFlow()

    fun setRoomDescription(description: String) {
        viewModelScope.launch {
            _roomDescription.emit(description)
        }
    }

    fun setRoomDescriptionError(error: Errors) {
        viewModelScope.launch {
            _roomDescriptionError.emit(error)
        }
    }

    private val _roomTopic = MutableStateFlow("")
    val roomTopic: StateFlow<String> = _roomTopic.asStateFlow()
    private val _roomTopicError = MutableStateFlow<Errors>(Errors.NoError)
    val roomTopicError: StateFlow<Errors> = _roomTopicError.asStateFlow()

    fun setRoomTopic(topic: String) {
        viewModelScope.launch {
            _roomTopic.emit(topic)
        }
    }

    fun setRoomTopicError(error: Errors) {
        viewModelScope.launch {
            _roomTopicError.emit(error)
        }
    }

    /**
     * Holds the first account from accountsWithService whose state is Registered, or null when
     * none is registered; createRoom does nothing while it is null.
     */
    private val _chatRoomAccountServiceState = MutableStateFlow<Account?>(null)
    val chatRoomAccountServiceState: StateFlow<Account?> = _chatRoomAccountServiceState.asStateFlow()

    /**
     * Calls are throttled: while a refresh job exists later calls return at once, and the job
     * clears itself 500 ms after the lookup, so at most one lookup runs per half second.
     */
    fun refreshAccountState() {
        if (jobRefreshAccountState != null){
            return
        }
        jobRefreshAccountState = viewModelScope.launch {
            setChatRoomAccountServiceState(chatRoomApi.accountsWithService.find { it.state == ERegistrationState.Registered })
            delay(500)
            jobRefreshAccountState = null
        }
    }

    /**
     * Goes through an IO coroutine, so readers may still see the old account right after this
     * returns.
     */
    private fun setChatRoomAccountServiceState(account: Account?) {
        viewModelScope.launch(Dispatchers.IO) {
            _chatRoomAccountServiceState.emit(account)
        }
    }

    /**
     * Non-null only during a refresh's 500 ms window; refreshAccountState uses it as its busy
     * flag.
     */
    var jobRefreshAccountState : Job? = null

    init {
        setChatRoomAccountServiceState(chatRoomApi.accountsWithService.find { it.state == ERegistrationState.Registered })
    }


    /**
     * Checks run in a fixed order (blank name, name over 40, description over 140, topic over 140)
     * and stop at the first failure, setting only that field's error. Errors set earlier are not
     * cleared here. For example, an empty name with a 200-character description reports only the
     * name error. Lengths count UTF-16 chars.
     */
    fun validateChatRoomPopulatedFields(): Boolean {
        if (_roomName.value.isBlank()) {
            setRoomNameError(Errors.Error(R.string.tChatRoomEmptyError))
            return false
        }
        val roomNameMaxLength = 40
        if (_roomName.value.length > roomNameMaxLength) {
            setRoomNameError(Errors.Error(R.string.tChatRoomNameTooLong, roomNameMaxLength))
            return false
        }
        val roomDescriptionMaxLength = 140
        if (_roomDescription.value.length > roomDescriptionMaxLength) {
            setRoomDescriptionError(Errors.Error(R.string.tChatRoomDescriptionTooLong, roomDescriptionMaxLength))
            return false
        }
        val roomTopicMaxLength = 140
        if (_roomTopic.value.length > roomTopicMaxLength) {
            setRoomTopicError(Errors.Error(R.string.tChatRoomTopicTooLong, roomTopicMaxLength))
            return false
        }

        return true
    }

    /**
     * NotInitiated is the state before any attempt and after a reset; Success carries the id of
     * the stored room; Error carries a string resource.
     */
    sealed class ComposeUiStates {
        object Loading : ComposeUiStates()
        object Timeout : ComposeUiStates()
        data class Success(val roomId: Long) : ComposeUiStates()
        object NotInitiated : ComposeUiStates()
        data class Error(var messageId: Int?, val messageAddInt: Int?) : ComposeUiStates()
    }

    private var createRoomJob: Job? = null
    /**
     * Held in Compose state so that reassigning it triggers recomposition, which is why every edit
     * below builds a new list.
     */
    private var createRoomSelectedRoomMembers by mutableStateOf(listOf<Buddy>())
    private var memberSearchedFor by mutableStateOf("")
    private val _creatingChatRoomState: MutableStateFlow<ComposeUiStates> =
        MutableStateFlow(ComposeUiStates.NotInitiated)

    val creatingChatRoomState: StateFlow<ComposeUiStates> = _creatingChatRoomState.asStateFlow()

    var stared = mutableStateOf(false)
    override fun getListOfSelectedBuddies(): List<Buddy> {
        return createRoomSelectedRoomMembers
    }

    override fun setListOfSelectedBuddies(newList: List<Buddy>) {
        createRoomSelectedRoomMembers = newList
    }

    /**
     * Buddies that are not yet selected go first, followed by the old selection. Duplicates inside
     * newList are kept. With [A, B] selected and newList [B, C], the result is [C, A, B].
     */
    override fun addNewListToSelectedBuddies(newList: List<Buddy>) {
        var buddies = mutableListOf<Buddy>()
        newList.forEach {
            if (!createRoomSelectedRoomMembers.contains(it)) buddies.add(it)
        }
        buddies.addAll(createRoomSelectedRoomMembers)
        createRoomSelectedRoomMembers = buddies
    }

    override fun clearListOfSelectedBuddies() {
        createRoomSelectedRoomMembers = listOf()
    }

    /**
     * Toggles membership: remove drops the first equal entry, and a newly chosen buddy goes at the
     * end.
     */
    override fun selectOrUnselectBuddy(buddy: Buddy) {
        var buddies = mutableListOf<Buddy>()
        if (createRoomSelectedRoomMembers.contains(buddy)) {
            buddies.addAll(createRoomSelectedRoomMembers)
            buddies.remove(buddy)
        } else {
            buddies.addAll(createRoomSelectedRoomMembers)
            buddies.add(buddy)
        }
        createRoomSelectedRoomMembers = buddies
    }

    override fun includeSip(): Boolean = false

    override fun setSearchedFor(string: String) {
        memberSearchedFor = string
    }

    override fun getSearchedForValue(): String = memberSearchedFor

    override fun alreadyMembers(): List<XmppBuddy> {
        return listOf<XmppBuddy>()
    }



    /**
     * Builds an Xmpp buddy key with the account's user@domain passed as both of its last
     * arguments.
     */
    private fun Account.getSelfInfoKey(): String {
        return BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, this.getUserAtDomain(), this.getUserAtDomain())
    }

    fun createRoom(
        roomAddMembers: List<Buddy>
    ) {
        // A second tap while a creation is still running is ignored; a finished job, even one
        // assigned after it reset the field, lets the next request through.
        if (createRoomJob?.isActive == true) {
            return
        }
        createRoomJob = viewModelScope.launch(Dispatchers.IO) {


            // With no account known, this starts a fresh lookup and returns without creating
            // anything or changing creatingChatRoomState, so the user has to try again once the
            // account has loaded.
            if (_chatRoomAccountServiceState.value == null) {
                Log.d(
                    TAG,
                    "createRoom: error creating room, _chatRoomAccountServiceState was null"
                )

                    setChatRoomAccountServiceState(
                        chatRoomApi.accountsWithService.find { it.state == ERegistrationState.Registered }
                    )

                createRoomJob = null
                return@launch
            }

            // All three timestamps share one reading of the clock, so a new room has equal
            // creation, join and modification times.
            val room = ChatRoom()
            val currentMillis = System.currentTimeMillis()
            room.creationTime = currentMillis
            room.joinTime = currentMillis
            room.modTime = currentMillis
            // The owner is the account's self key, and accountId is its user@domain.
            room.owners = ParticipantsSet(_chatRoomAccountServiceState.value!!.getSelfInfoKey())
            room.accountId = _chatRoomAccountServiceState.value!!.getUserAtDomain()
            room.publicRoom = _switchPublicRoom.value
            room.name = _roomName.value

            // The invited participants are keyed by the buddy keys rebuilt from the selected buddies
            val roomAddMembersWithoutPrefix = roomAddMembers.map {
                BuddyKeyUtils.getNewBuddyKey(it)
            }
            val invitedParticipants = roomAddMembersWithoutPrefix.map {
                Participant(it)
            }
            room.invited = ParticipantsSet(invitedParticipants)

            // Public rooms carry no invitations, so buddies selected for a public room are dropped
            // here.
            if (room.publicRoom)
                room.invited.clear()
            room.description = _roomDescription.value
            room.topic = _roomTopic.value

            // On a duplicate name only the name error is set; creatingChatRoomState keeps its
            // previous value.
            if (isRoomUnique(room)) {
                dataValidCreateChatRoom(room)
            }
            createRoomJob = null
        }
    }

    sealed class Events {
        data class RoomCreated(val roomId: Long) : Events()
    }

    /**
     * A default Channel has no buffer, so send suspends until a collector receives; receiveAsFlow
     * hands each event to just one collector.
     */
    val channel = Channel<Events>()
    val channelEvents = channel.receiveAsFlow()

    /**
     * The local check compares names exactly and skips rooms with the same chatKey. The server
     * check, limited to two seconds, compares names only. If no fresh list arrives within that
     * time, the stored server rooms are searched instead.
     */
    private suspend fun isRoomUnique(chatRoom: ChatRoom): Boolean {
        // First we check if a room with that name exists locally
        val roomAlreadyExistsLocally = chatRoomRepo.getAllChatRooms().firstOrNull { room ->
            room.name == chatRoom.name && room.chatKey != chatRoom.chatKey
        }
        if (roomAlreadyExistsLocally != null) {
            setRoomNameError(Errors.Error(R.string.tChatRoomNameDuplicated))
            return false
        }
        // If no local room exists then ask the server for a list of rooms.
        // If no list comes back then search the stored server rooms instead.
        val serverRoomList = chatRoomApi.getFreshRoomListFromServer(Duration.ofSeconds(2))
        val roomListToSearch = serverRoomList ?: chatRoomRepo.serverRoomsRepo.allRooms
        if (roomListToSearch.any { room ->
                room.name == chatRoom.name
            }
        ) {
            setRoomNameError(Errors.Error(R.string.tChatRoomNameDuplicated))
            return false
        }
        return true
    }

    /**
     * Goes through viewModelScope, so the reset applies on the main dispatcher.
     */
    fun returnToStateNotInitiated() {
        viewModelScope.launch {
            setNewCreateChatRoomState(ComposeUiStates.NotInitiated)
        }
    }

    private val chatRoomApi: ChatRoomApiImpl
        get() {
            return BriaGraph.chatApi.chatRoomApi
        }

    private val chatRoomRepo: ChatRepoImpl
        get() {
            return BriaGraph.CHAT_REPO
        }

    /**
     * Equal states are not emitted again; Success and Error compare by their fields, so Success(5)
     * followed by Success(5) gives one emission. Set at once, so states set one after the other
     * (Loading, then the result) arrive in that order.
     */
    private fun setNewCreateChatRoomState(state: ComposeUiStates) {
        _creatingChatRoomState.value = state
    }

    /**
     * Loops forever in viewModelScope, one step every 2.2 s: NotInitiated, Loading, Error(-1),
     * Timeout, Success(1), then back to NotInitiated after another 2.2 s. Each step ends by
     * calling itself, which launches a new coroutine.
     */
    fun testUiStates() {
        viewModelScope.launch {
            delay(2200)
            when (creatingChatRoomState.value) {
                is ComposeUiStates.NotInitiated -> {
                    setNewCreateChatRoomState(ComposeUiStates.Loading)
                }

                is ComposeUiStates.Loading -> {
                    setNewCreateChatRoomState(ComposeUiStates.Error(-1, null))
                }

                is ComposeUiStates.Error -> {
                    setNewCreateChatRoomState(ComposeUiStates.Timeout)
                }

                is ComposeUiStates.Timeout -> {
                    setNewCreateChatRoomState(ComposeUiStates.Success(1))
                }


                else -> {}
            }


            if (creatingChatRoomState.value !is ComposeUiStates.Success)
                testUiStates()
            else {
                delay(2200)
                setNewCreateChatRoomState(ComposeUiStates.NotInitiated)
                testUiStates()
            }

        }

    }

    /**
     * Sets Loading before the suspending create call. Success is set before the notification
     * starts. A result that matches none of the three branches leaves the state at Loading.
     */
    private suspend fun dataValidCreateChatRoom(chatRoom: ChatRoom) {
        setNewCreateChatRoomState(ComposeUiStates.Loading)
        val result = chatRoomApi.createRoomCoroutine(chatRoom)
        if (result is ChatRoomApiImpl.CreateRoomResultPublic.Success) {
            setNewCreateChatRoomState(ComposeUiStates.Success(result.chatRoom.id))
            // Runs in its own coroutine on viewModelScope's main dispatcher, so createRoom's IO
            // job does not wait for the notification.
            viewModelScope.launch {
                notifyChatRoomCreated(
                    this@ComposeCreateRoomViewModel,
                    result
                )
            }
        } else if (result is ChatRoomApiImpl.CreateRoomResultPublic.Error) {
            setNewCreateChatRoomState(ComposeUiStates.Error(R.string.tAnErrorOccuredWhileCreatingTheChatRoom, null))
            Log.d(TAG, "Generic error while creating chat room.")
        } else if (result is ChatRoomApiImpl.CreateRoomResultPublic.ErrorTimeout) {
            setNewCreateChatRoomState(ComposeUiStates.Timeout)
            Log.d(TAG, "Saving of chat room timed out.")
        }
    }

    /**
     * The creation state changes at once, while the fields clear through launched coroutines and
     * the public switch through an IO coroutine. The selected buddies and the search text are not
     * touched.
     */
    fun resetRoomState() {
        setNewCreateChatRoomState(ComposeUiStates.NotInitiated)
        setRoomName("")
        setRoomNameError(Errors.NoError)
        setRoomDescription("")
        setRoomDescriptionError(Errors.NoError)
        setRoomTopic("")
        setRoomTopicError(Errors.NoError)
        setSwitchPublicRoomValue(false)
    }
}
