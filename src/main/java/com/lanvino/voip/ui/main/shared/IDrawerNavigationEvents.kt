/*
 * Declares the callbacks a drawer raises for menu item clicks and presence-change navigation; the
 * web tab argument defaults to null.
 */
package com.lanvino.voip.ui.main.shared

import com.lanvino.common.util.CustomWebTab

interface IDrawerNavigationEvents {
    fun onMenuItemClick(item: DrawerMenuItem, customWebTab: CustomWebTab? = null)
    fun goToPresenceChangeScreen()

    enum class DrawerMenuItem {
        SETTINGS, COMPOSE_SETTINGS, LOG_OUT, WEBVIEW_LINK, EXIT
    }
}
