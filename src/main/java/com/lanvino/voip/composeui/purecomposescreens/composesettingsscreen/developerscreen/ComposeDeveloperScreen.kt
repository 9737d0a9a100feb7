/*
 * Builds the developer settings screen as one lazy list: four expandable cards, a test button, one
 * row for each reflective developer action, then an editable list of items. The items come from a
 * state flow on ComposeDeveloperScreenViewModel, and that view model also keeps each card's
 * expanded flag. The card bodies write straight into ComposeMainViewModel: forced device type,
 * drawer and badge overrides, navigation label mode, theme and bottom navigation entries. That
 * main view model is taken from the hosting activity's store, so these writes reach other screens
 * of the same activity. Item rows change the list only through view model calls, and the collected
 * flow redraws the rows.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.LocalContext
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.lanvino.voip.ui.main.settings.developer.dpToSp
import kotlin.collections.emptyList
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.text.font.FontWeight
import com.lanvino.voip.composeui.DeviceType
import kotlinx.coroutines.launch
import androidx.compose.material.Switch
import androidx.compose.material.TextField
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ShowTextUnderNavigationIcons
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import android.widget.Toast
import androidx.compose.foundation.combinedClickable
import androidx.compose.material.Icon
import androidx.compose.ui.res.painterResource
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Utils
import kotlin.reflect.KFunction

/**
 * Animation durations in milliseconds, so 2_000 is two seconds.
 */
internal const val FADE_IN_ANIMATION_DURATION = 2_000
internal const val FADE_OUT_ANIMATION_DURATION = 2_000
internal const val EXPAND_ANIMATION_DURATION = 2_000
internal const val COLLAPSE_ANIMATION_DURATION = 2_000

/**
 * The default composeMainViewModel is looked up on the activity rather than on the nearest owner,
 * so this screen shares that instance with other screens of the activity. The `as
 * ComponentActivity` cast throws ClassCastException if the local context is not a
 * ComponentActivity.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@Composable
fun ComposeDeveloperScreen(viewModel: ComposeDeveloperScreenViewModel = viewModel(), composeMainViewModel: ComposeMainViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)) {
    val lazyColumnState = rememberLazyListState()
    // Until the flow emits, the initial empty list is used, so the first frame has no editable
    // rows.
    val items by viewModel.itemsStateFlow.collectAsState(initial = emptyList())
    Column(
        modifier = Modifier.background(ComposeApplicationTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "You can change this screen if you want to",
            color = ComposeApplicationTheme.colors.onBackground,
            fontSize = dpToSp(dimensionResource(id = R.dimen.text_size_huge)),
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Center
        )
        // All sections share the single lazyColumnState, so scroll position covers the cards and
        // the items together.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = lazyColumnState,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Item order here is display order: the four cards and the button, then devItems, then
            // the collected items, with the bottom spacer always last.
            item {
                DeviceSpecSection(viewModel, composeMainViewModel)
            }
            item {
                PhoneNavigationSection(viewModel, composeMainViewModel)
            }
            item {
                TabletNavigationSection(viewModel, composeMainViewModel)
            }
            item {
                DrawerSettingsSection(viewModel, composeMainViewModel)
            }
            item {
                ClickMeSection()
            }
            // devItems is read directly from the view model rather than collected, so this part of
            // the list only changes when the screen recomposes.
            items(viewModel.devItems) { devItem ->
                DevItem(devItem)
            }
            // Keys come from item names, and LazyColumn rejects duplicate keys, so two items with
            // the same name in the list would throw. Because rows are keyed, a moved item keeps
            // its composition state.
            itemsIndexed(
                items = items,
                key = ::composeDeveloperScreenItemKey
            ) { index, item ->
                Item(index, item, viewModel)
            }
            item {
                BottomSpacerSection()
            }
        }
    }
}

/** Key of a row of the editable list: its name, which stays with the item when it moves. */
internal fun composeDeveloperScreenItemKey(index: Int, item: ComposeDeveloperScreenViewModel.Item): Any = item.name

