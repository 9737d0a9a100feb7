/*
 * Builds the chat room creation screen: a top-level composable shows one of five panels chosen by
 * the view model's creation state, the form panel edits the room draft, and a reusable text field
 * handles per-field validation errors. Every form value and error is read from
 * ComposeCreateRoomViewModel as collected state and written back through its setters, so the
 * composables hold no draft data of their own. Events from the view model's channel are collected
 * once per screen and handed to channelEventsCollector together with the context and all three
 * view models. An Error or Timeout state is shown briefly and then reset to NotInitiated, which
 * brings the form back.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.controller.im.chatroom.ChatRoomColorBuilder
import com.lanvino.common.controller.im.util.getInitials
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.ComposeUtils
import com.lanvino.voip.composeui.accessories.screenstates.ErrorScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.NoOpKeyboardAction
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.listOfSelectedBuddies
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The three default view models are created with the hosting activity as owner. LocalContext must
 * therefore be a ComponentActivity, or the cast throws. Every caller in that activity gets the
 * same instances, so their state outlives this composable.
 */
@Composable
fun ComposeCreateRoomScreen(
    viewModel: ComposeCreateRoomViewModel = viewModel(LocalContext.current as ComponentActivity),
    mainViewModel: ComposeMainViewModel = viewModel(LocalContext.current as ComponentActivity),
    roomAddMembersViewModel: ComposeAddMembersViewModel = viewModel(LocalContext.current as ComponentActivity),
    navigateSelectMembers: () -> Unit
) {
    val context = LocalContext.current

    BackHandler(enabled = false) {
        viewModel.resetRoomState()
        if (AndroidUtils.Screen.isPhone(context)) {
            mainViewModel.sendNewEvent(ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
                ComposeScreens.ComposeCreateRoomScreen.route))
        }
    }

    // collectAsState turns the creation state flow into Compose state. Each AnimatedVisibility
    // below reads it, so any state change recomposes the Box and swaps the visible panel.
    val creatingChatRoomState = viewModel.creatingChatRoomState.collectAsState()

    // Keyed on the flow object, so collection starts once and restarts only if a different flow is
    // exposed. It is cancelled when the screen leaves composition.
    LaunchedEffect(viewModel.channelEvents) {
        viewModel.channelEvents.collect(channelEventsCollector(context, mainViewModel, viewModel, roomAddMembersViewModel))
    }
    // Keyed on the state value, so moving to any other state cancels a pending delay before it
    // resets the state.
    LaunchedEffect(creatingChatRoomState.value) {
        // An error or a timeout is shown for a while before the screen returns to its initial state
        if (creatingChatRoomState.value is ComposeCreateRoomViewModel.ComposeUiStates.Error ||
            creatingChatRoomState.value is ComposeCreateRoomViewModel.ComposeUiStates.Timeout)
        {
            // 2.5 seconds is how long the error or timeout panel stays up before the reset.
            delay(2500L)
            viewModel.returnToStateNotInitiated()
        }
    }

    // All five panels sit in one top-centered Box. The state holds one value at a time, so only
    // one panel is meant to be visible. During a transition, however, the outgoing exit animation
    // and the incoming enter animation overlap in the same spot.
    Box(modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter)
    {
        AnimatedVisibility(creatingChatRoomState.value is ComposeCreateRoomViewModel.ComposeUiStates.NotInitiated) {
            // The form is composed only while the state is NotInitiated. Its values live in the
            // view model, so they reappear after a loading, error or timeout cycle.
            DefaultCreateRoomState(viewModel, mainViewModel, { navigateSelectMembers() })
        }
        AnimatedVisibility(creatingChatRoomState.value is ComposeCreateRoomViewModel.ComposeUiStates.Loading)
        {
            CreateRoomContents.ComposeCreateRoomScreenStates.checkingRoomData(this)
        }
        AnimatedVisibility(creatingChatRoomState.value is ComposeCreateRoomViewModel.ComposeUiStates.Error) {
            // A missing messageId falls back to a literal text. When messageAddInt is present, it
            // is passed as the format argument of the string resource.
            // While the exit animation runs the state is already another one: no text then.
            val errorString = (viewModel.creatingChatRoomState.value as? ComposeCreateRoomViewModel.ComposeUiStates.Error)?.let {
                if(it.messageId!=null)
                {
                    if (it.messageAddInt != null) stringResource(it.messageId!!, it.messageAddInt)
                    else stringResource(it.messageId!!)
                }
                else "Error! "
             } ?: ""
            ErrorScreen(text = errorString)
        }
        AnimatedVisibility(creatingChatRoomState.value is ComposeCreateRoomViewModel.ComposeUiStates.Timeout)
        {
            CreateRoomContents.ComposeCreateRoomScreenStates.operationTimedOut(this)
        }
        AnimatedVisibility(creatingChatRoomState.value is ComposeCreateRoomViewModel.ComposeUiStates.Success)
        {
            CreateRoomContents.ComposeCreateRoomScreenStates.chatRoomCreated(this)
        }
    }
}

