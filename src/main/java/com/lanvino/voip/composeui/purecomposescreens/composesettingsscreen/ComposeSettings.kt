/*
 * Draws the settings menu as a scrolling list of rows, each linking to one settings sub-screen,
 * and sends every tap through navigateAndMarkSelected, which passes a route to
 * ComposeSettingsViewModel.markAsSelected and then calls the caller's navigateTo. Each row reads
 * viewModel.navigateFromSettingsScreenWhenInTabletMode and compares it with its own route to pick
 * its colors, so at most one row is drawn highlighted at a time. SettingsScreenNavigateTo turns a
 * route into a NavHostController navigation on phones, or an inline sub-screen composable on other
 * device types. ComposeSettings scopes both of its default view models to the hosting
 * ComponentActivity, so the selection state is shared with any other code that gets them from that
 * activity.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen

import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.aboutbriaenterprisescreen.ComposeAboutBriaEnterpriseScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.accountsscreen.ComposeAccountsScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.advancedsettingsscreen.ComposeAdvancedSettingsScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen.ComposeDeveloperScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.helpdeskassistant.ComposeHelpDeskAssistantScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.helpscreen.ComposeHelpScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.preferencesscreen.ComposePreferencesScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Tag for the Log.d calls in this file.
 */
private const val TAG = "ComposeSettings"

