/*
 * Backs a screen for finding and joining chat rooms. The chat repository's server room list is
 * combined with a debounced search string, rooms already cached are dropped, and the rest are
 * sorted, matched and turned into RoomItem lists published through dataStateFlow. Rooms the user
 * toggles collect in selectedRoomsToJoin. joinRooms sends their LocalRoomInfo to the chat room
 * API, then watches the room-added and error streams to trigger handlers and toasts through
 * eventChannel. The list pipeline starts in init, and the join subscriptions live in disposables
 * until onCleared or clear.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import android.app.Application
import android.text.format.DateUtils
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanvino.common.BriaApplication
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.chatroom.ChatRoomErrorType
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.v2.InvalidJid
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.PackedColor
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import java.util.concurrent.TimeUnit

private val TAG = ComposeJoinRoomScreenTag()

class ComposeJoinRoomViewModel(application: Application) : AndroidViewModel(application) {

    // One-shot UI actions, delivered to the composable through eventChannel and
    // composeHolderEventsFlow.
    sealed class JoinRoomEvents {
        object GoBackToPressedInToolbar : JoinRoomEvents()
        data class ShowLongToast(val msg: String) : JoinRoomEvents()
        data class ShowShortToast(val msg: String) : JoinRoomEvents()
        data class NavigateToConversationWhereId(val id: Long) : JoinRoomEvents()
    }

    // These getters read BriaGraph on every access instead of caching the instances.
    private val chatRoomRepo: ChatRepoImpl
        get() = BriaGraph.CHAT_REPO
    private val briaApplication: BriaApplication
        get() = BriaGraph.application
    private val imData: ImData
        get() = BriaGraph.imData
    private val chatApi: ChatApi
        get() = BriaGraph.chatApi
    // Starting with "" lets combineLatest in getDataAsRxJava emit before the user types, so only
    // the room list gates the first result.
    private val searchStringSubject = BehaviorSubject.createDefault("")
    private val _isSearchExpanded = MutableStateFlow(false)
    val isSearchExpanded = _isSearchExpanded.asStateFlow()
    // Holds the join subscriptions. Once clear() has disposed it, RxJava disposes anything added
    // later straight away.
    var disposables = CompositeDisposable()
    var filterRooms by mutableStateOf(TextFieldValue())

    // This is a plain list, not Compose state, so the UI learns of changes through
    // shouldShowIconJoinRooms.
    val selectedRoomsToJoin = mutableListOf<RoomItem>()
    var shouldShowIconJoinRooms = mutableStateOf(false)

    // A rendezvous channel, so send suspends until a collector receives. receiveAsFlow hands each
    // event to a single collector.
    internal val eventChannel = Channel<JoinRoomEvents>()
    val composeHolderEventsFlow = eventChannel.receiveAsFlow()

    private val branding: Branding
        get() = BriaGraph.branding


    var searchExpanded: Boolean
        get() {
            return _isSearchExpanded.value
        }
        set(value) {
            viewModelScope.launch {
                _isSearchExpanded.emit(value)
            }
        }

    val searchString: String
        get() = searchStringSubject.value ?: ""

    fun filterBy(searchString: String?) {
        searchStringSubject.onNext(searchString ?: "")
    }

    // Only joinSelectedRooms calls this, after the join request is sent. Its early returns leave
    // the selection in place.
    private fun clearScreenItems() {
        selectedRoomsToJoin.clear()
        filterRooms = TextFieldValue()
        filterBy("")
        shouldShowIconJoinRooms.value = false
    }

    // Toggles by roomName rather than data-class equality, so an item rebuilt with the same name
    // still deselects the stored one. For example, selecting "A" twice leaves the list empty and
    // hides the join icon.
    fun selectUnselectRoom(roomItem: RoomItem) {

        val selectedRoomList = selectedRoomsToJoin.map {
            it.roomName
        }
        if (selectedRoomList.contains(roomItem.roomName)) {
            val selectedRoom = selectedRoomsToJoin.first { it.roomName == roomItem.roomName }
            selectedRoomsToJoin.remove(selectedRoom)
        } else {
            selectedRoomsToJoin.add(roomItem)
        }
        shouldShowIconJoinRooms.value = selectedRoomsToJoin.isNotEmpty()
    }

    fun joinRooms() {
        val roomInfoList = selectedRoomsToJoin.map {
            it.localRoomInfo
        }
        joinSelectedRooms(roomInfoList)

    }

    // The "joining" toast is queued before any check, so it still shows when the method returns
    // silently because there is no XMPP account.
    private fun joinSelectedRooms(roomInfoList: Collection<LocalRoomInfo>) {
        viewModelScope.launch { eventChannel.send(JoinRoomEvents.ShowLongToast(BriaGraph.getString(R.string.tJoining))) }

        // A working copy of the rooms still awaited. Entries are removed as rooms arrive, which
        // leaves the list given to the API untouched.
        val currentList = ArrayList(roomInfoList)
        val accounts = BriaGraph.accounts.getAccounts(AccountsFilter.XMPP)
        if (accounts.isEmpty())
            return

        // Only the first XMPP account is used for the join.
        val sdkXmppAccount = accounts[0].sdkXmppAccount
        if (sdkXmppAccount == null) {
            viewModelScope.launch { eventChannel.send(JoinRoomEvents.ShowLongToast(BriaGraph.getString(R.string.tErrorJoiningChatRoom))) }
            return
        }

        chatApi.chatRoomApi.joinRooms(roomInfoList, sdkXmppAccount)

        // For each emitted batch, walks the pending rooms in order and returns the first chat room
        // whose chatKey matches, or a fresh ChatRoom if none match. With pending [a, b] and a
        // batch holding b and a, it picks a, so each emission handles one room.
        disposables.add(imData.chatRepo.onRoomAddedObservable.map { chatRooms ->
            for (roomInfo in currentList) {
                val jid = roomInfo.jid
                for (chatRoom in chatRooms) {
                    if (jid == chatRoom.chatKey) {
                        return@map chatRoom
                    }
                }
            }
            return@map ChatRoom()
        }.subscribe({ chatRoom ->
            val (roomId, name, jid, creatorJid, displayName) = chatRoom
            if (jid is InvalidJid) {
                return@subscribe
            }

            viewModelScope.launch {
                handleRoomAdded(this@ComposeJoinRoomViewModel, displayName)
            }
            // This reads the pending count before the arrived room is removed, so it holds
            // whenever exactly one room is still awaited.
            if (currentList.size == 1) {
                viewModelScope.launch { handleSingleRoomAdded(this@ComposeJoinRoomViewModel, roomId) }
            }

            // Removing the room stops later emissions, and RoomNotFound errors for it, from
            // matching again.
            val info = currentList.findLast { it.jid == jid }
            if (info != null) {
                currentList.remove(info)
            }
        }, { e -> Log.bug(TAG, e.message!!) }))

        // Only RoomNotFound errors whose chatKey is still pending count; all other error types are
        // filtered out.
        disposables.add(BriaGraph.chatRoomApi.onErrorEventObservable.filter { errorChat ->
            if (errorChat.type != ChatRoomErrorType.RoomNotFound) {
                return@filter false
            }
            val jids = currentList.map {
                it.jid
            }
            return@filter jids.contains(errorChat.chatKey)

        }.subscribe({
            viewModelScope.launch {
                handleRoomNotFound(this@ComposeJoinRoomViewModel)
            }
        }, { e -> Log.fail(TAG, e) }))
        // Runs right after subscribing, without waiting for any room to arrive.
        clearScreenItems()
    }

    // Names are only ever added, so each room name requests info at most once during the view
    // model's life.
    private val requestedInfoForRoom = mutableListOf<String>()

    fun getRoomInfoFor(room: RoomItem) {
        val localRoomInfo = room.localRoomInfo
        if (!localRoomInfo.hasInfo && !requestedInfoForRoom.contains("${room.roomName}")) {
                requestedInfoForRoom.add(room.roomName.toString())
                viewModelScope.launch {
                    chatApi.chatRoomApi.getRoomInfo(localRoomInfo)
                }
            }
        }

    // Debounces on the computation scheduler, so typing "a" then "ab" within 200 ms yields tokens
    // only for "ab".
    private fun getQueryTokens(): Observable<QueryFilter.QueryTokens>? {
        return searchStringSubject
            .debounce(200, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { QueryFilter.getQueryTokens(it) }
    }

    private val disposable = CompositeDisposable()
    private var jobIsRoomEmpty: Job? = null
    private val _isRoomListEmpty: MutableStateFlow<Boolean> = MutableStateFlow(false)

    fun shouldShowMessageRoomEmpty(): MutableStateFlow<Boolean> = _isRoomListEmpty

    // The countdown waits one second, then sets the flag from the current list and clears the job.
    // A call made while a countdown runs and the flag is false returns early.
    fun startCountDownRoomListEmpty() {
        android.util.Log.d(TAG, "startCountDownRoomListEmpty: starts")
        if (jobIsRoomEmpty != null && !_isRoomListEmpty.value) return
        jobIsRoomEmpty = viewModelScope.launch(Dispatchers.IO) {
            delay(1000)
            _isRoomListEmpty.value = _dataStateFlow.value.isEmpty()
            jobIsRoomEmpty = null
        }
    }

    // Only the join subscriptions are cleared here; the init collector ends when viewModelScope is
    // cancelled.
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    private val _dataStateFlow = MutableStateFlow<List<RoomItem>>(emptyList())
    val dataStateFlow: StateFlow<List<RoomItem>> = _dataStateFlow

    // Set to true by refreshRoomsData. The pipeline's map resets it to false on the computation
    // thread after the next debounced emission.
    val isRefreshing: MutableState<Boolean> = mutableStateOf(false)

    private fun getDataAsRxJava(): Observable<List<RoomItem>> {

        val serverRoomsObservable = chatRoomRepo.serverRoomsRepo.roomsObservable
        val queryTokensObservable = getQueryTokens()
        // combineLatest emits only after both sources have emitted once. The following 100 ms
        // debounce collapses bursts from either source into one list.
        return Observables.combineLatest(
            serverRoomsObservable,
            queryTokensObservable!!,
            { rooms: List<LocalRoomInfo>, queryTokens: QueryFilter.QueryTokens ->
                Pair(
                    rooms,
                    queryTokens
                )
            })
            .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map {

                val (roomsList, queryTokens) = it
                // A new filter is built on each emission, using the brand tint to colour matched
                // text.
                val filter: QueryFilter<LocalRoomInfo> =
                    QueryFilter(PackedColor(branding.getColorBrandTint()))

                isRefreshing.value = false


                roomsList
                    .filter {
                        // Drops rooms whose jid chatRoomRepo already holds in its cache.
                        !chatRoomRepo.cachedRoomsContainJid(it.jid)
                    }
                    .sortedBy {
                        // Sorts case-insensitively before filtering, so "beta" and "Alpha" come
                        // out as "Alpha", "beta".
                        it.name.lowercase()
                    }.filter {
                        // Keeps a room if its name or its description matches. Kotlin's or does
                        // not short-circuit, so both are checked.
                        filter.isMatch(it.name, queryTokens)
                            .or(filter.isMatch(it.description, queryTokens))
                    }.map {
                        val roomItem =
                            RoomItem(
                                filter.colorizeMatchesPossiblyModifyingCharSequence(
                                    it.name,
                                    queryTokens
                                ) ?: "",
                                getCreatedText(it.creationTime),
                                it.description,
                                it.topic
                            )
                        // Set after construction because it sits outside the constructor, which
                        // keeps it out of equals, hashCode and copy.
                        roomItem.localRoomInfo = it
                        roomItem
                    }
            }

    }

    /**
     * It starts the refreshing indicator if desired, by default it is true
     */
    fun refreshRoomsData(showRefreshingIndicator: Boolean = true) {
        isRefreshing.value = showRefreshingIndicator
        viewModelScope.launch {
            chatApi.updateRoomList()
        }
    }

    init {

        // Subscribes to the Rx pipeline on IO for the view model's lifetime. StateFlow skips
        // emitting a list equal to the current one.
        viewModelScope.launch(Dispatchers.IO) {
            getDataAsRxJava().asFlow().collect {
                _dataStateFlow.emit(it)
            }
        }

    }

    // Equality covers only the four constructor values; localRoomInfo and selected are ignored.
    data class RoomItem(
        val roomName: CharSequence,
        val createdText: String,
        val description: String,
        val topic: String
    ) {
        lateinit var localRoomInfo: LocalRoomInfo
        var selected = false
    }

    // Non-positive times give "". Today's rooms show a clock time, and other days show relative
    // text at day resolution, inserted into the tChatRoomCreatedOnTime string.
    private fun getCreatedText(creationTime: Long): String {
        if (creationTime <= 0) return ""
        val date = if (DateUtils.isToday(creationTime)) {
            DateUtils.formatDateTime(
                briaApplication.applicationContext,
                creationTime,
                DateUtils.FORMAT_SHOW_TIME
            )
        } else {
            DateUtils.getRelativeTimeSpanString(
                creationTime,
                System.currentTimeMillis(),
                DateUtils.DAY_IN_MILLIS,
                DateUtils.FORMAT_SHOW_DATE
            ).toString()
        }
        return briaApplication.applicationContext.getString(R.string.tChatRoomCreatedOnTime, date)
    }

    // Disposes, rather than clears, the join subscriptions, so any later joinRooms subscriptions
    // are disposed as soon as they are added.
    fun clear() {
        disposables.dispose()
    }

}
