package com.lanvino.common.controller.collaboration

/** Conference collaboration (screen share), as the API's screen share group reaches it. */
class CollaborationController
