/*
 * Builds the contents of the developer settings cards: a centred title, a rotating expand arrow,
 * an animated show and hide wrapper, and sections for device type, icon size, theme and navigation
 * flags. The controls read their values from ComposeMainViewModel and write changes back to it, so
 * what they show comes from the view model. The theme dropdown's open flag is kept on
 * ComposeDeveloperScreenViewModel. Slider and phone switch changes go through small helpers at the
 * end, which launch a coroutine in the caller's remembered scope and assign the new value there.
 * NavigationSettingsBoxContent needs a BoxWithConstraints receiver, which
 * PhoneNavigationSettingsContent supplies.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import com.lanvino.voip.ui.main.settings.developer.dpToSp
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import com.lanvino.voip.composeui.theme.ColorPallet
import com.lanvino.voip.composeui.theme.listOfPossibleColorSchemes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.Switch
import androidx.compose.ui.platform.LocalConfiguration
import kotlinx.coroutines.launch
import android.content.res.Configuration
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.heightIn
import kotlinx.coroutines.CoroutineScope

/**
 * Shows a card heading across the full width with 16 dp padding on every side, centred and drawn
 * in the theme's onBackground colour so it contrasts with the card background.
 */
@Composable
fun CardTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        color = ComposeApplicationTheme.colors.onBackground,
        textAlign = TextAlign.Center
    )
}

/**
 * Draws the compose_expand_less drawable turned by the caller's degrees, so the caller decides
 * which way it points for each state. Its size comes from composeMainViewModel.iconSize, so the
 * arrow grows and shrinks with the icon size slider.
 */
@Composable
fun CardArrow(
    degrees: Float,
    composeMainViewModel: ComposeMainViewModel,
    onClick: () -> Unit
) {
    // The arrow keeps no expanded state of its own; a click only calls the caller's onClick, which
    // must change whatever drives degrees.
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(id = R.drawable.compose_expand_less),
            contentDescription = "Expandable Arrow",
            modifier = Modifier
                .rotate(degrees)
                .size(composeMainViewModel.iconSize),
            tint = ComposeApplicationTheme.colors.onBackground
        )
    }
}

/**
 * Wraps content in AnimatedVisibility: showing it expands vertically while fading in, and hiding
 * it shrinks vertically while fading out. The durations come from the EXPAND, FADE_IN, COLLAPSE
 * and FADE_OUT constants.
 */
@ExperimentalAnimationApi
@Composable
fun AnimateItemsVisibility(
    visible: Boolean,
    content: @Composable () -> Unit
) {
    // Remembered with no keys, so each recomposition reuses the same combined transition and does
    // not rebuild it. The + joins the expand and the fade so that they run together, each for its
    // own duration.
    val enter = remember {
        expandVertically(
            animationSpec = tween(
                durationMillis = EXPAND_ANIMATION_DURATION
            )
        ) + fadeIn(
            animationSpec = TweenSpec(
                durationMillis = FADE_IN_ANIMATION_DURATION,
                easing = FastOutLinearInEasing
            )
        )
    }
    // The exit fades with LinearOutSlowInEasing, while the enter fades with FastOutLinearInEasing.
    val exit = remember {
        shrinkVertically(
            animationSpec = tween(
                durationMillis = COLLAPSE_ANIMATION_DURATION
            )
        ) + fadeOut(
            animationSpec = TweenSpec(
                durationMillis = FADE_OUT_ANIMATION_DURATION,
                easing = LinearOutSlowInEasing
            )
        )
    }
    // A change of visible from false to true runs the enter transition, and a change from true to
    // false runs the exit; content stays composed until the exit has finished.
    AnimatedVisibility(
        visible,
        enter = enter,
        exit = exit
    ) {
        content()
    }
}

