/*
 * Shows the members of one chat room: it asks the view model for that room's members, then draws a
 * loading, error, empty or list screen from the view model's uiStates flow. Each member row is an
 * animated card that opens into call and message actions, plus remove and resend-invitation
 * actions for the owner of a non-public room. One shared value in the view model decides which
 * card is open. Choosing call opens a dialog where a number is picked through a separate
 * activity-scoped view model before the confirm button passes it on. A floating add-member button
 * slides away as the list scrolls, and one-shot events from the view model go to a collector that
 * holds the scaffold state and the main view model.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.ripple
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.voip.composeui.accessories.AvatarIconWithPresenceStatus
import com.lanvino.voip.composeui.accessories.CardWithAnimation
import com.lanvino.voip.composeui.accessories.annotateText
import com.lanvino.voip.composeui.accessories.dialogs.BriaCustomDialogType
import com.lanvino.voip.composeui.accessories.dialogs.BriaDialogs
import com.lanvino.voip.composeui.accessories.screenstates.ErrorScreen
import com.lanvino.voip.composeui.accessories.screenstates.InfoScreen
import com.lanvino.voip.composeui.accessories.screenstates.LoadingScreen
import com.lanvino.voip.composeui.accessories.screenstates.NoResultScreen
import com.lanvino.voip.composeui.purecomposescreens.chosenumberofbuddy.ChoseNumberOfBuddyScreen
import com.lanvino.voip.composeui.purecomposescreens.chosenumberofbuddy.ChoseNumberOfBuddyViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.lanvino.voip.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

/**
 * Entry point for the room members screen. Both view models default to the hosting activity's
 * scope, so other screens of that activity share them and they outlive this composable.
 * LocalContext must be a ComponentActivity, or the cast throws.
 */
