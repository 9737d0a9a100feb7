package com.lanvino.voip.ui.main

import android.content.Intent
import android.os.Bundle
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.screens.IScreenBranding
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList

/**
 * The launcher: shows the main screen, and opens the screen that an intent names (extra
 * [EXTRA_SCREEN], an EMainScreenList entry, with the intent's extras as its bundle).
 */
class MainActivity : AbstractActivity() {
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

    companion object {
        const val EXTRA_SCREEN = "screen"
    }
}
