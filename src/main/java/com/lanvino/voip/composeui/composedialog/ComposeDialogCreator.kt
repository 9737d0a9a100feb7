package com.lanvino.voip.composeui.composedialog

import android.os.Bundle

import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object ComposeDialogCreator {

    var coordinator: ICoordinator? = null

    /**
     * No replay, so results emitted while no collector is active are dropped.
     */
    val resultFlow = MutableSharedFlow<Bundle>()
    private var composeResultInterface: ComposeDialogResult? = null
    var job: Job? = null

    /**
     * In order to show compose dialog into view, you must provide a composeScreen which
     * is used for routing so that the Dialog knows which route to show in NavGraph
     */
    var currentComposeDialogRouteShowing: String = ComposeScreens.ComposeNoScreen.route

    fun attachCoordinatorToCompose(
        coordinator: ICoordinator,
        composeDialogResult: ComposeDialogResult? = null
    ) {
        this.coordinator = coordinator
        this.composeResultInterface = composeDialogResult
    }

    fun showComposeDialog(
        activity: AbstractActivity,
        coordinator: ICoordinator,
        showComposeScreen: String,
        bundle: Bundle? = null,
        composeDialogResult: ComposeDialogResult? = null,
        dialogSize: ComposeDialogSize = ComposeDialogSize.SEVENTY_PERCENT_SCREEN_SIZE
    ) {
        // These are shared singleton state, so each call replaces the listener and route for all
        // dialogs.
        this.coordinator = coordinator
        this.composeResultInterface = composeDialogResult
        currentComposeDialogRouteShowing = showComposeScreen

        // Cancel the previous collector first; otherwise every earlier dialog would keep a
        // collector alive and each result would reach the listener once per collector.
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            // Forward every dialog result to the currently attached listener
            resultFlow.collect { composeResultInterface?.composeDialogResult(it) }
        }

        // A caller-supplied bundle is modified in place so the dialog can read its size.
        bundle?.putString("composeDialogSize", dialogSize.name)

        // Create a DialogFragment and launch it
        val fragmentManager =
            activity.supportFragmentManager
        val fragment = ComposeDialog()

        // Without a bundle, the dialog gets fresh arguments holding only the size.
        val arguments = bundle ?: Bundle().apply {
            putString(
                "composeDialogSize",
                dialogSize.name
            )
        }
        fragment.arguments = arguments
        fragment.show(fragmentManager, "composeDialogTag")

    }
}
