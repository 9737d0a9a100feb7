package com.lanvino.common.controller.presence

/** The presence statuses the app offers, as the API's contacts group reaches them. */
class PresenceStatuses
