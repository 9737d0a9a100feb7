/*
 * Renders the join-room screen: a swipe-to-refresh list of rooms read from
 * ComposeJoinRoomViewModel, with a spinner or an empty-list message while no rooms are loaded and
 * a no-result view when the filter text matches no room name. ComposeJoinRoomScreen starts a data
 * load on entry, routes the view model's holder events into ComposeJoinRoomEventCollector, and
 * hands list building to ComposeJoinRoomListContent together with a remembered expanded-room
 * state. Room wraps CardWithAnimation, with RoomItemUnExpanded as its collapsed face and
 * RoomItemsExpanded as its revealed details. Selection, expansion and the recompose flag are not
 * stored in these composables; they arrive as values and callbacks from the caller.
 * ANIMATION_DURATION is shared by the card animation and the row's transition specs.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.activity.ComponentActivity
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.controller.im.chatroom.ChatRoomColorBuilder
import com.lanvino.common.controller.im.util.getInitials
import com.lanvino.voip.composeui.accessories.CardWithAnimation
import com.lanvino.voip.composeui.accessories.annotateText
import com.lanvino.voip.composeui.accessories.screenstates.NoResultScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom.ComposeJoinRoomViewModel.RoomItem
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.lanvino.voip.R
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.flow.collect

/**
 * Duration in milliseconds, passed to CardWithAnimation and to every tween in RoomItemUnExpanded.
 */
const val ANIMATION_DURATION = 450
private val TAG by lazy { "ComposeJoinRoomScreen" }

/**
 * Both default view models are scoped to the hosting activity by casting LocalContext to
 * ComponentActivity, so they are shared with any other composable using that owner; the cast
 * throws if the context is not a ComponentActivity.
 */
@ExperimentalAnimationApi
@Composable
fun ComposeJoinRoomScreen(
    iconSize: Dp,
    viewModel: ComposeJoinRoomViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
    mainViewModel: ComposeMainViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
) {
    // Keyed on Unit, so the initial load runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(key1 = Unit, block = {
        viewModel.refreshRoomsData(false)
    })
    val listState = rememberLazyListState()
    // Reading rooms.value below subscribes the whole Box to the room list, so every new list
    // recomposes the empty/non-empty choice.
    val rooms = viewModel.dataStateFlow.collectAsState()
    // Keyed on the flow instance, so collection restarts only if the view model exposes a
    // different flow. Each event goes to where it is shown: toasts and rooms to the holder.
    LaunchedEffect(key1 = viewModel.composeHolderEventsFlow, block = {
        viewModel.composeHolderEventsFlow.collect(ComposeJoinRoomEventCollector(mainViewModel))
    })
    // Holds the room whose card is open, starting as a placeholder item; it is passed to the list
    // content, which decides expansion from it.
    val expandedRoom = remember { mutableStateOf(RoomItem("", "", "", "")) }
    // Read through .value, so it is a State; its value seeds the swipe-refresh indicator.
    val isRefreshing = viewModel.isRefreshing

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = ComposeApplicationTheme.colors.background),
        contentAlignment = if (rooms.value.isEmpty()) Alignment.Center else Alignment.TopCenter,
    ) {
        // No rooms at all: show a spinner until the view model's empty-list flag turns true, then
        // the empty-list text.
        if (rooms.value.isEmpty()) {
            // Called from composition, so it runs on every recomposition of this branch, not only
            // the first.
            viewModel.startCountDownRoomListEmpty()
            val visibility = viewModel.shouldShowMessageRoomEmpty().collectAsState()
            if (!visibility.value) CircularProgressIndicator() else Text(
                text = stringResource(id = R.string.tEmptyRoomList),
                color = ComposeApplicationTheme.colors.onBackground,
                style = ComposeApplicationTheme.typography.caption
            )
        } else {
            // onRefresh calls refreshRoomsData with its default argument, unlike the initial load,
            // which passes false.
            SwipeRefresh(
                state = rememberSwipeRefreshState(isRefreshing.value),
                onRefresh = {
                    viewModel.refreshRoomsData()
                },
                modifier = Modifier.background(color = ComposeApplicationTheme.colors.background)
            ) {
                // Case-insensitive substring test of each room name against the current filter
                // text; any single match is enough to show the list.
                val anyRoomMatches = rooms.value.any { roomItem ->
                    roomItem.roomName.toString()
                        .contains(viewModel.filterRooms.text, ignoreCase = true)
                }
                // When nothing matches, a blank filter shows the plain error text and a non-blank
                // filter shows the shared no-result screen.
                if (!anyRoomMatches) {
                    if (viewModel.filterRooms.text.length == 0) {
                        Text(text = "Error!")
                    } else {
                        NoResultScreen()
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.background(ComposeApplicationTheme.colors.background),
                        state = listState
                    ) {
                        // ComposeJoinRoomListContent returns a LazyListScope extension; invoking
                        // it with this adds its items to this LazyColumn.
                        ComposeJoinRoomListContent(rooms, viewModel, iconSize, expandedRoom, listState)(this)
                    }
                }
            }
        }
    }
}