@Composable
fun ComposeRoomMembersScreen(
    roomId: Long,
    viewModel: ComposeRoomMembersViewModel = viewModel(LocalContext.current as ComponentActivity),
    mainViewModel: ComposeMainViewModel = viewModel(LocalContext.current as ComponentActivity),
    navigateToComposeAddMembersScreen: () -> Unit
) {

    // This call sits in the composable body, so it runs on the first composition and again on
    // every recomposition of this function, each time with the current roomId.
    viewModel.getMembersForRoom(roomId = roomId)

    val scaffoldState = rememberScaffoldState()
    val scope = rememberCoroutineScope()

    // Converts the 72 dp travel distance to pixels for the current density. At density 2.0 this is
    // 144 px, the furthest the button can be pushed down.
    val fabHeightPx = with(LocalDensity.current) { 72.dp.roundToPx() }
    // Current shift of the button in pixels, kept between minus fabHeightPx and 0. Because it is
    // Compose state, writing it from onPreScroll re-runs the offset block on the button.
    var fabOffsetHeightPx by remember { mutableStateOf(0f) }

    // Tracks the vertical scroll offset, clamped to the FAB height
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Runs before the list consumes the scroll. available.y is negative when the content
             * moves toward the end of the list.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                val newOffset = fabOffsetHeightPx + delta
                // Worked example at 144 px: from 0, a delta of -30 gives -30, so the button sits
                // 30 px lower. A further -200 would give -230, which is clamped to -144. A delta
                // of +50 then brings it back to -94.
                fabOffsetHeightPx = newOffset.coerceIn(-fabHeightPx.toFloat(), 0f)
                // Reports nothing consumed, so the list still receives the whole scroll; the
                // connection only observes it.
                return Offset.Zero
            }
        }
    }

    // Keyed on the events flow instance, so collection starts once and restarts only if the view
    // model exposes a different flow. It is cancelled when the screen leaves composition.
    LaunchedEffect(viewModel.events) {

        viewModel.events.collect(
            ComposeRoomMembersEventCollector(
                scaffoldState = scaffoldState,
                mainViewModel = mainViewModel
            )
        )

    }


    // The nested-scroll connection is attached to the whole scaffold, so any scrolling child, here
    // the member list, feeds the button offset.
    Scaffold(
        Modifier.nestedScroll(nestedScrollConnection),
        scaffoldState = scaffoldState,
        floatingActionButton = {
            // Collected here so the button follows the owner flag and the room as they arrive.
            val isOwner = viewModel.amIOwnerFlow.collectAsState().value
            viewModel.uiStates.collectAsState().value
            if (isOwner || viewModel.isCurrentRoomPublic()) {
                // The button is shown only when the user owns the room or the room is public. The
                // bare read of uiStates above makes this lambda recompose on every state change,
                // so isCurrentRoomPublic() is asked again then.
                FloatingActionButton(
                    onClick = CheckAddMemberClick(viewModel, navigateToComposeAddMembersScreen, scope, scaffoldState),
                    // Scrolling the list down moves the button down, out of the way.
                    modifier = Modifier
                        .offset { IntOffset(0, -fabOffsetHeightPx.roundToInt()) },
                    backgroundColor = ComposeApplicationTheme.colors.brandDefault
                ) {
                    AddMemberButtonContent(viewModel)
                }
            }
        }

    )
    { _ ->

        Column(
            Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            val uiState = viewModel.uiStates.collectAsState()

            // NotInitiated and Loading show the same loading text. The member list and the public
            // flag come from the Success state itself, not from separate flows.
            when (val uiStateValue = uiState.value) {

                is ComposeRoomMembersViewModel.ComposeUiStates.NotInitiated -> LoadingScreen(
                    loadingText = stringResource(id = R.string.tLoading)
                )

                is ComposeRoomMembersViewModel.ComposeUiStates.Loading -> LoadingScreen(
                    loadingText = stringResource(id = R.string.tLoading)
                )

                is ComposeRoomMembersViewModel.ComposeUiStates.Error -> ErrorState()

                is ComposeRoomMembersViewModel.ComposeUiStates.Success -> {

                    // These flows are subscribed only while the Success branch is shown, and
                    // leaving that branch drops the subscriptions.
                    val searchString = viewModel.searchString.collectAsState().value.text
                    val expandedMemberEntry = viewModel.expandedMemberEntry.collectAsState().value
                    val isCurrentUserOwner = viewModel.amIOwnerFlow.collectAsState().value
                    val showCallDialog = viewModel.showCallDialog.collectAsState().value
                    // Kept as a State object rather than its value and handed to
                    // CallSelectedNumber as it is.
                    val selectedBuddy = viewModel.selectedBuddy.collectAsState()
                    val selectedKey = viewModel.selectedBuddyKey.collectAsState().value
                    val selectedNumber = viewModel.selectedNumber.collectAsState().value


                    SuccessState(
                        uiStateValue.members,
                        uiStateValue.isPublic,
                        mainViewModel = mainViewModel,
                        searchString,
                        expandedMemberEntry,
                        isCurrentUserOwner,
                        setExpandedMemberEntry = SetExpandedMemberEntry(viewModel),
                        call = CallBuddy(viewModel),
                        sendMessageTo = SendMessageToBuddy(viewModel),
                        resendInvitation = ResendInvitationToBuddy(viewModel),
                        remove = RemoveParticipant(viewModel),
                        showCallDialog = showCallDialog,
                        selectedBuddyKey = selectedKey,
                        currentlySelectedNumber = selectedNumber,
                        setSelectedNumber = SetSelectedNumber(viewModel),
                        hideDialog = HideCallDialog(viewModel),
                        callXmppNumber = CallSelectedNumber(selectedBuddy, viewModel)

                    )
                }

            }

        }

    }
}

@Composable
private fun ErrorState() {
    ErrorScreen(text = stringResource(id = R.string.tUnknownError))
}

/**
 * Chooses between a no-result screen, an empty-room message and the member list. The
 * number-chooser dialog can only appear in the list branch, so an empty list never shows it, even
 * when showCallDialog is true.
 */
