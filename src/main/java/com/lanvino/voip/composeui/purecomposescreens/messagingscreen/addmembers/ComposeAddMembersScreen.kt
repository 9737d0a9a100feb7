/*
 * Renders a picker for adding buddies to a chat or room: a strip of chips for the selected
 * buddies, a search field, and an alphabetically indexed list. The buddy list always comes from
 * ComposeAddMembersViewModel. Search text, selection, existing members and the SIP rule come from
 * whichever ComposeAddMembersInterface matches the calling screen's route. ShowListOfUsers
 * refreshes the side indexer view model from the filtered names on each recomposition. The two
 * top-level functions act on one buddy: one posts a forward event and resets selection and search,
 * the other applies a selection cap from the start bundle before toggling.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.composeui.accessories.ComposeUtils
import com.lanvino.voip.composeui.accessories.application
import com.lanvino.voip.composeui.accessories.getListOfLetters
import com.lanvino.voip.composeui.accessories.LazyColumnSideIndexerViewModel
import com.lanvino.voip.composeui.accessories.screenstates.NoResultScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members.ComposeRoomMembersViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.lanvino.voip.R

/**
 * All three default view models are scoped to the hosting activity by casting LocalContext to
 * ComponentActivity, so this screen shares instances with the screens that opened it. The cast
 * throws if the context is not a ComponentActivity. screenStartedAddMembersScreen is a route
 * string that chooses which view model drives search and selection.
 */
