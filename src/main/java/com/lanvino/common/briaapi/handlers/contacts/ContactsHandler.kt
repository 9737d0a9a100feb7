/*
 * Holds a number-to-contact lookup function, the permission checker, a context, and the
 * own-presence and presence-status objects for the contacts API group. Its route list is set empty
 * at construction, and dispose stays the base no-op.
 */
package com.lanvino.common.briaapi.handlers.contacts

import android.content.Context
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.permission.PermissionChecker

/** Contacts API group: it serves no routes. */
class ContactsHandler(
    eventHandler: EventHandler,
    private val findContactByNumber: (String) -> FindContactResult,
    private val permissionChecker: PermissionChecker,
    private val context: Context,
    private val ownPresenceManager: OwnPresenceManager,
    private val presenceStatuses: PresenceStatuses
) : HandlerBase(eventHandler) {
    override val routes: List<Route> = emptyList()
}