/**
 * Must be hosted where LocalContext.current is a ComponentActivity, because both default view
 * models are fetched by casting the context to that type. Only navigateTo is required. Every row
 * receives the same current route and its own route, so the highlight follows the view model field
 * and not the tap itself.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@Composable
fun ComposeSettings(
    viewModel: ComposeSettingsViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
    mainViewModel: ComposeMainViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
    navigateTo: (ComposeScreens) -> Unit,
) {
    // Remembered so the scroll position survives recomposition.
    val state = rememberLazyListState()
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(color = ComposeApplicationTheme.colors.background),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
            state = state
        ) {
            // All nine rows sit in a single item block, so the lazy list treats them as one
            // element and composes them together rather than one row at a time.
            item {
                // The label here is a literal string and not a string resource.
                ComposeSettingsItem(
                    painterResource(id = R.drawable.more_about),
                    "EUP",
                    viewModel.navigateFromSettingsScreenWhenInTabletMode,
                    ComposeScreens.ComposeEndUserPortalScreen.route,
                    { navigateAndMarkSelected(mainViewModel, viewModel, ComposeScreens.ComposeEndUserPortalScreen, navigateTo) }
                )
                ComposeSettingsItem(
                    painterResource(id = R.drawable.more_accounts),
                    stringResource(id = R.string.tAccounts),
                    viewModel.navigateFromSettingsScreenWhenInTabletMode,
                    ComposeScreens.ComposeAccountsScreen.route,
                    { navigateAndMarkSelected(mainViewModel, viewModel, ComposeScreens.ComposeAccountsScreen, navigateTo) }
                )
                ComposeSettingsItem(
                    painterResource(id = R.drawable.more_preferences),
                    stringResource(id = R.string.tPreferences),
                    viewModel.navigateFromSettingsScreenWhenInTabletMode,
                    ComposeScreens.ComposePreferencesScreen.route,
                    { navigateAndMarkSelected(mainViewModel, viewModel, ComposeScreens.ComposePreferencesScreen, navigateTo) }
                )
                ComposeSettingsItem(
                    painterResource(id = R.drawable.more_settings),
                    stringResource(id = R.string.tAdvancedSettings),
                    viewModel.navigateFromSettingsScreenWhenInTabletMode,
                    ComposeScreens.ComposeAdvancedSettingsScreen.route,
                    { navigateAndMarkSelected(mainViewModel, viewModel, ComposeScreens.ComposeAdvancedSettingsScreen, navigateTo) }
                )
                ComposeSettingsItem(
                    painterResource(id = R.drawable.more_confsettings),
                    stringResource(id = R.string.tCollabConferenceSettings),
                    viewModel.navigateFromSettingsScreenWhenInTabletMode,
                    ComposeScreens.ComposeConferencesScreen.route,
                    { navigateAndMarkSelected(mainViewModel, viewModel, ComposeScreens.ComposeConferencesScreen, navigateTo) }
                )
                ComposeSettingsItem(
                    painterResource(id = R.drawable.more_help),
                    stringResource(id = R.string.tHelp),
                    viewModel.navigateFromSettingsScreenWhenInTabletMode,
                    ComposeScreens.ComposeHelpScreen.route,
                    { navigateAndMarkSelected(mainViewModel, viewModel, ComposeScreens.ComposeHelpScreen, navigateTo) }
                )
                ComposeSettingsItem(
                    painterResource(id = R.drawable.more_help),
                    stringResource(id = R.string.tHelpDeskAssistant),
                    viewModel.navigateFromSettingsScreenWhenInTabletMode,
                    ComposeScreens.ComposeHelpDeskAssistantScreen.route,
                    { navigateAndMarkSelected(mainViewModel, viewModel, ComposeScreens.ComposeHelpDeskAssistantScreen, navigateTo) }
                )
                ComposeSettingsItem(
                    painterResource(id = R.drawable.more_help),
                    "About Bria Enterprise",
                    viewModel.navigateFromSettingsScreenWhenInTabletMode,
                    ComposeScreens.ComposeAboutBriaEnterpriseScreen.route,
                    { navigateAndMarkSelected(mainViewModel, viewModel, ComposeScreens.ComposeAboutBriaEnterpriseScreen, navigateTo) }
                )
                ComposeSettingsItem(
                    painterResource(id = R.drawable.ic_developer_mode),
                    stringResource(id = R.string.tDeveloperOptions),
                    viewModel.navigateFromSettingsScreenWhenInTabletMode,
                    ComposeScreens.ComposeDeveloperScreen.route,
                    { navigateAndMarkSelected(mainViewModel, viewModel, ComposeScreens.ComposeDeveloperScreen, navigateTo) }
                )
            }
        }
    }
}

// On a large tablet the chosen item stays highlighted; otherwise the selection is cleared.
internal fun navigateAndMarkSelected(
    composeMainViewModel: ComposeMainViewModel,
    viewModel: ComposeSettingsViewModel,
    composeScreens: ComposeScreens,
    navigateTo: (ComposeScreens) -> Unit
) {
    // Counts as a large tablet if either the remembered forced device type or the current forced
    // type is LargeTablet. For example, devForceDeviceType Phone with
    // rememberLastDeviceDevForcedType LargeTablet still gives true.
    val isLargeTablet = composeMainViewModel.rememberLastDeviceDevForcedType == DeviceType.LargeTablet
            || composeMainViewModel.devForceDeviceType == DeviceType.LargeTablet
    Log.d(
        TAG,
        "navigateAndMarkSelected: rememberLastDeviceDevForcedType: ${composeMainViewModel.rememberLastDeviceDevForcedType}\ndevForceDeviceType: ${composeMainViewModel.devForceDeviceType}"
    )
    // On a large tablet the tapped route is passed on so its row can stay marked. On any other
    // device the no-screen route is passed, so no row matches and none is highlighted.
    if (isLargeTablet) {
        viewModel.markAsSelected(composeScreens.route)
    } else {
        viewModel.markAsSelected(ComposeScreens.ComposeNoScreen.route)
    }
    // Runs only after the selection has been updated, and on every device type.
    navigateTo(composeScreens)
}

/**
 * On a phone a real route is pushed onto the controller, then the view model field is reset to the
 * no-screen route. A caller that passes that field back in then does not repeat the same
 * navigation on the next composition. On other device types the matching sub-screen is composed
 * directly in place.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@Composable
private fun SettingsScreenNavigateTo(
    type: DeviceType,
    navigateToScreenRoute: String,
    controller: NavHostController,
    branding: Branding = BriaGraph.branding,
    viewModel: ComposeSettingsViewModel = viewModel()
) {
    Log.d(TAG, "SettingsScreenNavigateTo: DEVICE TYPE IS ${type.name}")
    if (type == DeviceType.Phone) {
        val coroutine = rememberCoroutineScope()
        // The no-screen route means nothing is selected, so no navigation happens.
        if (navigateToScreenRoute != ComposeScreens.ComposeNoScreen.route) {
            controller.navigate(navigateToScreenRoute)
            viewModel.navigateFromSettingsScreenWhenInTabletMode = ComposeScreens.ComposeNoScreen.route
        }
    } else {
            // The no-screen route, and any route with no branch here such as the end user portal
            // or conference screens, emits nothing.
            when (navigateToScreenRoute) {
                ComposeScreens.ComposeNoScreen.route -> {

                }
                ComposeScreens.ComposeAccountsScreen.route -> {
                    ComposeAccountsScreen()
                }
                ComposeScreens.ComposePreferencesScreen.route -> {
                    ComposePreferencesScreen()
                }
                ComposeScreens.ComposeAdvancedSettingsScreen.route -> {
                    ComposeAdvancedSettingsScreen()
                }
                ComposeScreens.ComposeHelpScreen.route -> {
                    ComposeHelpScreen()
                }
                ComposeScreens.ComposeHelpDeskAssistantScreen.route -> {
                    ComposeHelpDeskAssistantScreen()
                }
                ComposeScreens.ComposeAboutBriaEnterpriseScreen.route -> {
                    ComposeAboutBriaEnterpriseScreen()
                }
                ComposeScreens.ComposeDeveloperScreen.route -> {
                    ComposeDeveloperScreen()
                }
            }
    }
}

/**
 * Whether the row is highlighted depends only on navigationCurrentlyAtScreen equalling
 * currentScreen. When they are equal the row gets a primary background with a white icon and text.
 * Otherwise it gets a surface background with primary-colored icon and text.
 */