@ExperimentalAnimationApi
@Composable
internal fun DeviceSpecSection(viewModel: ComposeDeveloperScreenViewModel, composeMainViewModel: ComposeMainViewModel) {
        // This reads the same flag that the card's animated body reads, so the card's isExpanded
        // and the body's visibility stay in step.
        val isExpanded = viewModel.expandedCardStateForDeviceType
        // onClick is an empty lambda. Expanding happens through setValueOfExpandedTo, which the
        // card calls with the negated flag when its arrow is tapped.
        ExpandableCard(
            text = "Device spec",
            composeMainViewModel = composeMainViewModel,
            onClick = {},
            expanded = isExpanded,
            content = {
                AnimateItemsVisibility(visible = viewModel.expandedCardStateForDeviceType) {
                    DeviceTypeAndOrientationSettingsContent(composeMainViewModel = composeMainViewModel, viewModel = viewModel)
                }
            },
            setValueOfExpandedTo = { viewModel.expandedCardStateForDeviceType = it },
        )
}

@ExperimentalAnimationApi
@Composable
internal fun PhoneNavigationSection(viewModel: ComposeDeveloperScreenViewModel, composeMainViewModel: ComposeMainViewModel) {
        // Reads the phone navigation flag once. It is passed both as the card's expanded value
        // and, through the same property, as the body's visibility.
        val isExpanded = viewModel.expandedCardStateForPhoneNav
        ExpandableCard(
            text = "Phone navigation",
            composeMainViewModel = composeMainViewModel,
            onClick = {},
            expanded = isExpanded,
            content = {
                AnimateItemsVisibility(visible = viewModel.expandedCardStateForPhoneNav) {
                    PhoneNavigationSettingsContent(composeMainViewModel = composeMainViewModel, viewModel = viewModel)
                }
            },
            setValueOfExpandedTo = { viewModel.expandedCardStateForPhoneNav = it },
        )
}

@ExperimentalAnimationApi
@Composable
internal fun TabletNavigationSection(viewModel: ComposeDeveloperScreenViewModel, composeMainViewModel: ComposeMainViewModel) {
        // Same pattern as the phone card, but it uses expandedCardStateForTabletNav as its own
        // independent flag.
        val isExpanded = viewModel.expandedCardStateForTabletNav
        ExpandableCard(
            text = "Tablet navigation",
            composeMainViewModel = composeMainViewModel,
            onClick = {},
            expanded = isExpanded,
            content = {
                AnimateItemsVisibility(visible = viewModel.expandedCardStateForTabletNav) {
                    // This content composable takes the main view model under the parameter name
                    // `model`, unlike its sibling sections.
                    TabletNavigationSettingsContent(model = composeMainViewModel, viewModel = viewModel)
                }
            },
            setValueOfExpandedTo = { viewModel.expandedCardStateForTabletNav = it },
        )
}

// Expandable "Drawer Settings" card shown as a lazy list item on the developer screen.
@ExperimentalAnimationApi
@Composable
internal fun DrawerSettingsSection(viewModel: ComposeDeveloperScreenViewModel, composeMainViewModel: ComposeMainViewModel) {
        // Reads expandedCardStateForPhoneSideNav directly for both the card state and the body
        // visibility, without the local copy the other sections take.
        ExpandableCard(text = "Drawer Settings",
                composeMainViewModel = composeMainViewModel,
                onClick = { },
                expanded = viewModel.expandedCardStateForPhoneSideNav,
                content = {
                    AnimateItemsVisibility(visible = viewModel.expandedCardStateForPhoneSideNav) {
                        PhoneSideNavigationSettingsContent(composeMainViewModel, viewModel)
                    }
                },
                setValueOfExpandedTo = { viewModel.expandedCardStateForPhoneSideNav = it })
}

/** A button for trying out code. */
@Composable
internal fun ClickMeSection() {
    // The only effect of a tap is the toast shown by btnClickMeClicked.
    Button(onClick = { btnClickMeClicked() }, modifier = Modifier.padding(8.dp)) {
        Text(text = "Click me")
    }
}

/** Room at the end of the list, so its last row can scroll clear of the bottom navigation. */
@Composable
internal fun BottomSpacerSection() {
    // 56.dp of empty height after the final list entry.
    Spacer(modifier = Modifier.height(56.dp))
}

private const val TAG = "ComposeDeveloperScreenTag"

