/*
 * Handles toolbar back presses for the primary navigation controller. ComposeMainScreen collects
 * the view model's inside-Compose events with an instance of this class. Each ToolbarNavigateBack
 * either pops the primary back stack or, at the start destination, sends a LeaveCompose event to
 * the holder.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import android.util.Log
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

internal class ComposeMainToolbarBackCollector(
    private val navHostControllerPrimary: NavHostController,
    private val startDestination: String,
    private val viewModel: ComposeMainViewModel
) : FlowCollector<ComposeMainViewModel.JetpackComposeEventsInsideCompose> {


    override suspend fun emit(value: ComposeMainViewModel.JetpackComposeEventsInsideCompose) {
        // All other event types are ignored.
        if (value is ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack) {
            Log.d(
                TAG,
                "ComposeMainScreen: current destination ${navHostControllerPrimary.currentDestination?.route}"
            )

            // When the primary controller has no current destination, the event is dropped.
            navHostControllerPrimary.currentDestination?.let {

                // Away from the start destination, back pops one entry. On it, the holder is asked
                // to leave Compose, carrying the event's route.
                if (startDestination != it.route) {
                    navHostControllerPrimary.popBackStack()
                } else {
                    viewModel.sendNewEventToHolder(
                        ComposeMainViewModel.JetpackComposeEventsForHolder.LeaveCompose(
                            value.route
                        )
                    )
                }

            }
        }
    }
}