/**
 * Card for one room: a click opens it by reporting the room through setExpandedRoom, and a long
 * click flips the recompose flag and toggles selection.
 */
@ExperimentalAnimationApi
@Composable
fun Room(
    room: RoomItem,
    searchedValue: String,
    selected: Boolean,
    recompose: Boolean,
    iconSize: Dp,
    scrollStoppedInvokeDataFetch: () -> Unit,
    recomposeRoomFresh: (flag: Boolean) -> Unit,
    expandCard: Boolean,
    selectOrUnselectRoom: (room: RoomItem) -> Unit,
    setExpandedRoom: (room: RoomItem) -> Unit,
) {
    CardWithAnimation(
        allowClick = true,
        animationDurationInMilliseconds = ANIMATION_DURATION,
        iconSize = iconSize,
        singleExpandedCard = true,
        expandCard = expandCard,
        contentWhenItIsNotExpanded = {
            RoomItemUnExpanded(
                room = room,
                iconSize = iconSize,
                searchedValue = searchedValue,
                selected = selected,
                expanded = expandCard,
                selectOrUnselectRoom = remember(selectOrUnselectRoom) { { item: RoomItem -> selectOrUnselectRoom(item) } },
                recomposeRoomFresh = recomposeRoomFresh
            )
        },
        expandedContent = {
            RoomItemsExpanded(room = room)
        },
        clickedToExpandCard = {
            setExpandedRoom(room)
        },
        onLongClick = {
            recomposeRoomFresh(!recompose)
            selectOrUnselectRoom(room)
        }
    )
    // Invoked on every composition of this card, after the card itself is emitted.
    scrollStoppedInvokeDataFetch()
}

@ExperimentalAnimationApi
@Composable
fun RoomItemUnExpanded(
    room: RoomItem,
    iconSize: Dp,
    searchedValue: String,
    selected: Boolean,
    expanded: Boolean,
    selectOrUnselectRoom: (room: RoomItem) -> Unit,
    recomposeRoomFresh: (flag: Boolean) -> Unit
) {
    // Remembered once, so the initial and target states are fixed from the expanded value at first
    // composition.
    val state = remember { MutableTransitionState(initialState = expanded).apply { targetState = !expanded } }
    val transition = updateTransition(transitionState = state, label = "")
    // Each animateDp lambda picks its value from the expanded parameter: expanded gives 8 dp
    // vertical, 8 dp horizontal and a 7 dp corner radius; collapsed gives 0, 16 and 3 dp.
    val contentVerticalPadding by transition.animateDp(
        transitionSpec = { tween(durationMillis = ANIMATION_DURATION) },
        label = ""
    ) {
        if (expanded) 8.dp else 0.dp
    }
    val contentHorizontalPadding by transition.animateDp(
        transitionSpec = { tween(durationMillis = ANIMATION_DURATION) },
        label = ""
    ) {
        if (expanded) 8.dp else 16.dp
    }
    val infoboxRadius by transition.animateDp(
        transitionSpec = { tween(durationMillis = ANIMATION_DURATION) },
        label = ""
    ) {
        if (expanded) 7.dp else 3.dp
    }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(
                    horizontal = contentHorizontalPadding,
                    vertical = contentVerticalPadding
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Square 48 dp avatar; because clickable is applied before background, the whole
            // square is the tap target for selection.
            Box(
                modifier = Modifier
                    .semantics { contentDescription = room.roomName.toString() }
                    .size(48.dp)
                    .clickable {
                        selectOrUnselectRoom(room)
                        // Always passes true, whereas the card's long click toggles the flag.
                        recomposeRoomFresh(true)
                    }
                    .background(
                        color = if (selected) ComposeApplicationTheme.colors.primary
                        else Color(ChatRoomColorBuilder.getColorFromString(room.roomName.toString())),
                        shape = RoundedCornerShape(infoboxRadius)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The check icon replaces the initials while the room is selected.
                if (selected) {
                    Icon(
                        painter = painterResource(id = R.drawable.check_selected),
                        contentDescription = "Group Selected",
                        modifier = Modifier.size(iconSize),
                        tint = ComposeApplicationTheme.colors.onBackground
                    )
                } else {
                    Text(
                        text = getInitials(room.roomName.toString()),
                        color = ComposeApplicationTheme.colors.onBackground,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body1
                    )
                }
            }
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = annotateText(room.roomName.toString(), searchedValue),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    color = ComposeApplicationTheme.colors.onBackground,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                    style = MaterialTheme.typography.body1
                )
                // Creation text drawn at 45% opacity under the name.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 8.dp,
                            top = 2.dp,
                            end = 8.dp
                        )
                        .alpha(0.45f),
                    text = room.createdText,
                    textAlign = TextAlign.Start,
                    color = ComposeApplicationTheme.colors.onBackground,
                    style = MaterialTheme.typography.subtitle2
                )
            }
        }
    }
}