@Composable
internal fun ComposeSettingsItem(
    painter: Painter,
    text: String,
    navigationCurrentlyAtScreen: String,
    currentScreen: String,
    clicked: () -> Unit
) {
    val context = LocalContext.current
    // Per-row state held with remember, so it resets whenever the row leaves composition.
    val selected = remember { mutableStateOf<Boolean> (false) }
    val backGroundColor = remember { mutableStateOf<Color> (Color.White) }
    // Read in composable scope so the non-composable click lambda can use the theme color.
    val primaryColor = ComposeApplicationTheme.colors.primary
    Column (
        modifier = Modifier.padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Fixed 50dp height; this background condition is the same equality test used for the icon
        // tint and text color below.
        Row (
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(if (navigationCurrentlyAtScreen == currentScreen) ComposeApplicationTheme.colors.primary else ComposeApplicationTheme.colors.surface)
                .clickable {
                    // The tablet check only affects the local state. On a tablet, backGroundColor
                    // follows selected, becoming primary when it is true and white when it is
                    // false, while selected keeps the value it already had in both branches.
                    if (AndroidUtils.Screen.isTablet(context)) {
                        if (selected.value) {
                            backGroundColor.value = primaryColor
                            selected.value = true
                        } else {
                            selected.value = false
                            backGroundColor.value = Color.White
                        }
                    }
                    // The navigation callback runs on every device type, after any local state
                    // update.
                    clicked()
                }
            ,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description leaves the icon without its own accessibility label; the
            // Text beside it carries the meaning. The 48dp size less 8dp padding on each side
            // leaves a 32dp area for the drawing.
            Icon(
                painter = painter,
                null,
                modifier = Modifier
                    .size(48.dp)
                    .padding(8.dp),
                tint = if (navigationCurrentlyAtScreen == currentScreen) Color.White else ComposeApplicationTheme.colors.primary
            )
            // The text color mirrors the icon tint, so both switch together when the row becomes
            // the current one.
            Text(
                text = text,
                modifier = Modifier
                    .padding(start = 8.dp),
                style = TextStyle(
                    color = if (navigationCurrentlyAtScreen == currentScreen) Color.White else ComposeApplicationTheme.colors.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
        // Drawn under every row, including the last. Its 8dp inset adds to the column's 8dp
        // horizontal padding, leaving 16dp from each edge of the list.
        Divider (
            modifier = Modifier.padding(horizontal = 8.dp)
        )
    }
}