@ExperimentalAnimationApi
@Composable
internal fun ExpandableCard(
    text: String,
    composeMainViewModel: ComposeMainViewModel,
    onClick: () -> Unit,
    expanded : Boolean,
    content: @Composable () -> Unit,
    setValueOfExpandedTo: (Boolean) -> Unit,
) {
    // remember has no keys, so the transition state is built once from the first `expanded` value.
    // Later changes to `expanded` do not recreate it.
    val transitionState = remember { MutableTransitionState(expanded).apply {
        // to start the animation immediately upon entering the composition
        targetState = !expanded
    } }

    // Use transition to animate the card's colour, padding, elevation, corners and arrow
    val transition = updateTransition(transitionState, label = "")
    // Fades between the theme's primary colour (expanded) and background colour (collapsed) over
    // 300 ms with linear easing.
    val cardBgColor by transition.animateColor( transitionSpec = { tween(durationMillis = 300, easing = LinearEasing) }, label = "" ) {
        if (expanded) ComposeApplicationTheme.colors.primary else ComposeApplicationTheme.colors.background
    }

    // The target is 16.dp in both states, so the horizontal padding stays 16.dp. The delay and
    // easing only matter if the target ever differs between states.
    val cardPaddingHorizontal by transition.animateDp(transitionSpec = { tween(durationMillis = 300, delayMillis = 50, easing = CubicBezierEasing(.8f, -0.6f, 1f, -0.6f) ) }, label = "" ) {
        16.dp
    }

    // With expanded true the elevation target is 27.dp; with false it is 3.dp.
    val cardElevation by transition.animateDp(transitionSpec = { tween(durationMillis = 300) }, label = "" ) {
        if (expanded) 27.dp else 3.dp
    }

    // Corner radius uses the same 27.dp / 3.dp pair as the elevation, so a collapsed card is
    // nearly square.
    val cardRoundedCorners by transition.animateDp(transitionSpec = { tween(durationMillis = 300) }, label = "" ) {
        if (expanded) 27.dp else 3.dp
    }

    // The arrow points one way at 0° when expanded and is turned half a turn (180°) when
    // collapsed.
    val arrowRotationDegree by transition.animateFloat(transitionSpec = { tween(durationMillis = 300) }, label = "" ) {
        if (expanded) 0f else 180f
    }

    // Actual composable function
    Card(
        modifier = Modifier
            .padding(horizontal = cardPaddingHorizontal, vertical = 8.dp)
            .fillMaxWidth()
            .clickable(onClick = {}),
        shape = RoundedCornerShape(cardRoundedCorners),
        backgroundColor = cardBgColor,
        elevation = cardElevation,
    ) {
        // Content of the card
        Column() {
            // Both children are aligned top-start in the Box. The title is declared after the
            // arrow, so it is drawn over it.
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // Keyed on the setter and the current flag, so the cached lambda always negates
                // the latest value. For example, expanded false calls setValueOfExpandedTo(true).
                val onArrowClick = remember(setValueOfExpandedTo, expanded) {
                    { setValueOfExpandedTo(!expanded) }
                }
                CardArrow(arrowRotationDegree, composeMainViewModel, onArrowClick)
                CardTitle(text)
            }
            // The caller's body sits below the header row in the same Column. In the sections
            // above it is wrapped in AnimateItemsVisibility.
            content()
        }

    }




}

// Theme section of the developer settings screen: lays out the day and night
// theme buttons, in a row on wide screens and in a column on narrow ones.

@Composable
internal fun SelectThemeDayNight(model: ComposeMainViewModel) {
    // BoxWithConstraints exposes the incoming maxWidth, so the layout choice follows the space
    // given by the parent, not the screen size.
    BoxWithConstraints {
        // Two 124.dp buttons need 248.dp. At 400.dp they sit in an evenly spaced row; at exactly
        // 360.dp the strict comparison fails and they stack in a column.
        if (maxWidth > 360.dp){
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                ButtonsForThemeDarkOrLightMode(model)
            }
        } else {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ButtonsForThemeDarkOrLightMode(model)
            }
        }
    }
}

@Composable
private fun ButtonsForThemeDarkOrLightMode(model: ComposeMainViewModel){
    // The light button sets darkMode to false. Its border is white when light is the current mode
    // and gray otherwise.
    Button(
        onClick = {
            model.darkMode = false
        },
        modifier = Modifier
            .width(124.dp)
            .border(
                width = 2.dp,
                color = if (model.darkMode) Color.Gray else Color.White,
                shape = MaterialTheme.shapes.small
            )
    ) {
        // Both label branches contain a newline, so the label is always two lines whether or not
        // "(Selected)" is shown.
        Text(
            text = "Light ${if (model.darkMode) "\n" else "\n(Selected)"}",
            textAlign = TextAlign.Center
        )
    }

    // Mirror of the light button: it sets darkMode to true, and the border colours are swapped.
    Button(
        onClick = {
            model.darkMode = true
        },
        modifier = Modifier
            .width(124.dp)
            .border(
                width = 2.dp,
                color = if (model.darkMode) Color.White else Color.Gray,
                shape = MaterialTheme.shapes.small
            )
    ) {
        Text(
            text = "Dark ${if (model.darkMode) "\n(Selected)" else "\n"}",
            textAlign = TextAlign.Center
        )
    }
}

