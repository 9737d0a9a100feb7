/*
 * Maps each of the nineteen entries to the screen class it opens, which getScreenClass returns.
 * Five entries point at PendingScreen, which shows only the entry's name. The others name their
 * own screen classes, several of them in other packages.
 */
package com.lanvino.voip.ui.main.misc

import com.lanvino.common.uiframework.screens.IScreenEnum

/**
 * The screens of the main activity, each naming its screen class.
 */
enum class EMainScreenList(private val screen: Class<*>) : IScreenEnum {
    MAIN(com.lanvino.voip.composeui.ComposeHolder::class.java),
    CONVERSATION(com.lanvino.voip.ui.main.im.ConvScreen::class.java),
    /**
     * PendingScreen renders IScreenEnum.nameOf of its entry, so each entry mapped to it shows its
     * own name in the placeholder.
     */
    CONVERSATION_LIST(PendingScreen::class.java),
    CHAT_ROOM_DETAILS_SCREEN(PendingScreen::class.java),
    PHONE_ACTION_SELECT(com.lanvino.voip.ui.main.contacts.PhoneActionSelectScreen::class.java),
    DIALER(PendingScreen::class.java),
    CONTACT_DISPLAY(com.lanvino.voip.ui.main.contacts.ContactDisplayScreen::class.java),
    CONTACT_EDIT(com.lanvino.voip.ui.main.contacts.ContactEditScreen::class.java),
    FRIEND_EDIT_SCREEN(PendingScreen::class.java),
    FAVORITES(com.lanvino.voip.ui.main.contacts.FavoriteTabScreen::class.java),
    FAVORITES_PICKER(com.lanvino.voip.ui.main.contacts.FavoritesPickerScreen::class.java),
    PRESENCE_CHANGE_SCREEN(PendingScreen::class.java),
    SETTINGS_VIEWER(com.lanvino.voip.ui.main.settings.developer.settings2.SettingsViewerScreen::class.java),
    CALL_BLOCKER_SCREEN(com.lanvino.voip.ui.main.settings.preferences.CallBlockerScreen::class.java),
    QUICK_RESPONSE_SCREEN(com.lanvino.voip.ui.main.settings.preferences.QuickResponsePreferenceScreen::class.java),
    CALL_REMINDER_DELAY_SCREEN(com.lanvino.voip.ui.main.settings.preferences.CallReminderDelayScreen::class.java),
    PERMISSION_WIZARD(com.lanvino.voip.ui.wizard.PermissionWizardScreen::class.java),
    CALL_LOG(com.lanvino.voip.ui.main.calllog.master.CallLogListScreen::class.java),
    CALL_LOG_HISTORY(com.lanvino.voip.composeui.bottomnavigationholders.callhistory.callhistoryholder.ComposeCallHistoryHolder::class.java);


    /**
     * Only returns the class given at declaration; no screen is created here.
     */
    override fun getScreenClass(): Class<*> = screen
}
