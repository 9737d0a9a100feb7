/*
 * Routes incoming intents and drawer clicks to screen flows or app-wide calls through BriaGraph.
 * Three notification actions are matched by action string before the screen extra is read. Each
 * matched action returns, so the screen extra is ignored for them. Intents are handled on first
 * creation and on every new intent, but not after a restore from saved state.
 */
package com.lanvino.voip.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.screens.IScreenBranding
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.CALL_LOG_HISTORY
import com.lanvino.voip.composeui.accessories.COMPOSE_STARTING_SCREEN
import com.lanvino.voip.composeui.accessories.SETTINGS
import com.lanvino.common.util.CustomWebTab
import com.lanvino.common.util.Log
import com.lanvino.voip.ui.main.im.ConvPresenter
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.shared.IDrawerNavigationEvents
import com.lanvino.voip.ui.main.shared.IDrawerNavigationEvents.DrawerMenuItem

/**
 * The launcher: shows the main screen, and opens the screen that an intent names (extra
 * [EXTRA_SCREEN], an EMainScreenList entry, with the intent's extras as its bundle). It carries
 * out the main drawer's menu items and the missed-call notification's actions.
 */
class MainActivity : AbstractActivity(), IDrawerNavigationEvents {
    override fun determineCoordinatorDescriptor(): IScreenEnum = EMainScreenList.MAIN

    override fun getLayoutResourceId() = R.layout.activity_layout_wrapper_v2

    override fun getScreenBranding() = object : IScreenBranding {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored activity skips this so that recreation, such as a rotation, does not place
        // the call or open the screen again.
        if (savedInstanceState == null) handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later reads of intent see this one, not the one that
        // started the activity.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        when (intent.action) {
            // the missed-call notification's Call action: "cpctel:<number>?dial"
            "FAST_SHORTCUT_ACTION_CALL" -> {
                // For cpctel:5551234?dial the scheme-specific part is 5551234?dial, so the number
                // is 5551234. With no data the intent is dropped.
                val number = intent.data?.schemeSpecificPart?.substringBefore('?') ?: return
                // When the account extra is absent, account is null and is passed to call as null.
                val account = intent.getStringExtra("EXTRA_CALL_ACCOUNT_IDENTIFIER")?.let { BriaGraph.accounts.getAccount(it) }
                BriaGraph.phoneCtrl.call(number, account, null, "NotificationCallLog")
                if (intent.getBooleanExtra("CLEAR_MISSED_CALL_NOTIFICATION", false)) {
                    // This runs after the call is placed; errors are logged, not rethrown.
                    BriaGraph.callLogRepo.markAllRead().subscribe({}, { Log.fail(TAG, it) })
                }
                return
            }
            // the missed-call notification's Send SMS action: the 1:1 conversation with the number on that account
            "ACTION_SEND_SMS" -> {
                val number = intent.getStringExtra("SEND_SMS_TO") ?: return
                // Returns without opening anything when the account extra is absent or resolves to
                // null.
                val account = intent.getStringExtra("SEND_SMS_FROM_ACCOUNT_IDENTIFIER")?.let { BriaGraph.accounts.getAccount(it) } ?: return
                // Only Xmpp accounts get an XMPP chat; every other account type is treated as SIP.
                val chatType = if (account.type == EAccountType.Xmpp) ChatType.XMPP else ChatType.SIP
                newScreenManager.flow(Bundle().apply {
                    // A one-element list of buddy keys, built from the account type, number and
                    // account identifier, makes this a one-to-one conversation.
                    putStringArrayList(ConvPresenter.BUDDY_IDS, arrayListOf(BuddyKeyUtils.getNewBuddyKey(account.type, number, account.identifier)))
                    putInt(ConvPresenter.CONVERSATION_TYPE, chatType.typeId)
                }).goTo(EMainScreenList.CONVERSATION)
                return
            }
            // the missed-call notification itself opens the call history
            "NOTIFICATION_VOIP_MISSED_CALL" -> {
                newScreenManager.flow(Bundle().apply { putInt(COMPOSE_STARTING_SCREEN, CALL_LOG_HISTORY) }).goTo(EMainScreenList.MAIN)
                return
            }
        }
        // Reached only for actions not matched above. With no screen extra, nothing more is
        // opened.
        val screen = intent.getStringExtra(EXTRA_SCREEN) ?: return
        // valueOf needs the exact constant name, such as SETTINGS_VIEWER, and throws
        // IllegalArgumentException for any other string. The whole extras bundle, the screen key
        // included, goes to the new screen.
        newScreenManager.flow(intent.extras).goTo(EMainScreenList.valueOf(screen))
    }

    override fun onMenuItemClick(item: DrawerMenuItem, customWebTab: CustomWebTab?) {
        when (item) {
            DrawerMenuItem.SETTINGS -> newScreenManager.flow().goTo(EMainScreenList.SETTINGS_VIEWER)
            DrawerMenuItem.COMPOSE_SETTINGS ->
                newScreenManager.flow(Bundle().apply { putInt(COMPOSE_STARTING_SCREEN, SETTINGS) }).goTo(EMainScreenList.MAIN)
            DrawerMenuItem.LOG_OUT -> BriaGraph.provisioning.logOut()
            // Does nothing when no web tab is given.
            DrawerMenuItem.WEBVIEW_LINK -> customWebTab?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.url))) }
            DrawerMenuItem.EXIT -> {
                finish()
                // finish closes this activity first, and then the application-wide die call runs.
                BriaGraph.application.die()
            }
        }
    }

    override fun goToPresenceChangeScreen() = newScreenManager.flow().goTo(EMainScreenList.PRESENCE_CHANGE_SCREEN)

    companion object {
        private const val TAG = "MainActivity"
        const val EXTRA_SCREEN = "screen"
    }
}