// Draws the device type selection buttons (auto detect, tablet, phone) and
// their spacers, and wires each button to the view model.

@Composable
internal fun DeviceTypeAndOrientationItems(model: ComposeMainViewModel) {

    // The scope belongs to this composition. Select calls launched from a click are cancelled if
    // the composition is left before they run.
    val scope = rememberCoroutineScope()

    // Only the remembered type decides which button is highlighted. The forced type is not read
    // here.
    val rememberedDeviceType = model.rememberLastDeviceDevForcedType

    // Auto Detect stands for DeviceType.Unknown. When that is the remembered type, its border and
    // text are white and extra bold with "(Selected)"; otherwise they are gray and normal.
    Button(onClick = { scope.launch { selectAutoDetect(model) } },
        modifier = Modifier.border(2.dp, if (rememberedDeviceType == DeviceType.Unknown) Color.White else Color.Gray, RoundedCornerShape(7.dp)),
        content = {
        Text("Auto Detect" + if (rememberedDeviceType == DeviceType.Unknown) "\n(Selected)" else "\n",
            color = if (rememberedDeviceType == DeviceType.Unknown) Color.White else Color.Gray,
            fontWeight = if (rememberedDeviceType == DeviceType.Unknown) FontWeight.ExtraBold else FontWeight.Normal,
            textAlign = TextAlign.Center)
    })

    // The spacer is 10.dp in both directions, so it gives the same gap whether the parent lays
    // these buttons out in a row or a column.
    Spacer(
        modifier = Modifier
            .width(10.dp)
            .height(10.dp))

    Button(onClick = { scope.launch { selectLargeTablet(model) } },
        modifier = Modifier.border(2.dp, if (rememberedDeviceType == DeviceType.LargeTablet) Color.White else Color.Gray, RoundedCornerShape(7.dp)),
        content = {
            Text("Tablet" + if (rememberedDeviceType == DeviceType.LargeTablet) "\n(Selected)" else "\n",
                color = if (rememberedDeviceType == DeviceType.LargeTablet) Color.White else Color.Gray,
                fontWeight = if (rememberedDeviceType == DeviceType.LargeTablet) FontWeight.ExtraBold else FontWeight.Normal,
                textAlign = TextAlign.Center)
        })

    Spacer(
        modifier = Modifier
            .width(10.dp)
            .height(10.dp))

    Button(onClick = { scope.launch { selectPhone(model) } },
        modifier = Modifier.border(2.dp, if (rememberedDeviceType == DeviceType.Phone) Color.White else Color.Gray, RoundedCornerShape(7.dp)),
        content = {
            Text("Phone" + if (rememberedDeviceType == DeviceType.Phone) "\n(Selected)" else "\n",
                color = if (rememberedDeviceType == DeviceType.Phone) Color.White else Color.Gray,
                fontWeight = if (rememberedDeviceType == DeviceType.Phone) FontWeight.ExtraBold else FontWeight.Normal,
                textAlign = TextAlign.Center)
        })
}

// The forced type drives the main screen; the remembered one marks the selected button.
internal fun selectAutoDetect(model: ComposeMainViewModel) = selectDeviceType(model, DeviceType.Unknown)

internal fun selectLargeTablet(model: ComposeMainViewModel) = selectDeviceType(model, DeviceType.LargeTablet)

internal fun selectPhone(model: ComposeMainViewModel) = selectDeviceType(model, DeviceType.Phone)

/**
 * Every device-type button goes through this function, so the forced and remembered values are
 * always set together to the same type.
 */
private fun selectDeviceType(model: ComposeMainViewModel, deviceType: DeviceType) {
    model.devForceDeviceType = deviceType
    model.rememberLastDeviceDevForcedType = deviceType
}

