package com.lanvino.voip.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.screens.IScreenBranding
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.common.util.CustomWebTab
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.shared.IDrawerNavigationEvents
import com.lanvino.voip.ui.main.shared.IDrawerNavigationEvents.DrawerMenuItem

/**
 * The launcher: shows the main screen, and opens the screen that an intent names (extra
 * [EXTRA_SCREEN], an EMainScreenList entry, with the intent's extras as its bundle). It carries
 * out the main drawer's menu items.
 */
class MainActivity : AbstractActivity(), IDrawerNavigationEvents {
    override fun determineCoordinatorDescriptor(): IScreenEnum = EMainScreenList.MAIN

    override fun getLayoutResourceId() = R.layout.activity_layout_wrapper_v2

    override fun getScreenBranding() = object : IScreenBranding {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val screen = intent.getStringExtra(EXTRA_SCREEN) ?: return
        newScreenManager.flow(intent.extras).goTo(EMainScreenList.valueOf(screen))
    }

    override fun onMenuItemClick(item: DrawerMenuItem, customWebTab: CustomWebTab?) {
        when (item) {
            DrawerMenuItem.SETTINGS -> newScreenManager.flow().goTo(EMainScreenList.SETTINGS_VIEWER)
            DrawerMenuItem.COMPOSE_SETTINGS ->
                newScreenManager.flow(Bundle().apply { putInt("composeStartsWithScreen", 6) }).goTo(EMainScreenList.MAIN)
            DrawerMenuItem.LOG_OUT -> BriaGraph.provisioning.logOut()
            DrawerMenuItem.WEBVIEW_LINK -> customWebTab?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.url))) }
            DrawerMenuItem.EXIT -> {
                finish()
                BriaGraph.application.die()
            }
        }
    }

    override fun goToPresenceChangeScreen() = newScreenManager.flow().goTo(EMainScreenList.PRESENCE_CHANGE_SCREEN)

    companion object {
        const val EXTRA_SCREEN = "screen"
    }
}
