/*
 * Builds the main Compose screen and keeps it in step with its host. It passes the view model's
 * event flows to the host and copies host values (orientation, device type, keyboard) into the
 * view model. Theme and dark mode sync both ways. The outer layout is a bottom bar, optional
 * navigation rails and a phone pane, plus a second pane on the secondary controller for large
 * tablets. When the developer-forced device type changes, the current route moves between the
 * primary and secondary NavHostControllers. Toolbar back events from the view model are handled by
 * ComposeMainToolbarBackCollector on the primary controller.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.voip.composeui.DeviceOrientation
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeBottomNavigation
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeMainDrawer
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeNavHostControllerPrimary
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeNavHostControllerSecondary
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.purecomposescreens.navigation.jetpackComposeListOfScreens
import com.lanvino.voip.composeui.theme.ColorPallet
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.google.accompanist.insets.ProvideWindowInsets
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Internal so the toolbar back collector in this package logs under the same tag.
 */
internal const val TAG = "ComposeMainScreen"

private val branding: Branding
    get() = BriaGraph.branding

/**
 * The default view model is scoped to the activity, which needs LocalContext to be a
 * ComponentActivity; any other context makes the cast throw ClassCastException.
 */
@ExperimentalComposeUiApi
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@Composable
fun ComposeMainScreen(
    viewModel: ComposeMainViewModel = viewModel(LocalContext.current as ComponentActivity),
    navHostControllerPrimary: NavHostController,
    navHostControllerSecondary: NavHostController,
    startDestination: String,
    startBundle: Bundle?,
    currentOrientation: DeviceOrientation = DeviceOrientation.Portrait,
    deviceType: DeviceType = DeviceType.Phone,
    orionDetectedDeviceType: DeviceType = DeviceType.Phone,
    currentTheme: ColorPallet = ColorPallet.BRIA_BRANDING,
    composeSetNewTheme: (ColorPallet) -> Unit,
    isDarkMode: Boolean = false,
    composeSetNewDarkMode: (Boolean) -> Unit = {},
    isSoftKeyboardOpen: Boolean = false,
    softKeyboardHeightInPx:Int = 0,
    composeNavigationController: (NavHostController) -> Unit = {},
    setCurrentDeviceOrientation: (DeviceOrientation) -> Unit,
    currentJetpackComposePrimaryNavigationDestination: (String) -> Unit,
    jetpackComposeEvents: (Flow<ComposeMainViewModel.JetpackComposeEventsForHolder>) -> Unit,
    jetpackComposeDialogEvents: (Flow<ComposeMainViewModel.JetpackComposeEventsForDialog>) -> Unit,
    entitledToCloudFeaturesLambdaForCompose: () -> Boolean = { false },
    openBurgerMenu: () -> Unit = {},
) {
    // The key is a constant, so the flow is handed to the host once when this enters composition,
    // not on every recomposition.
    LaunchedEffect(true ) {
        jetpackComposeEvents(viewModel.composeHolderEventsFlow)
    }
    LaunchedEffect(true) {
        jetpackComposeDialogEvents(viewModel.composeDialogEventsFlow)
    }
    // These are plain assignments made on every recomposition, so the view model holds the host's
    // values from the latest composition.
    viewModel.softKeyboardOpen = isSoftKeyboardOpen
    viewModel.softKeyboardHeightInPx = softKeyboardHeightInPx
    viewModel.orionDeviceType = orionDetectedDeviceType

    ProvideWindowInsets(windowInsetsAnimationsEnabled = true) {
        // Both are observed as State, so a change of destination recomposes this screen; the rails
        // and the phone pane read the route, with an empty string when there is no entry.
        val primaryBackStackEntry = navHostControllerPrimary.currentBackStackEntryAsState()
        val secondaryBackStackEntry = navHostControllerSecondary.currentBackStackEntryAsState()

        // This is called on every recomposition, so the host is handed the primary controller
        // again each time.
        composeNavigationController(navHostControllerPrimary)
        // collect suspends for as long as this stays in composition, routing every inside-Compose
        // event through the back collector.
        LaunchedEffect(true) {
            viewModel.composeInsideEventsFlow.collect(
                ComposeMainToolbarBackCollector(navHostControllerPrimary, startDestination, viewModel)
            )
        }
        // This only logs, and it runs again whenever the view model's destination changes.
        LaunchedEffect(viewModel.currentDeviceDestination) {
            Log.d(
                TAG,
                "ComposeMainScreen: device destination ${viewModel.currentDeviceDestination}, start destination $startDestination"
            )
        }
        viewModel.currentDeviceOrientation = currentOrientation
        viewModel.deviceType = deviceType
        // Only a new device type resets it, so the type the developer screen forced stays.
        remember(deviceType) { viewModel.rememberLastDeviceDevForcedType = deviceType }
        // Because remember is keyed, the view model's theme is reset only when the host passes a
        // new theme, so a theme picked in the view model survives recomposition.
        remember(currentTheme) { viewModel.currentTheme = currentTheme }
        // Pushes a theme chosen inside Compose up to the host. For example, with host
        // BRIA_BRANDING and the view model set to another pallet P, the effect runs and P differs,
        // so composeSetNewTheme(P) is called. When the host recomposes with P, the values match
        // and nothing is sent.
        LaunchedEffect(viewModel.currentTheme) {
            if (viewModel.currentTheme != currentTheme) {
                composeSetNewTheme(viewModel.currentTheme)
            }
        }
        // Dark mode follows the same two-way pattern as the theme: the host value is copied in
        // only when it changes, and a differing view model value is sent back.
        remember(isDarkMode) { viewModel.darkMode = isDarkMode }
        LaunchedEffect(viewModel.darkMode) {
            if (viewModel.darkMode != isDarkMode) composeSetNewDarkMode(viewModel.darkMode)
        }

        // Read once here and given to both panes.
        val devForceOrientation = viewModel.devForceOrientation

        // The outer scaffold carries only the bottom navigation; its drawer is disabled because
        // the drawer belongs to the phone pane's scaffold.
        Scaffold(
            topBar = {},
            bottomBar = {
                ComposeBottomNavigation(
                    navHostController = navHostControllerPrimary,
                    viewModel
                )
            },
            drawerContent = {},
            drawerGesturesEnabled = false
        ) { outerPadding ->
            Row(modifier = Modifier.fillMaxSize().padding(outerPadding),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {

                // The tablet rail appears only through this developer flag and navigates on the
                // primary controller.
                if (viewModel.devForceShowTabletRailNavigationVisibility) {
                    ComposeTabletNavigationRail(
                        mainViewModel = viewModel,
                        currentRouteSelected = primaryBackStackEntry.value?.destination?.route ?: "",
                        navigateTo = { navHostControllerPrimary.navigate(it.route) }
                    )
                }
                // Side navigation rail for phones in landscape, or when forced
                if((viewModel.deviceType == DeviceType.Phone
                            && viewModel.devForcePhoneNavigationVisibility
                            && viewModel.currentDeviceOrientation == DeviceOrientation.Landscape)
                    || viewModel.devForcePhoneSideNavigation
                ) {

                    // Forcing phone side navigation shows this rail on its own. Otherwise it needs
                    // all three: a phone, the visibility flag, and landscape.
                    ComposePhoneNavigationRail(
                        mainViewModel = viewModel,
                        currentRouteSelected = primaryBackStackEntry.value?.destination?.route ?: "",
                        navigateTo = { navHostControllerPrimary.navigate(it.route) }
                    )
                }

                // Unknown as the forced type means no override. Then a Phone or Unknown device
                // gets the phone UI. A forced type wins over the real one, so forcing LargeTablet
                // on a phone gives false.
                val deviceThatShowsPhoneUI: Boolean = if (viewModel.devForceDeviceType == DeviceType.Unknown) {
                    (viewModel.deviceType == DeviceType.Phone || viewModel.deviceType == DeviceType.Unknown)
                } else {
                    viewModel.devForceDeviceType == DeviceType.Phone
                }

                // The phone pane is always composed. The flag only sets its width to full or half,
                // leaving room for the tablet pane.
                DeviceIsPhone(
                    isDeviceTypePhone = deviceThatShowsPhoneUI,
                    controller = navHostControllerPrimary,
                    currentDestination = primaryBackStackEntry.value?.destination?.route ?: "",
                    startDestination = startDestination,
                    bundle = startBundle,
                    model = viewModel,
                    orientation = devForceOrientation,
                    currentJetpackComposePrimaryNavigationDestination = currentJetpackComposePrimaryNavigationDestination
                )

                // Render Tablet UI if device is a tablet
                if(
                    viewModel.deviceType == DeviceType.LargeTablet
                    || viewModel.devForceDeviceType == DeviceType.LargeTablet
                ) {
                    // This is added beside the phone pane when the real or forced type is
                    // LargeTablet, and it navigates on the secondary controller.
                    DeviceIsTablet(
                        model = viewModel,
                        bundle = startBundle,
                        controller = navHostControllerSecondary,
                        orientation = devForceOrientation
                      )
                }
            }
        }

        // Runs on first composition and whenever the forced type changes. LargeTablet moves the
        // primary's route to the secondary, Phone copies the secondary's route to the primary, and
        // any other value does nothing.
        LaunchedEffect(viewModel.devForceDeviceType) {
            when (viewModel.devForceDeviceType) {
                DeviceType.LargeTablet -> switchNavigationToTablet(
                    navHostControllerPrimary,
                    navHostControllerSecondary
                )
                DeviceType.Phone -> switchNavigationToPhone(
                    navHostControllerSecondary,
                    navHostControllerPrimary
                )
                else -> Unit
            }
        }
    }
}

/**
 * Navigates the primary to the secondary's current route. It does nothing when the secondary has
 * no destination or route, and it leaves the secondary's back stack untouched.
 */
private fun switchNavigationToPhone(
    navHostControllerSecondary: NavHostController,
    navHostControllerPrimary: NavHostController
) {
    val currentDestination = navHostControllerSecondary.currentDestination
    currentDestination?.route?.let {
        navHostControllerPrimary.navigate(it)
    }
}

/**
 * The route is read before popping, since popBackStack changes the primary's current destination.
 * If the effect is cancelled during the delay, the pop has happened but the secondary is not
 * navigated.
 */
private suspend fun switchNavigationToTablet(
    navHostControllerPrimary: NavHostController,
    navHostControllerSecondary: NavHostController,
) {
    val currentDestination = navHostControllerPrimary.currentDestination
    val currentDestinationName = currentDestination?.route
    navHostControllerPrimary.popBackStack()
    delay(500)
    currentDestinationName?.let {
        navHostControllerSecondary.navigate(it)
    }
}

/**
 * A scaffold holding the top app bar, the main drawer and the primary nav host.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalComposeUiApi
@Composable
internal fun DeviceIsPhone(
    isDeviceTypePhone: Boolean,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    controller: NavHostController,
    currentDestination: String,
    startDestination: String,
    bundle: Bundle?,
    model: ComposeMainViewModel,
    orientation: DeviceOrientation,
    currentJetpackComposePrimaryNavigationDestination: (String) -> Unit
) {
    // Drawer open and close are suspend calls, so they run in this composition-bound scope.
    val coroutineScope = rememberCoroutineScope()
    // Reads false until the drawer visibility flow first emits.
    val drawerVisible by model.mainDrawer.isVisible.collectAsState(false)

    // Takes full width on phones and half width otherwise, so the tablet pane fits beside it.
    Scaffold(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(if (isDeviceTypePhone) 1f else 0.5f)
            .background(ComposeApplicationTheme.colors.background),
        scaffoldState = scaffoldState,
        topBar = {
            ComposeMainTopAppBar(
                viewModel = model,
                bundle = bundle,
                navHostController = controller,
                navBackStackEntryCurrentDestination = currentDestination,
                startingDestination = startDestination,
                launchDrawer = {
                    if (drawerVisible && shouldDrawerBeShown(currentDestination) || model.devForceDrawer) {
                        // && binds tighter than ||, so a forced drawer opens even on a screen
                        // where shouldDrawerBeShown is false.
                        coroutineScope.launch { scaffoldState.drawerState.open() }
                    }
                }
            )
        },
        drawerContent = {
            if(drawerVisible && shouldDrawerBeShown(currentDestination) || model.devForceDrawer){
                // Picking a route navigates the primary controller, then closes the drawer.
                ComposeMainDrawer(
                    viewModel = model,
                    navBackStackEntryCurrentDestination = currentDestination,
                    navigateToRoute = { controller.navigate(it); coroutineScope.launch { scaffoldState.drawerState.close() } }
                )
            }
        },
            drawerGesturesEnabled = drawerVisible && shouldDrawerBeShown(currentDestination) || model.devForceDrawer
        )
    { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
        // Secondary navigation only stores the route in the view model; DeviceIsTablet's effect
        // watches that value and performs the navigation.
        ComposeNavHostControllerPrimary(
            navHostController = controller,
            model = model,
            startDestination = startDestination,
            isDevicePhone = isDeviceTypePhone,
            navigateSecondaryNavControllerTo = {
                Log.d(TAG, "ComposeMainScreen: navigate to ${it.route}")
                model.secondaryNavigationCurrentScreenToShow = it.route
            },
            bundle = bundle,
            currentJetpackComposePrimaryNavigationDestination = currentJetpackComposePrimaryNavigationDestination
        )
        }
    }
}

/**
 * True only when the route belongs to a screen flagged for portrait bottom, tablet and landscape
 * side navigation; a screen in the first two but not landscape side navigation gives false.
 */
fun shouldDrawerBeShown(currentDestination: String): Boolean {
    return jetpackComposeListOfScreens.filter {
        it.showInPortraitBottomNavigation && it.showInTabletNavigation && it.showInLandscapeSideNavigation
    }.map { it.route }.contains(currentDestination)
}

@ExperimentalAnimationApi
@ExperimentalFoundationApi
@Composable
internal fun DeviceIsTablet(
    state: ScaffoldState = rememberScaffoldState(),
    model: ComposeMainViewModel,
    bundle: Bundle? = null,
    controller: NavHostController,
    orientation: DeviceOrientation
) {
    Scaffold(modifier = Modifier
        .fillMaxHeight()
        .fillMaxWidth(1f)
        .background(Color.Blue),
        scaffoldState = state,
        topBar = {},
        bottomBar = {}
    ) {
        // Starts on the empty screen and gives no-op callbacks, so the pane stays blank until a
        // route is chosen.
        ComposeNavHostControllerSecondary(
            controller = controller,
            startDestination = ComposeScreens.ComposeEmptyScreen.route,
            bundle = bundle,
            composeMainViewModel = model,
            returnNavHostController = { },
            navigateBackToOldBriaNavigationAllowed = { }
        )
    }
    // The second pane shows the screen the primary's settings rows chose.
    LaunchedEffect(model.secondaryNavigationCurrentScreenToShow) {
        // Keyed on the route value, so choosing the same route twice in a row does not navigate
        // again; an empty value is skipped.
        if (model.secondaryNavigationCurrentScreenToShow.isNotEmpty()) controller.navigate(model.secondaryNavigationCurrentScreenToShow)
    }

}