// Lays out the device type and orientation settings, the icon size slider
// and the theme selectors.
@Composable
fun DeviceTypeAndOrientationSettingsContent(
    composeMainViewModel: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel
) {

    // Tied to this composable, so any coroutine sizeChangeHandler launches through it is cancelled
    // once this content leaves composition.
    val scope = rememberCoroutineScope()

    // The maxWidth read below already excludes the 8 dp padding on each side. For example, a 370
    // dp box offers 354 dp, which is not above 360, so the items go in the column branch.
    BoxWithConstraints(modifier = Modifier
        .fillMaxSize()
        .padding(all = 8.dp)) {
        Column() {

            // Wide layouts place the device type items in a row, narrow ones in a column
            if (this@BoxWithConstraints.maxWidth > 360.dp) {
                // The two branches differ only in the container around
                // DeviceTypeAndOrientationItems, a Row here and a Column below; the heading and
                // padding are the same in both.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = "Force device type")
                    Row(
                        modifier = Modifier.padding(all = 16.dp),
                    ) {
                        // Placed in a Row, so the items sit side by side.
                        DeviceTypeAndOrientationItems(model = composeMainViewModel)
                    }
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = "Force device type")
                    Column(
                        modifier = Modifier.padding(all = 16.dp),
                    ) {
                        DeviceTypeAndOrientationItems(model = composeMainViewModel)
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            Column() {
                // The font size is a dimension resource in dp, turned into sp by dpToSp, so this
                // heading matches the other section headings.
                Text(
                    text = "Icons size ",
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .fillMaxWidth(),
                    fontSize = dpToSp(dp = dimensionResource(id = R.dimen.text_size_huge)),
                    fontFamily = FontFamily.SansSerif,
                    textAlign = TextAlign.Center
                )
                // With steps = 10 the thumb snaps to 12 positions from 22 to 38, about 1.45 apart
                // (16 / 11). The dragged value goes to sizeChangeHandler; the slider shows
                // whatever iconSize holds when this recomposes.
                Slider(
                    value = composeMainViewModel.iconSize.value,
                    onValueChange = {
                        sizeChangeHandler(scope, composeMainViewModel, it)
                    },
                    valueRange = 22f..38f,
                    steps = 10,
                    colors = SliderDefaults.colors(
                        thumbColor = Color.White,
                        activeTrackColor = Color.White,
                        inactiveTrackColor = Color.LightGray,
                        activeTickColor = Color.Transparent,
                        inactiveTickColor = Color.Transparent
                    )
                )
            }
            Spacer(modifier = Modifier.height(16.dp))


            Text(
                text = "Select theme",
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .fillMaxWidth(),
                fontSize = dpToSp(dp = dimensionResource(id = R.dimen.text_size_huge)),
                textAlign = TextAlign.Center
            )
            // The theme selector reads and writes currentTheme on the main view model and keeps
            // its menu's open flag on the developer view model.
            SelectTheme(viewModel, composeMainViewModel)

            Spacer(modifier = Modifier.height(16.dp))
            SelectThemeDayNight(composeMainViewModel)


            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

// Draws the colour scheme selector and its dropdown menu.
@Composable
private fun SelectTheme(
    developerViewModel: ComposeDeveloperScreenViewModel,
    mainViewModel: ComposeMainViewModel
) {
    // fillMaxSize followed by wrapContentSize(TopStart) pins the label to the top start, and the
    // DropdownMenu inside this Box opens anchored to it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.TopStart)
            .padding(8.dp)
    )  {
        // Matches the current theme against the list by equality. If currentTheme is not in
        // listOfPossibleColorSchemes, pallet is null and the label falls back to the name of
        // ColorPallet.NONE.
        val pallet = listOfPossibleColorSchemes.firstOrNull { it == mainViewModel.currentTheme }

        Text(
            text = pallet?.showName ?: ColorPallet.NONE.showName,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Only sets the open flag; the DropdownMenu reads that flag as its expanded
                    // value on recomposition.
                    developerViewModel.dropDownMenuSelectThemeColorsIsOpen = true
                }
                .background(ComposeApplicationTheme.colors.primary)
                .border(3.dp, Color.White)
                .padding(8.dp),
            textAlign = TextAlign.Center,
            )
        // onDismissRequest, for example a tap outside the menu, clears the flag, so the menu opens
        // again only through the label click.
        DropdownMenu(
            expanded = developerViewModel.dropDownMenuSelectThemeColorsIsOpen,
            onDismissRequest = { developerViewModel.dropDownMenuSelectThemeColorsIsOpen = false },
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeApplicationTheme.colors.background)
        ) {
            // The items follow the order of listOfPossibleColorSchemes; the index is ignored.
            // Picking an item sets the theme first and then closes the menu.
            listOfPossibleColorSchemes.forEachIndexed { _, item ->
                DropdownMenuItem(
                    onClick = {
                        mainViewModel.currentTheme = item
                        developerViewModel.dropDownMenuSelectThemeColorsIsOpen = false
                    }
                ) {
                    // The item equal to the current theme is drawn inverted, with onPrimary text
                    // on the primary colour, and the others use onBackground on background, so the
                    // current choice stands out.
                    Text(
                        text = item.showName,
                        color = if (mainViewModel.currentTheme == item) ComposeApplicationTheme.colors.onPrimary else ComposeApplicationTheme.colors.onBackground,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(if (mainViewModel.currentTheme == item) ComposeApplicationTheme.colors.primary else ComposeApplicationTheme.colors.background),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

// Navigation settings section of the developer settings screen: a labelled switch for the
// tablet rail, and an animated container that shows the navigation settings on phones.

@Composable
internal fun TabletNavigationSettingsContent(
    model: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel
) {
    // Remembered with this composable, so a toggle launched after it leaves composition is
    // cancelled.
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Show navigation",
            fontSize = dimensionResource(R.dimen.text_size_huge).dpToSp(),
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Center
        )

        // The switch shows the flag as the model holds it, and the new value is assigned inside a
        // launched coroutine, so the switch's position follows the model and not the tap itself.
        Switch(
            checked = model.devForceShowTabletRailNavigationVisibility,
            onCheckedChange = { isChecked ->
                coroutineScope.launch {
                    model.devForceShowTabletRailNavigationVisibility = isChecked
                }
            }
        )
    }
}

/**
 * Because visible defaults to true, the settings appear at once on first composition with no enter
 * animation. Only later changes to visible animate.
 */
@ExperimentalAnimationApi
@Composable
fun PhoneNavigationSettingsContent(
    visible: Boolean = true,
    composeMainViewModel: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel
) {

    // Passed down to every phone navigation toggle, so all their writes run in this composable's
    // scope.
    val coroutineScope = rememberCoroutineScope()
    // The length of each transition. Fade and resize run together, so showing or hiding takes
    // 2000 ms in total.
    val transitionMillis: Int = 2000

    // a fade-in animation.
    val enterFade = remember {
        fadeIn(
            animationSpec = tween(durationMillis = transitionMillis, easing = FastOutLinearInEasing)
        )
    }

    // A tween given no easing uses FastOutSlowInEasing for the height change, while the fade uses
    // its own easing.
    val enterExpand = remember {
        expandVertically(
            animationSpec = tween(durationMillis = transitionMillis)
        )
    }

    // a fade-out animation.
    val exitFade = remember {
        fadeOut(
            animationSpec = tween(durationMillis = transitionMillis, easing = LinearOutSlowInEasing)
        )
    }

    // Despite the name, this shrinks the height, over the same 2000 ms as the fade it runs with.
    val exitExpand = remember {
        shrinkVertically(
            animationSpec = tween(durationMillis = transitionMillis)
        )
    }

    // The + runs both parts of each transition together rather than one after another.
    AnimatedVisibility(
        visible = visible,
        enter = enterExpand + enterFade,
        exit  = exitExpand + exitFade
    ) {

        // Read once here and passed down, so NavigationSettingsBoxContent can pick its top spacing
        // from the orientation without reading the local itself.
        val configuration = LocalConfiguration.current

        // Provides the BoxWithConstraintsScope receiver that NavigationSettingsBoxContent needs,
        // with this box's maxWidth.
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            NavigationSettingsBoxContent(
                configuration = configuration,
                composeMainViewModel= composeMainViewModel,
                viewModel = viewModel,
                coroutineScope = coroutineScope
            )
        }
    }
}

/**
 * An extension on BoxWithConstraintsScope, so it must be called inside a BoxWithConstraints; that
 * scope supplies the maxWidth used to choose the badge button layout.
 */
@Composable
internal fun BoxWithConstraintsScope.NavigationSettingsBoxContent(
    configuration: Configuration,
    composeMainViewModel: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel,
    coroutineScope: CoroutineScope
) {
        Column(modifier = Modifier.padding(8.dp)) {
            // A Spacer that sets only a minimum height takes that height: 35 dp in landscape, 45
            // dp in portrait, and 75 dp for any other value, such as an undefined orientation.
            Spacer(modifier = Modifier.heightIn(
                min = when (configuration.orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> 35.dp
                    Configuration.ORIENTATION_PORTRAIT -> 45.dp
                    else -> 75.dp
                }
            ))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Show navigation",
                    modifier = Modifier, fontSize = dimensionResource(id = R.dimen.text_size_huge).dpToSp(),
                    fontFamily = FontFamily.SansSerif, textAlign = TextAlign.Center
                )

                // phoneNavigationVisibilityToggle returns a new lambda on each recomposition,
                // capturing the current scope and model.
                Switch(
                    checked = composeMainViewModel.devForcePhoneNavigationVisibility,
                    onCheckedChange = phoneNavigationVisibilityToggle(
                        coroutineScope,
                        composeMainViewModel
                    )
                )

            }

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Force bottom navigation visibility",
                    modifier = Modifier, fontSize = dimensionResource(id = R.dimen.text_size_huge).dpToSp(),
                    fontFamily = FontFamily.SansSerif, textAlign = TextAlign.Center
                )

                // Reads and writes devForcePhoneBottomNavigation, which is separate from the side
                // navigation flag below; the code does not link the two switches.
                Switch(
                    checked = composeMainViewModel.devForcePhoneBottomNavigation,
                    onCheckedChange = phoneBottomNavigationToggle(
                        coroutineScope,
                        composeMainViewModel
                    )
                )
            }

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Force side navigation visibility",
                    modifier = Modifier, fontSize = dimensionResource(id = R.dimen.text_size_huge).dpToSp(),
                    fontFamily = FontFamily.SansSerif, textAlign = TextAlign.Center
                )

                // Writes devForcePhoneSideNavigation through its own toggle helper, in the same
                // way as the two switches above.
                Switch(
                    checked = composeMainViewModel.devForcePhoneSideNavigation,
                    onCheckedChange = phoneSideNavigationToggle(
                        coroutineScope,
                        composeMainViewModel
                    )
                )
            }

            Text(
                text = "ADD-REMOVE Badge",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                textAlign = TextAlign.Center
            )
            // Narrow layouts stack the badge button pairs vertically
            if (this@NavigationSettingsBoxContent.maxWidth < 300.dp) {
                // maxWidth here is the surrounding box's, before this Column's 8 dp padding. For
                // example, at 290 dp the two button pairs stack in two rows 8 dp apart.
                Column {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        AddRemoveBadgesButtonsFirstPair(composeMainViewModel)
                    }
                    Spacer(Modifier.height(8.dp))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        AddRemoveBadgesButtonsSecondPair(composeMainViewModel)
                    }
                }

            } else {
                // At 300 dp or more, both pairs share one full-width row with even spacing.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    AddRemoveBadgesButtonsFirstPair(composeMainViewModel)
                    AddRemoveBadgesButtonsSecondPair(composeMainViewModel)
                }

            }
            // Called after the badge buttons, with the same main view model.
            addOrRemoveMessaging(model = composeMainViewModel)


            Text(
                text = "Show text under icons",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                textAlign = TextAlign.Center
            )
            // The text-under-icons dropdown receives both view models.
            DropdownSelectWhenToShowTextWithNavigationIcon(composeMainViewModel, viewModel)
        }
}

