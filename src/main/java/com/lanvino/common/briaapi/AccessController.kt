package com.lanvino.common.briaapi

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.notification.NotificationBriaApi

/**
 * Lets an application use the API when the user has allowed its User-Agent on the address it
 * connects from (the allow list in settings); any other one is refused, and the user is asked
 * through a notification.
 */
class AccessController(private val notifications: NotificationBriaApi, private val settings: Settings) {

    fun isAllowed(userAgent: String): Boolean {
        val allowed = settings.getList(ESetting.BriaApiAllowedUserAgents, String::class.java).orEmpty()
        if (userAgent in allowed) return true
        notifications.requestAccess(userAgent)
        return false
    }
}