@Composable
fun ComposeAddMembersScreen(
    startBundle: Bundle? = null,
    mainViewModel: ComposeMainViewModel,
    composeRoomMembersViewModel: ComposeRoomMembersViewModel = viewModel(
        ComposeRoomMembersViewModel::class.java,
        viewModelStoreOwner = LocalContext.current as ComponentActivity
    ),
    composeAddMembersViewModel: ComposeAddMembersViewModel = viewModel(
        ComposeAddMembersViewModel::class.java,
        viewModelStoreOwner = LocalContext.current as ComponentActivity
    ),
    composeCreateRoomViewModel: ComposeCreateRoomViewModel = viewModel(
        ComposeCreateRoomViewModel::class.java,
        viewModelStoreOwner = LocalContext.current as ComponentActivity
    ),
    screenStartedAddMembersScreen: String
) {
    val context = LocalContext.current
    // The view model of the screen that opened this one handles search and selection
    val viewModelWithInterface: ComposeAddMembersInterface =
        when (screenStartedAddMembersScreen) {
            ComposeScreens.ComposeRoomMembersScreen.route -> composeRoomMembersViewModel
            // An unrecognised route falls back to the add members view model, the same as this
            // screen's own route.
            ComposeScreens.ComposeAddMembersScreen.route -> composeAddMembersViewModel
            ComposeScreens.ComposeCreateRoomScreen.route -> composeCreateRoomViewModel
            else -> composeAddMembersViewModel
        }
    // Whatever the route, the raw buddies always come from composeAddMembersViewModel; only the
    // filtering rules below vary by the chosen interface.
    val buddies = composeAddMembersViewModel.listOfBuddiesAsStateFlow.collectAsState()
    val listState = rememberLazyListState()

    // The list is recomputed on every recomposition. Buddies are sorted by sorting name, with
    // display name breaking ties. Search is a case-insensitive substring match on the display
    // name, so "an" keeps both "Anna" and "Dan". The last filter keeps only XmppBuddy instances
    // unless includeSip() returns true.
    val filteredBuddies =
        buddies.value
            .sortedWith(compareBy({ it.formattedNames.nameForSorting }, { it.formattedNames.nameForDisplay }))
            .filter { viewModelWithInterface.searchedForValue.isEmpty() || it.formattedNames.nameForDisplay.contains(viewModelWithInterface.searchedForValue, true) }
            .filter {
                // When not showing all, a buddy is dropped if its localized presence note equals
                // either the offline text or the unknown-status string. The check compares
                // displayed text, not a status value.
                if (!composeAddMembersViewModel.shouldShowAll()) {
                    it.presence.getPresenceNote(context).let { presenceNote ->
                        presenceNote != composeAddMembersViewModel.offlineStatusText &&
                                presenceNote != application.getString(R.string.pr_status_unknown)
                    }
                } else {
                    true
                }
            }
            .filterNot {
                // Existing members are matched by chat participant key rather than by Buddy
                // equality. Each candidate is checked against the whole alreadyMembers() list.
                viewModelWithInterface.alreadyMembers().any { alreadyMember -> alreadyMember.getChatParticipantKey() == it.getChatParticipantKey() }
            }
            .filter { viewModelWithInterface.includeSip() || it is XmppBuddy }

    Column(modifier = Modifier.fillMaxSize()) {
        // The chip strip appears only while at least one buddy is selected. heightIn caps it at
        // 125dp, and the LazyColumn scrolls beyond that.
        AnimatedVisibility(viewModelWithInterface.listOfSelectedBuddies.isNotEmpty()) {
            val chipsListState = rememberLazyListState()

            // The effect is keyed on the selection size, so it restarts and scrolls to the last
            // chip each time the count changes. A change that keeps the count the same does not
            // trigger it.
            LaunchedEffect(viewModelWithInterface.listOfSelectedBuddies.size) {
                scrollChipsToLastItem(chipsListState, viewModelWithInterface)
            }

            LazyColumn(
                state = chipsListState,
                modifier = Modifier.heightIn(0.dp, 125.dp),
                content = LazyChipsContent(viewModelWithInterface),
            )
        }
        // The controller can be null, which is why the Done action uses a safe call.
        val keyboardController = LocalSoftwareKeyboardController.current

        // Each keystroke goes through setSearchedFor on the chosen interface, and the filtered
        // list above rereads searchedForValue on the next recomposition.
        TextField(
            value = viewModelWithInterface.searchedForValue,
            onValueChange = {
                viewModelWithInterface.setSearchedFor(it)
            },
            modifier = Modifier.fillMaxWidth(),
            textStyle = ComposeApplicationTheme.typography.body,
            placeholder = {
                Text(text = stringResource(id = R.string.tSearch))
            },
            leadingIcon = {
                Icon(imageVector = Icons.Filled.Search, contentDescription = null)
            },
            maxLines = 1,
            trailingIcon = {
                AnimatedVisibility(viewModelWithInterface.searchedForValue.isNotEmpty()) {
                    // The clear icon is shown only while there is search text to clear.
                    CloseIconContent(viewModelWithInterface = viewModelWithInterface)
                }
            },
            colors = ComposeUtils.textFieldBrandedColors(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    keyboardController?.hide()
                },
                onNext = { }
            )
        )

        // Branch order matters: an empty result with no search text and all shown means there are
        // no buddies at all, not that nothing matched.
        when {
            filteredBuddies.isEmpty() && viewModelWithInterface.searchedForValue.isEmpty() && composeAddMembersViewModel.shouldShowAll() -> {
                NoResultScreen(noResultMessage = stringResource(id = R.string.tBuddiesEmpty))
            }

            // This applies when a search is active and nothing matched, whether or not all buddies
            // are shown.
            viewModelWithInterface.searchedForValue.isNotEmpty() && filteredBuddies.isEmpty() -> {
                NoResultScreen(noResultMessage = stringResource(id = R.string.tNoMatchesFound))
            }

            // This applies when the drop-down selection is anything other than its first entry and
            // the filters left nothing. The empty list is then reported as "no matches" rather
            // than "no buddies".
            composeAddMembersViewModel.dropDownValues[0] != composeAddMembersViewModel.dropDownSelectedItem.value &&
                    filteredBuddies.isEmpty() -> {
                NoResultScreen(noResultMessage = stringResource(id = R.string.tNoMatchesFound))
            }
        }

        // The list renders only when non-empty, so it never appears together with one of the
        // empty-state messages above.
        if (filteredBuddies.isNotEmpty()) {
            ShowListOfUsers(
                listOfBuddies = filteredBuddies,
                listState = listState,
                composeAddMembersViewModel = composeAddMembersViewModel,
                mainViewModel = mainViewModel,
                startBundle = startBundle,
                viewModelWithInterface = viewModelWithInterface
            )
        }
    }
}

/**
 * Draws the filtered buddies in a LazyColumn, with an activity-scoped side indexer aligned to the
 * end edge. The indexer shares listState with the list so that it can scroll it.
 */