// Each switch writes its flag on the main view model, in the scope of the settings card.
internal fun phoneNavigationVisibilityToggle(coroutineScope: CoroutineScope, model: ComposeMainViewModel): (Boolean) -> Unit =
    { isChecked -> coroutineScope.launch { model.devForcePhoneNavigationVisibility = isChecked } }

internal fun phoneBottomNavigationToggle(coroutineScope: CoroutineScope, model: ComposeMainViewModel): (Boolean) -> Unit =
    { isChecked -> coroutineScope.launch { model.devForcePhoneBottomNavigation = isChecked } }

/**
 * Each call returns a lambda that assigns the flag only when its coroutine runs, after
 * onCheckedChange has returned. If the scope has already been cancelled, the launched body does
 * not run and the flag stays as it was.
 */
internal fun phoneSideNavigationToggle(coroutineScope: CoroutineScope, model: ComposeMainViewModel): (Boolean) -> Unit =
    { isChecked -> coroutineScope.launch { model.devForcePhoneSideNavigation = isChecked } }

/** The icon size follows the slider. */
internal fun sizeChangeHandler(scope: CoroutineScope, model: ComposeMainViewModel, size: Float) {
    // The slider's float becomes a Dp directly. For example, the seventh snap position, 22 + 6 ×
    // 16 / 11 ≈ 30.73, sets iconSize to about 30.73 dp, which CardArrow and other users of
    // iconSize then pick up. Each drag change launches its own coroutine.
    scope.launch { model.iconSize = size.dp }
}