// Content of the phone side navigation settings: the drawer and badge switches
// and the badge text field.
@ExperimentalAnimationApi
@Composable
fun PhoneSideNavigationSettingsContent(
    composeMainViewModel: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel
) {
    // Each control reads and writes a ComposeMainViewModel property directly, with no local state,
    // so the values persist when the card collapses.
    Column(modifier = Modifier.padding(8.dp)) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "Force drawer visibility: ")
            // The toggle writes devForceDrawer as soon as it changes.
            Switch(
                checked = composeMainViewModel.devForceDrawer,
                onCheckedChange = { composeMainViewModel.devForceDrawer = it }
            )
        }

        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "Force drawer badge visibility: ")
            Switch(
                checked = composeMainViewModel.devForceDrawerBadgeVisibility,
                onCheckedChange = {
                    composeMainViewModel.devForceDrawerBadgeVisibility = it
                }
            )
        }

        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "Force drawer badge text: ")
            TextField(
                value = composeMainViewModel.devForceDrawerBadgeText,
                onValueChange = {
                    // The badge text is kept to at most two characters
                    if (it.length < 3) {
                        composeMainViewModel.devForceDrawerBadgeText = it
                    }
                },
                singleLine = true
            )
        }
    }
}

// Buttons that add or remove badges on the dialer and contacts screens.
@Composable
fun AddRemoveBadgesButtonsFirstPair(composeMainViewModel:ComposeMainViewModel) {
    // Button labels "1" and "2" pick the dialer and contacts routes. The plus button passes
    // increment = true and the minus button passes decrement = true.
    buttonAddRemoveBadge(numberOfBadges = "1", plusOnClick =  {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeDialerScreen.route, increment = true)
    }, minusOnClick = {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeDialerScreen.route, decrement = true)
    })

    buttonAddRemoveBadge(numberOfBadges = "2", plusOnClick =  {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeContactsScreen.route, increment = true)
    }, minusOnClick = {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeContactsScreen.route, decrement = true)
    })
}

// Buttons that add or remove badges on the messaging and history screens.
@Composable
fun AddRemoveBadgesButtonsSecondPair(composeMainViewModel:ComposeMainViewModel) {
    // Labels "3" and "4" are paired with the messaging and history routes.
    buttonAddRemoveBadge(numberOfBadges = "3", plusOnClick =  {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeMessagingScreen.route, increment = true)
    }, minusOnClick = {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeMessagingScreen.route, decrement = true)
    })

    buttonAddRemoveBadge(numberOfBadges = "4", plusOnClick =  {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeHistoryScreen.route, increment = true)
    }, minusOnClick = {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeHistoryScreen.route, decrement = true)
    })
}