@Composable
private fun SuccessState(
    list: List<ComposeRoomMembersViewModel.MemberEntry>,
    isPublicRoom: Boolean = false,
    mainViewModel: ComposeMainViewModel,
    searchString: String,
    currentlyExpanded: ComposeRoomMembersViewModel.MemberEntry?,
    isCurrentUserOwner: Boolean,
    setExpandedMemberEntry: (ComposeRoomMembersViewModel.MemberEntry?) -> Unit,
    call: (XmppBuddy) -> Unit,
    sendMessageTo: (XmppBuddy) -> Unit,
    resendInvitation: (XmppBuddy) -> Unit,
    remove: (XmppChatParticipantKey) -> Unit,
    showCallDialog: Boolean,
    selectedBuddyKey: XmppChatParticipantKey?,
    currentlySelectedNumber: String?,
    setSelectedNumber: (String) -> Unit,
    hideDialog: () -> Unit,
    callXmppNumber: (String) -> Unit
) {
    // Example: an empty list with the search text "ab" shows the no-result screen, while an empty
    // list with no search text means the room itself has no members.
    if (list.isEmpty() && searchString.isNotEmpty()) {
        NoResultScreen()
    } else if (list.isEmpty() && searchString.isEmpty()) {
        InfoScreen(infoText = stringResource(R.string.tChatRoomNoMembers))
    } else {

        LazyColumn(
            Modifier
                .background(ComposeApplicationTheme.colors.background)
                .fillMaxSize(),
        )
        {
            // One lazy item per entry with no key, so items are tracked by position.
            // MemberItemContent returns a block that is then run against this item's
            // LazyItemScope.
            list.forEach { entry ->
                item {
                    MemberItemContent(entry, isPublicRoom, searchString, mainViewModel, currentlyExpanded, isCurrentUserOwner,
                        setExpandedMemberEntry, call, sendMessageTo, remove, resendInvitation)(this)
                }
            }
        }

        // The view model flag drives the dialog's visibility. Cancel, dismiss and confirm all go
        // through hideDialog, so closing the dialog is never decided locally.
        if (showCallDialog) {
            val globalContext = LocalContext.current
            BriaDialogs(
                darkMode = mainViewModel.darkMode,
                type = BriaCustomDialogType.BASIC,
                title = stringResource(id = R.string.tXmppNumberChooserTitle),
                text = "",
                content = {

                    selectedBuddyKey?.let {

                        // Reached only when a buddy key is selected; with none, the dialog body
                        // stays empty. The view model is scoped to the activity, so its state
                        // outlives the dialog and is shared with other users of it in that
                        // activity.
                        val numbersViewModel: ChoseNumberOfBuddyViewModel = viewModel(
                            globalContext as ComponentActivity
                        )

                        // Tapping a number only records it through setSelectedNumber; nothing is
                        // called until confirm.
                        ChoseNumberOfBuddyScreen(
                            xmppBuddyKey = it,
                            isComingFromAddNotesScreen = false,
                            currentSelectedNumberState = currentlySelectedNumber,
                            viewModel = numbersViewModel,
                            onNumberClicked = { number ->
                                setSelectedNumber(number)
                            }
                        )
                    }


                },
                confirmButtonText = stringResource(id = R.string.tChatRoomCall),
                isConfirmButtonActive = currentlySelectedNumber != null,
                cancelButtonText = stringResource(id = R.string.tCancel),
                onDismissRequest = { hideDialog() },
                cancelClick = {
                    hideDialog()
                },
                confirmClick = {
                    currentlySelectedNumber?.let {
                        // Confirm is enabled only when a number is selected, and this null check
                        // repeats that guard. The dialog is hidden whether or not a call was made.
                        callXmppNumber(it)
                    }

                    hideDialog()
                }
            )
        }
    }
}


/**
 * One member row: an animated card whose collapsed face shows the avatar, presence, name and
 * presence note, and whose expanded face shows the actions. The parent owns expansion: a click
 * sets the shared expanded entry to this one, or to null if it is already open, so opening one
 * card closes the previous one.
 */
