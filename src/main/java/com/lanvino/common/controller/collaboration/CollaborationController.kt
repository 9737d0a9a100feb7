package com.lanvino.common.controller.collaboration

/** Conference collaboration (screen share), as the API's screen share group reaches it. */
class CollaborationController {
    /** True while a conference is being joined and not yet connected. */
    @Volatile
    var isCollabStatusConnecting: Boolean = false
        private set

    fun leaveConference() {
        isCollabStatusConnecting = false
    }
}
