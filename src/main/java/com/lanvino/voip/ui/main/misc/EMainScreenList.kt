package com.lanvino.voip.ui.main.misc

import com.lanvino.common.uiframework.screens.IScreenEnum

/**
 * The screens of the main activity, each naming its screen class.
 */
enum class EMainScreenList(private val screen: Class<*>) : IScreenEnum {
    MAIN(com.lanvino.voip.ui.main.MainScreen::class.java),
    PERMISSION_WIZARD(com.lanvino.voip.ui.wizard.PermissionWizardScreen::class.java);

    override fun getScreenClass(): Class<*> = screen
}