/**
 * Details shown when the card is open: description and topic, each under a faded label, with a
 * placeholder string in gray when the field is empty.
 */
@Composable
fun RoomItemsExpanded(room: RoomItem) {
    Column(
        modifier = Modifier.padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            text = stringResource(id = R.string.tDescription),
            modifier = Modifier
                .fillMaxWidth()
                .alpha(0.6f),
            textAlign = TextAlign.Start,
            color = ComposeApplicationTheme.colors.onBackground,
            style = MaterialTheme.typography.subtitle2
        )
        Text(
            text = if (room.description.length == 0) stringResource(id = R.string.tNoDescription) else room.description,
            maxLines = 3, textAlign = TextAlign.Start,
            overflow = TextOverflow.Clip,
            color = if (room.description.length > 0) ComposeApplicationTheme.colors.onBackground else Color.Gray,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 2.dp,
                    bottom = if (room.description.length > 0) 8.dp else 12.dp
                ),
            style = MaterialTheme.typography.body2
        )
        Text(
            text = stringResource(id = R.string.tTopic),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = if (room.description.length > 0) 4.dp else 0.dp)
                .alpha(0.6f),
            textAlign = TextAlign.Start,
            color = ComposeApplicationTheme.colors.onBackground,
            style = MaterialTheme.typography.subtitle2
        )
        // Same placeholder-and-gray rule as the description, but with a fixed 12 dp bottom
        // padding.
        Text(
            text = if (room.topic.length == 0) stringResource(id = R.string.tNoTopic) else room.topic,
            maxLines = 3, textAlign = TextAlign.Start,
            overflow = TextOverflow.Clip,
            color = if (room.topic.length > 0) ComposeApplicationTheme.colors.onBackground else Color.Gray,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 2.dp,
                    bottom = 12.dp
                ),
            style = MaterialTheme.typography.body2
        )
    }
}

@ExperimentalAnimationApi
@Preview
@Composable
fun PreviewRoom() {
    MaterialTheme {
        // Positional arguments: empty search text, not selected, recompose false, 24 dp icon,
        // no-op callbacks, and expandCard true so the card previews open.
        Room(RoomItem("TestRoom", "Creation text", "Description text", "Topic text"), "", false, false, 24.dp, {}, {}, true, {}, {})
    }
}

@ExperimentalAnimationApi
@Preview(name = "UnExpanded")
@Composable
fun PreviewRoomItemUnExpanded() {
    MaterialTheme {
        // Shows the collapsed layout with a non-matching search value, not selected and not
        // expanded.
        RoomItemUnExpanded(RoomItem("TestRoom", "Creation text", "Description text", "Topic text"), 24.dp, "Searching for room", false, false, {}, {})
    }
}

@Preview(name = "Expanded")
@Composable
fun PreviewRoomItemExpanded() {
    MaterialTheme {
        // Renders the details section alone with both description and topic filled, so no
        // placeholders show.
        RoomItemsExpanded(RoomItem("TestRoom", "Creation text", "Description text", "Topic text"))
    }
}
