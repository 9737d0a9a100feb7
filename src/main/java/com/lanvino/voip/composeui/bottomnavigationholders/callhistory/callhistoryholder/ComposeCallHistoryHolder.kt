/*
 * Shows the call-log screen by hosting a ComposeView inside a view-binding layout. The framework
 * inflates the binding. Then onCreate fills the ComposeView with ComposeCallHistoryScreen, wrapped
 * in the app's Compose theme, whose palette and dark-mode flag come from the presenter and the
 * global theme state.
 */
package com.lanvino.voip.composeui.bottomnavigationholders.callhistory.callhistoryholder

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater

import com.lanvino.common.databinding.ComposeCallHistoryHolderBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.ComposeCallHistoryScreen
import com.lanvino.voip.composeui.theme.ComposeBriaMaterialTheme

private const val TAG = "ComposeCallHistoryHolder"

class ComposeCallHistoryHolder : AbstractScreen<ComposeCallHistoryPresenter, ComposeCallHistoryHolderBinding>() {
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ComposeCallHistoryHolderBinding {
        return ComposeCallHistoryHolderBinding.inflate(inflater)
    }

    override fun getTitle(): String {
        return activity.getString(R.string.tCallLog)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // Presenter events are only logged, and nothing on screen reacts to them.
        Log.d(TAG, "onPresenterEvent: ")
    }

    override fun getToolbarNavigationAction(): ToolbarNavigationAction {
        return ToolbarNavigationAction.Menu
    }

    override fun getMenuId(): Int {
        return R.menu.call_log_list_menu
    }

    /**
     * Reads the global theme on every access, so the screen caches no value.
     */
    private val isDarkMode get() = BriaGraph.theme.isDarkMode
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.callHistoryComposeView.setContent {
            // Dark mode is used if any one of three sources reports it. For example, a light
            // global theme with a dark presenter theme still renders dark.
            ComposeBriaMaterialTheme(
                colorPallet = presenter.currentTheme,
                isDarkTheme = isDarkMode || isDarkTheme || presenter.getCurrentThemeIsDarkMode()
            ) {
                ComposeCallHistoryScreen()
            }
        }
    }

    override fun getPresenterClass(): Class<out ComposeCallHistoryPresenter> {
        return ComposeCallHistoryPresenter::class.java
    }

}
