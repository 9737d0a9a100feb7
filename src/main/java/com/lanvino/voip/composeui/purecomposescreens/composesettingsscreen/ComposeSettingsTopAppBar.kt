/*
 * Builds the top app bar for the settings screens, where the back button either navigates inside
 * the nav graph or hands leaving settings to the main view model. On any destination other than
 * the settings root it pops the NavHostController back stack. On the root it sends a
 * ToolbarNavigateBack event that carries the current route.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen

import androidx.activity.ComponentActivity
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

/**
 * The default model requires LocalContext to be a ComponentActivity, or the cast fails. It is
 * scoped to that activity, so other composables using the same activity see the same instance.
 */
@Composable
fun ComposeSettingsTopAppBar(model: ComposeMainViewModel = viewModel(LocalContext.current as ComponentActivity),
                             navHostController: NavHostController) {
        TopAppBar (
            title = { Text("IMPLEMENT TEXT HERE!")
        },
        navigationIcon = {
            IconButton(onClick = {
                val navCurrentDestination = navHostController.currentDestination
                if (navCurrentDestination?.route != ComposeScreens.ComposeSettingsScreen.route) {
                    // A null current destination also lands here, because a null route never
                    // equals the settings route.
                    navHostController.popBackStack()
                } else {// leaving the settings screen itself is handed over to the view model
                    // This branch only runs on the settings root, so the event's route is always
                    // the settings route.
                    model.sendNewEvent(ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(navHostController.currentDestination?.route))
                    System.out.println("PLEASE GO BACK TO ORION NAVIGATION")
                }
            }) {
                // The tint repeats the primary color used for the bar's contentColor.
                Icon(painter = painterResource(id = R.drawable.ic_arrow_back_48dp), stringResource(id = R.string.tGoUp),
                tint = MaterialTheme.colors.primary
                )
            }
        },
        backgroundColor = MaterialTheme.colors.background,
        contentColor = MaterialTheme.colors.primary,
        ) }