@Composable
fun DropdownSelectWhenToShowTextWithNavigationIcon(mainViewModel: ComposeMainViewModel, viewModel: ComposeDeveloperScreenViewModel) {

    // Both values are read once per composition. The label, the bold menu entry and the menu list
    // all use this snapshot.
    val navigationBottomPossibleStates = mainViewModel.navigationBottomPossibleStates
    val navigationIconsShowText  = mainViewModel.navigationIconsShowText

    Box(modifier = Modifier
        .fillMaxSize()
        .wrapContentSize(Alignment.TopStart)
        .padding(8.dp)
    ) {
        // Shows the currently selected option, falling back to NEVER when it is not among the possible states
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { viewModel.dropDownMenuTextUnderIconsInNavigationIsOpen = true }
                .background(ComposeApplicationTheme.colors.primary)
                .then(
                    Modifier
                        .border(3.dp, Color.White)
                        .padding(8.dp)
                ),
            text = (navigationBottomPossibleStates.firstOrNull{ it == navigationIconsShowText })?.showName ?: ShowTextUnderNavigationIcons.NEVER.showName,
            textAlign = TextAlign.Center
        )


        // The open flag is kept on the developer view model. The label tap opens the menu, and
        // dismissing or picking an entry closes it.
        DropdownMenu(
            expanded = viewModel.dropDownMenuTextUnderIconsInNavigationIsOpen,
            onDismissRequest = { viewModel.dropDownMenuTextUnderIconsInNavigationIsOpen = false },
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeApplicationTheme.colors.primary)
                .border(3.dp, Color.Gray)
        ) {
            // Entries appear in the order of navigationBottomPossibleStates, and the current mode
            // is drawn in bold.
            for(item in navigationBottomPossibleStates) {
                DropdownMenuItem(
                    onClick = {
                        mainViewModel.navigationIconsShowText = item
                        viewModel.dropDownMenuTextUnderIconsInNavigationIsOpen = false
                    },
                ) {
                    Text(
                        text = item.showName,
                        fontWeight = if (item == navigationIconsShowText) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }

    }



}

// Button that removes the messaging entries from the bottom navigation list,
// or inserts the messaging screen at position 2 when none is present.
@Composable
fun addOrRemoveMessaging(
    modifier: Modifier = Modifier.border(border = BorderStroke(1.dp, Color.White)),
    model: ComposeMainViewModel
){
    Column(
        modifier = Modifier
            .padding(4.dp)
            .fillMaxSize()
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Rebuilds the list each time. Either messaging variant is dropped wherever it appears; if
        // neither was found, ComposeMessagingScreen is inserted. For example, [A, B, Messaging, C]
        // becomes [A, B, C], and [A, B, C] becomes [A, B, Messaging, C].
        Button(
            onClick = {
                val list = arrayListOf<ComposeScreens>()
                var foundMessaging: Boolean = false
                for (screen in model.bottomNavigationItems) {
                    if (screen == ComposeScreens.ComposeMessagingScreen || screen == ComposeScreens.ComposeNavigationMessagingScreenWithBadge) {
                        foundMessaging = true
                    } else {
                        list.add(screen)
                    }
                }
                if (!foundMessaging) {
                    // ArrayList.add at index 2 needs at least two remaining entries. With fewer it
                    // throws IndexOutOfBoundsException.
                    list.add(2, ComposeScreens.ComposeMessagingScreen)
                }
                model.bottomNavigationItems = list
            },
            modifier = modifier
        ) {
            Text(text = "ADD-REMOVE Messaging")
        }
    }
}

// Two stacked buttons separated by a spacer: the first increases the badge
// number, the second decreases it.
@Composable
private fun buttonAddRemoveBadge(
    numberOfBadges: String,
    modifier: Modifier = Modifier.border(border = BorderStroke(1.dp, Color.White)),
    plusOnClick: () -> Unit,
    minusOnClick: () -> Unit
) {
    // Plus sits above minus, separated by a 4.dp spacer.
    Column(
        modifier = Modifier
            .padding(4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Button(
            onClick = { plusOnClick() },
            modifier = modifier
        ) {
            // The plus button's label has an asterisk after the number, for example "1*". The
            // minus button shows only the number.
            Text(text = numberOfBadges+"*")
        }
        Spacer(modifier = Modifier.height(4.dp))
        Button(
            onClick = { minusOnClick() },
            modifier = modifier
        ) {
            Text(text = numberOfBadges)
        }
    }
}

private fun btnClickMeClicked() {
    // BriaGraph.application is used as the toast context, so no composable context is needed here.
    Toast.makeText(BriaGraph.application, "GO ADD SOME CODE", Toast.LENGTH_SHORT).show()
}

@Composable
private fun DevItem(func: KFunction<Unit>) {
    // Calls the function reflectively and reports that it ran.
    val onClick = remember(func) {
        {
            func.call()
            // The toast appears only after func.call() returns, with the raw function name, for
            // example "doSomething executed.".
            Toast.makeText(BriaGraph.application, "${func.name} executed.", Toast.LENGTH_SHORT).show()
        }
    }
    Row(
        Modifier
            .background(color = ComposeApplicationTheme.colors.background)
            .fillMaxWidth()
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_asterisk),
            contentDescription = null,
            tint = ComposeApplicationTheme.colors.onBackground
        )
        // The row label is the function name passed through Utils.Text.splitCamelCase.
        Text(text = Utils.Text.splitCamelCase(func.name), color = ComposeApplicationTheme.colors.onBackground)
    }
}

@ExperimentalFoundationApi
@Composable
private fun Item(index: Int, item: ComposeDeveloperScreenViewModel.Item, viewModel: ComposeDeveloperScreenViewModel = viewModel()) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = { onItemClicked(item, index, viewModel) },
                onLongClick = { viewModel.moveItem3PlacesLower(item, index) }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // item.icon is used as a drawable resource id, so it must name an existing drawable.
        Icon(
            painter = painterResource(id = item.icon),
            contentDescription = null, // decorative element
            tint = ComposeApplicationTheme.colors.onBackground
        )
        Text(text = item.name, color = ComposeApplicationTheme.colors.onBackground)
    }
}

/**
 * The item is passed in but not read. Only the index decides what is removed.
 */
private fun onItemClicked(
    item: ComposeDeveloperScreenViewModel.Item,
    index: Int,
    viewModel: ComposeDeveloperScreenViewModel
) {
    // Removal is by position. The index is the one captured when the row was composed, not looked
    // up again from the item.
    viewModel.removeItemAt(index)
}
