package com.lanvino.common.controller.presence

/** The user's own presence, as the API's contacts group reaches it. */
class OwnPresenceManager