@Composable
private fun ShowListOfUsers(
    listOfBuddies: List<Buddy>,
    listState: LazyListState,
    composeAddMembersViewModel: ComposeAddMembersViewModel,
    mainViewModel: ComposeMainViewModel,
    viewModelWithInterface: ComposeAddMembersInterface,
    sideIndexerViewModel: LazyColumnSideIndexerViewModel = viewModel(
        LazyColumnSideIndexerViewModel::class.java,
        viewModelStoreOwner = LocalContext.current as ComponentActivity,
    ),
    startBundle: Bundle?,
) {
    val context: Context = LocalContext.current

    // The letters and dependantList are rebuilt on every recomposition from the current filtered
    // display names. Both come from listOfBuddies in the same order, so the index always reflects
    // what the list shows.
    sideIndexerViewModel.setListOfLetters(getListOfLetters(listOfBuddies.map { it.formattedNames.nameForDisplay }).toMutableList())
    sideIndexerViewModel.dependantList = listOfBuddies.map { it.formattedNames.nameForDisplay }
    // The letters are collected as state so the indexer hides itself when the list of letters
    // becomes empty.
    val indexLetters = sideIndexerViewModel.listOfLetters.collectAsState()

    BoxWithConstraints(contentAlignment = Alignment.CenterEnd) {
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize(),
            content = ShowListOfUsersLazyColumnContent(
                listOfBuddies,
                startBundle,
                composeAddMembersViewModel,
                mainViewModel,
                viewModelWithInterface,
                context
            )
        )

        // remember keeps this flag across recompositions. The effect below restarts whenever
        // mainViewModel.softKeyboardOpen changes and copies the new value into the flag.
        val softKeyboardShown = remember { mutableStateOf(false) }
        LaunchedEffect(mainViewModel.softKeyboardOpen) {
            syncKeyboardShown(softKeyboardShown, mainViewModel)
        }

        Row {
            // The index is hidden while a search is active, even if letters exist.
            AnimatedVisibility(indexLetters.value.isNotEmpty() && viewModelWithInterface.searchedForValue.isEmpty()) {
                UsersSideIndexerContent(usersLazyColumnState = listState)
            }
        }
    }
}

/**
 * Posts a forward event for exactly one buddy, wrapped in a single-element list. It then clears
 * the selection and the search text on the chosen interface, after the event is sent. If the start
 * bundle has no sharingOneOrMultipleMessages key, the flag stays false.
 */
fun forwardMessageTo(
    startBundle: Bundle,
    mainViewModel: ComposeMainViewModel,
    viewModelWithInterface: ComposeAddMembersInterface,
    user: Buddy
) {
    var sharingOneOrMultipleMessages = false
    if (startBundle.containsKey("sharingOneOrMultipleMessages")) {
        sharingOneOrMultipleMessages = startBundle.getBoolean("sharingOneOrMultipleMessages")
    }

    mainViewModel.sendNewEventToHolder(
        ComposeMainViewModel.JetpackComposeEventsForHolder.ForwardMessageTo(
            listOf(user),
            sharingOneOrMultipleMessages
        )
    )

    viewModelWithInterface.clearListOfSelectedBuddies()
    viewModelWithInterface.setSearchedFor("")
}

/**
 * Toggles the buddy's selection unless a cap from the start bundle is reached. A null bundle or a
 * missing key means there is no cap. For example, with a cap of 3 and 3 selected, tapping a
 * selected buddy unselects it, leaving 2. Tapping an unselected buddy shows the maximum-reached
 * toast and changes nothing. With 2 selected, any buddy simply toggles.
 */
fun checkIsThereMaxNumberOfUsersMessageCanBeSharedWith(
    startBundle: Bundle?,
    viewModelWithInterface: ComposeAddMembersInterface,
    user: Buddy,
    context: Context,
    mainViewModel: ComposeMainViewModel
) {
    if (startBundle != null &&
        startBundle.containsKey("maximumNumberOfBuddiesThatMessageCanBeShared") &&
        startBundle.getInt("maximumNumberOfBuddiesThatMessageCanBeShared") <= viewModelWithInterface.listOfSelectedBuddies.size
    ) {
        // Once the cap is reached, deselecting is still allowed, so the user can swap selections.
        if (viewModelWithInterface.listOfSelectedBuddies.contains(user)) {
            viewModelWithInterface.selectOrUnselectBuddy(user)
        } else {
            // Phones get a short toast through the holder event channel. Other screen types get a
            // long toast through the dialog event channel.
            if (AndroidUtils.Screen.isPhone(context)) {
                mainViewModel.sendNewEventToHolder(
                    ComposeMainViewModel.JetpackComposeEventsForHolder.ShowShortToast(
                        BriaGraph.getString(R.string.tMaximumSelectionsReached)
                    )
                )
            } else {
                mainViewModel.sendNewEventToDialog(
                    ComposeMainViewModel.JetpackComposeEventsForDialog.ShowLongToast(
                        BriaGraph.getString(R.string.tMaximumSelectionsReached)
                    )
                )
            }
        }
    } else {
        viewModelWithInterface.selectOrUnselectBuddy(user)
    }
}