/**
 * Renders the room draft form from the view model's flows. While chatRoomAccountServiceState is
 * null, it shows a no-account message instead of the form and asks the view model to refresh.
 */
@Composable
fun DefaultCreateRoomState(viewModel: ComposeCreateRoomViewModel, mainViewModel: ComposeMainViewModel, navigateSelectMembers: () -> Unit) {
    val chatRoomAccountServiceState = viewModel.chatRoomAccountServiceState.collectAsState()
    val switchPublicRoom = viewModel.switchPublicRoom.collectAsState()

    val roomName = viewModel.roomName.collectAsState()
    val roomNameError = viewModel.roomNameError.collectAsState()
    val roomDescription = viewModel.roomDescription.collectAsState()
    val roomDescriptionError = viewModel.roomDescriptionError.collectAsState()
    val roomTopic = viewModel.roomTopic.collectAsState()
    val roomTopicError = viewModel.roomTopicError.collectAsState()

    if (chatRoomAccountServiceState.value == null) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = "Account not registered",
                    modifier = Modifier
                        .padding(top = 48.dp, bottom = 8.dp)
                        .size(mainViewModel.statusScreenIconSize),
                    tint = Color.Red
                )
            Text(text = stringResource(R.string.tNoActiveAccount), color = ComposeApplicationTheme.colors.onPrimary)
        }
        // Called in the composition body, so it runs on every recomposition of this branch, not
        // just once. If the account state later turns non-null, the collected state recomposes
        // this function into the form branch.
        viewModel.refreshAccountState()
    }
    else {
        Column(modifier = Modifier.background(ComposeApplicationTheme.colors.background)
            .padding(16.dp,0.dp)
            .verticalScroll(rememberScrollState())
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Column(modifier = Modifier.fillMaxWidth(0.8f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The label reads the flow's value directly. Recomposition is still driven
                        // by the collected switchPublicRoom above, so the label and the switch
                        // stay in step.
                        Text(text = stringResource(id = if (viewModel.switchPublicRoom.value) R.string.tPublic else R.string.tPrivate),
                            modifier = Modifier.width(65.dp),
                            color = ComposeApplicationTheme.colors.onBackground,
                            style = ComposeApplicationTheme.typography.body)
                        // The new checked argument is ignored; the handler inverts the collected
                        // value instead. For example, a switch showing private (false) calls
                        // setSwitchPublicRoomValue(true).
                        Switch(checked = switchPublicRoom.value,
                               onCheckedChange = { viewModel.setSwitchPublicRoomValue(!switchPublicRoom.value) },
                               colors = SwitchDefaults.colors(checkedThumbColor = ComposeApplicationTheme.colors.primary,
                                                              checkedTrackColor = ComposeApplicationTheme.colors.primary,
                                                              uncheckedThumbColor = Color.Gray,
                                                              uncheckedTrackColor = Color.Gray)
                        )
                    }
                    Text(text = stringResource(id = if (viewModel.switchPublicRoom.value) R.string.tPublicRoomDescription else R.string.tPrivateRoomDescription),
                        color = ComposeApplicationTheme.colors.secondaryTextColor, style = ComposeApplicationTheme.typography.bodySubText
                    )
                }
                // This 64dp tile previews the room avatar. Its background color is computed from
                // the current room name by ChatRoomColorBuilder, and the color changes as the name
                // is typed.
                Box(modifier = Modifier
                    .size(64.dp)
                    .background(
                        Color(ChatRoomColorBuilder.getColorFromString(roomName.value)),
                        shape = RoundedCornerShape(7.dp)
                    )
                    .clip(shape = RoundedCornerShape(7.dp)),
                    contentAlignment = Alignment.Center) {
                    // An empty name shows "#", so the tile never renders without text.
                    Text(text = if (roomName.value.isNotEmpty()) getInitials(roomName.value) else "#",
                         color = ComposeApplicationTheme.colors.onBackground, textAlign = TextAlign.Center, style = ComposeApplicationTheme.typography.body)

                }
            }
            // A 2dp gray divider with 16dp of space above and below separates the header from the
            // fields.
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp), verticalArrangement = Arrangement.Center) {
                Spacer(modifier = Modifier
                    .background(Color.Gray)
                    .fillMaxWidth()
                    .height(2.dp)
                )
            }
            // Each edit updates the name and also clears its error, because
            // OutlinedCustomTextFiled resets the error on every change.
            OutlinedCustomTextFiled(
                textValue = roomName.value,
                errorValue = roomNameError.value,
                setTextValue = { viewModel.setRoomName(it) },
                setErrorValue = { viewModel.setRoomNameError(it) },
                label = stringResource(id = R.string.tChatRoomName),
                placeHolder = stringResource(id = R.string.tChatRoomName),
            )
            // The owner field is disabled, so user input never reaches onValueChange. A null first
            // element of getOwner() shows an empty field. getOwner() is called twice per
            // composition.
            OutlinedTextField(value = if (viewModel.getOwner().first != null) viewModel.getOwner().first!!.name else "",
                              onValueChange = { viewModel.setRoomOwner(it) },
                              enabled = false,
                              modifier = Modifier
                                  .fillMaxWidth()
                                  .padding(vertical = 4.dp),
                              textStyle = ComposeApplicationTheme.typography.body,
                              label = { Text(text = "Owner", modifier = Modifier) },
                              placeholder = { Text(text = "Owner", modifier = Modifier) },
                              maxLines = 1,
                              colors = ComposeUtils.textFieldBrandedColors()
            )
            // The participants row exists only for private rooms; switching to public collapses it
            // with the default animation.
            AnimatedVisibility(visible = !viewModel.switchPublicRoom.value) {
                Box(modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 4.dp), contentAlignment = Alignment.TopStart
                ) {
                    // The displayed summary depends on the member count. With 0 members it shows
                    // the no-participants string. With 1 it shows that name. With 2 it shows both
                    // names joined by a comma. With 3 it shows the first name plus
                    // tNumberOfOtherParticipants formatted with 2.
                    val text = when (viewModel.listOfSelectedBuddies.size) {
                        0 -> stringResource(id = R.string.tNoParticipants)
                        1 -> viewModel.listOfSelectedBuddies[0].formattedNames.nameForDisplay
                        2 -> viewModel.listOfSelectedBuddies[0].formattedNames.nameForDisplay + ", " + viewModel.listOfSelectedBuddies[1].formattedNames.nameForDisplay + " "
                        else -> viewModel.listOfSelectedBuddies[0].formattedNames.nameForDisplay + " " + stringResource(
                            id = R.string.tNumberOfOtherParticipants,viewModel.listOfSelectedBuddies.size - 1
                        )
                    }
                    // The field is disabled and only displays the summary; members are changed
                    // through the add button. The 64dp end padding reserves room for the
                    // IconButton, which is aligned CenterEnd in the same Box.
                    OutlinedTextField(value = text,
                        onValueChange = { viewModel.setRoomMembersString(it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 64.dp),
                        enabled = false,
                        textStyle = ComposeApplicationTheme.typography.body,
                        label = { Text(text = stringResource(id = R.string.tParticipants), modifier = Modifier) },
                        placeholder = { Text(text = stringResource(id = R.string.tParticipants), modifier = Modifier) },
                        maxLines = 1,
                        colors = ComposeUtils.textFieldBrandedColors()
                    )
                    // Opening member selection is left to the caller through
                    // navigateSelectMembers.
                    IconButton(onClick = { navigateSelectMembers() },
                               Modifier
                                   .align(Alignment.CenterEnd)
                               ) { Icon(
                        painter = painterResource(id = R.drawable.icon_add),
                        contentDescription = "Add Participants",
                        tint = Color.Unspecified,
                    )
                    }
                }
            }
            // Description allows up to four visible lines before the field scrolls internally.
            OutlinedCustomTextFiled(
                textValue = roomDescription.value,
                errorValue = roomDescriptionError.value,
                setTextValue = { viewModel.setRoomDescription(it) },
                setErrorValue = { viewModel.setRoomDescriptionError(it) },
                label = stringResource(R.string.tDescription),
                placeHolder = stringResource(R.string.tDescription),
                maxLines = 4
            )
            // Topic uses the same four-line limit as description and its own error flow.
            OutlinedCustomTextFiled(
                textValue = roomTopic.value,
                errorValue = roomTopicError.value,
                setTextValue = { viewModel.setRoomTopic(it) },
                setErrorValue = { viewModel.setRoomTopicError(it) },
                label = stringResource(R.string.tTopic),
                placeHolder = stringResource(R.string.tTopic),
                maxLines = 4
            )
        }
    }
}