@Composable
internal fun Member(
    memberEntry: ComposeRoomMembersViewModel.MemberEntry,
    isPublicRoom: Boolean,
    searchedValue: String = "",
    iconSize: Dp,
    expandedMemberEntry: ComposeRoomMembersViewModel.MemberEntry?,
    isCurrentUserOwner: Boolean = false,
    setExpandedMemberEntry: (ComposeRoomMembersViewModel.MemberEntry?) -> Unit,
    call: () -> Unit,
    message: () -> Unit,
    remove: () -> Unit,
    resendInvitation: () -> Unit
) {

    // Uses MemberEntry's own equality, not identity, to decide whether this card is the open one.
    val iAmExpanding = expandedMemberEntry == memberEntry

    val collapsedContent: @Composable () -> Unit = {

        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        )
        {

            when {

                // Only an explicit true counts as online. A missing buddy, a missing presence or
                // false all fall through to the offline icon.
                memberEntry.xmppBuddy?.presence?.isStatusOnline == true -> {
                    AvatarIconWithPresenceStatus(
                        userAvatar = memberEntry.avatarIcon,
                        presenceIcon = R.drawable.new_ic_presence_available
                    )
                }

                else -> {
                    AvatarIconWithPresenceStatus(
                        userAvatar = memberEntry.avatarIcon,
                        presenceIcon = R.drawable.new_ic_presence_offline
                    )
                }

            }


            Spacer(modifier = Modifier.width(16.dp))

            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            )
            {

                // The display name is turned into a String and passed to annotateText together
                // with the current search text; the search text defaults to empty when the caller
                // gives none.
                Text(
                    annotateText(memberEntry.nameForDisplay.toString(), searchedValue),
                    color = ComposeApplicationTheme.colors.onBackground,
                    style = ComposeApplicationTheme.typography.h1
                )

                // The second line appears only when the buddy, its presence and a resolved note
                // all exist; otherwise the column holds just the name.
                memberEntry.xmppBuddy?.presence?.getPresenceNote(LocalContext.current)
                    ?.let { note ->
                        Text(
                            note,
                            color = ComposeApplicationTheme.colors.onBackground
                        )
                    }


            }


        }


    }

    val expandedContent : @Composable () -> Unit = {

        Column(
            modifier = Modifier
                .padding(bottom = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top
            ) {

                // The null-safe chain makes a missing buddy, vCard or phone list count as empty,
                // so the call option appears only when at least one phone is listed.
                if (!memberEntry.xmppBuddy?.vCard?.phoneList.isNullOrEmpty()) {
                    MemberEntryOptionIconAndText(
                        icon = Icons.Filled.Phone,
                        text = stringResource(id = R.string.tChatRoomCall),
                        clicked = call
                    )
                }

                // Messaging is offered for every member, with no check on the buddy.
                MemberEntryOptionIconAndText(
                    icon = Icons.Filled.Email,
                    text = stringResource(id = R.string.tChatRoomMessage),
                    clicked = message
                )

                // Removal needs both ownership and a non-public room, so a public room hides it
                // even from the owner.
                if (isCurrentUserOwner && !isPublicRoom) {

                    MemberEntryOptionIconAndText(
                        icon = Icons.Filled.Close,
                        text = stringResource(id = R.string.tChatRoomRemove),
                        clicked = remove
                    )

                }

            }

            Spacer(modifier = Modifier.height(24.dp))

            // Same owner-and-non-public rule as remove, placed below the icon row.
            if (isCurrentUserOwner && !isPublicRoom) {
                MemberEntryResendInvitationOption(onClick = resendInvitation)
            }

        }
    }


    // Expansion is driven by iAmExpanding from the shared view model state, not kept inside the
    // card, so it survives this row leaving and re-entering the list.
    CardWithAnimation(
        allowClick = true,
        animationDurationInMilliseconds = 450,
        iconSize = iconSize,
        singleExpandedCard = true,
        expandCard = iAmExpanding,
        contentWhenItIsNotExpanded = collapsedContent,
        expandedContent = expandedContent,
        clickedToExpandCard = { isCollapsed ->
            if (expandedMemberEntry == memberEntry) {
                setExpandedMemberEntry(null)
            } else {
                setExpandedMemberEntry(memberEntry)
            }
        },
        onLongClick = { }
    )
}



/**
 * A tappable icon with its label underneath. The ripple is bounded to the column and tinted with
 * the theme's primary colour, and the interaction source is remembered so it stays the same across
 * recompositions.
 */
@Composable
private fun MemberEntryOptionIconAndText(
    icon: ImageVector,
    text: String,
    clicked: () -> Unit
) {

    val interactionSourceHorizontal = remember { MutableInteractionSource() }
    val rippleIndicationHorizontal =
        ripple(
            bounded = true,
            color = ComposeApplicationTheme.colors.primary
        )

    Column(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSourceHorizontal,
                indication = rippleIndicationHorizontal,
                onClick = clicked
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    )
    {

        // The content description is the label plus a fixed suffix, so accessibility services read
        // the action name.
        Icon(
            imageVector = icon,
            contentDescription = "$text Leading icon",
            modifier = Modifier.size(32.dp),
            tint = ComposeApplicationTheme.colors.primary.copy(alpha = .75f)

        )

        Spacer(modifier = Modifier.height(4.dp))

        Text(
            text = text,
            color = ComposeApplicationTheme.colors.primary,
            style = ComposeApplicationTheme.typography.iconSubText
        )
    }

}

/**
 * A text-only action; unlike the icon options, it uses the default click indication.
 */
@Composable
private fun MemberEntryResendInvitationOption(
    onClick: () -> Unit
) {

    Row(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    )
    {

        Text(
            text = stringResource(id = R.string.tChatRoomResendInvitation),
            color = ComposeApplicationTheme.colors.primary,
            style = ComposeApplicationTheme.typography.h1
        )
    }


}

/**
 * Launches in the caller's scope because showSnackbar suspends until the snackbar is dismissed.
 * The caller returns at once, and cancelling that scope also cancels a pending snackbar.
 */
internal fun showSnackBar(msg: String, scope: CoroutineScope, scaffoldState: ScaffoldState) {
    scope.launch {
        scaffoldState.snackbarHostState.showSnackbar(
            message = msg,
            actionLabel = "",
            duration = SnackbarDuration.Short
        )
    }
}