/**
 * A text field whose value and error are both held by the caller. Any edit sets the error to
 * NoError, so an error stays visible only until the user types. The opt-ins cover the experimental
 * bring-into-view and keyboard controller APIs used here.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalFoundationApi::class)
@Composable
fun OutlinedCustomTextFiled(
    textValue: String,
    errorValue: ComposeCreateRoomViewModel.Errors,
    setTextValue: (String) -> Unit,
    setErrorValue: (ComposeCreateRoomViewModel.Errors) -> Unit,
    label: String,
    placeHolder: String,
    maxLines: Int = 1
) {
    // The controller can be null when no software keyboard is available, hence the ?. call in
    // onDone.
    val keyboardController = LocalSoftwareKeyboardController.current
    // remember keeps the same requesters across recompositions. The modifiers below therefore stay
    // attached to one instance each.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val focusRequester = remember { FocusRequester() }
    val context = LocalContext.current

    Column(modifier = Modifier.fillMaxWidth()) {
        // This scope belongs to the field's composition. Scroll coroutines launched from the click
        // or focus handlers are cancelled when the field leaves composition.
        val coroutineScope = rememberCoroutineScope()
        OutlinedTextField(
            value = textValue,
            onValueChange = {
                setTextValue(it)
                setErrorValue(ComposeCreateRoomViewModel.Errors.NoError)
            },
            modifier = Modifier
                .semantics { contentDescription = label }
                .fillMaxWidth()
                .bringIntoViewRequester(bringIntoViewRequester)
                .focusRequester(focusRequester)
                .clickable {
                    // A tap launches scrollFieldIntoView in this scope, passing both the requester
                    // and the keyboard controller.
                    coroutineScope.launch {
                        scrollFieldIntoView(
                            bringIntoViewRequester,
                            keyboardController
                        )
                    }
                }
                .padding(vertical = 4.dp)
                .onFocusEvent { focusState: FocusState ->
                    if (focusState.isFocused || focusState.hasFocus) {
                        // Only phones scroll the field into view on focus; on other screen types,
                        // focusing the field does nothing extra.
                        if (AndroidUtils.Screen.isPhone(context)) {
                            coroutineScope.launch {
                                scrollFieldIntoViewOnFocus(bringIntoViewRequester)
                            }
                        }
                    }
                },
            textStyle = ComposeApplicationTheme.typography.body,
            label = { Text(text = label) },
            placeholder = { Text(text = placeHolder) },
            trailingIcon = {
                AnimatedVisibility(errorValue != ComposeCreateRoomViewModel.Errors.NoError) {
                    // The trailing icon, isError and the message below all use the same NoError
                    // comparison, so they appear and disappear together.
                    Icon(Icons.Filled.Error, "Error", tint = ComposeApplicationTheme.colors.accent)
                }
            },
            isError = errorValue != ComposeCreateRoomViewModel.Errors.NoError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = { keyboardController?.hide() },
                onNext = NoOpKeyboardAction
            ),
            maxLines = maxLines,
            colors = ComposeUtils.textFieldBrandedColors()
        )

        // The message string is built even while hidden; NoError maps to an empty string.
        AnimateOutlinedCustomTextFieldErrorMessageVisibility(
            visible = errorValue != ComposeCreateRoomViewModel.Errors.NoError,
            message = when (errorValue) {
                is ComposeCreateRoomViewModel.Errors.Error -> {
                    with(errorValue)
                    {
                        when {
                            // When both extras are set, the integer argument takes precedence over
                            // the string. For example, messageAdditionalInt 50 formats the
                            // resource with 50 even if messageAdditionalString is also set. With
                            // neither extra, the plain resource is used.
                            messageAdditionalInt != null -> stringResource(
                                this.stringResourceId,
                                this.messageAdditionalInt
                            )
                            messageAdditionalString != null -> stringResource(
                                id = this.stringResourceId,
                                this.messageAdditionalString
                            )
                            else -> stringResource(this.stringResourceId)
                        }
                    }
                }
                ComposeCreateRoomViewModel.Errors.NoError -> ""
            }
        )
    }
}
@Composable
fun AnimateOutlinedCustomTextFieldErrorMessageVisibility(visible: Boolean, message: String) {
    // The fade lasts 125ms while the height animates linearly over 250ms. On entry the text is
    // fully opaque halfway through the expansion, and on exit it is already gone while the space
    // is still collapsing.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(125)) + expandVertically(animationSpec = tween(
            250, easing = LinearEasing
        )),
        exit = fadeOut(animationSpec = tween(125)) + shrinkVertically(animationSpec = tween(
            250, easing = LinearEasing
        ))) {
        // The 12dp bottom padding separates the message from the next field, and it collapses
        // together with the message.
        Text(text = message, color = Color.Red, modifier = Modifier.padding(bottom = 12.dp))
    }
}

@Composable
@Preview
fun PreviewComposeCreateScreen(
) {

}
