/*
 * Writes a debug log line with the private-room icon visibility and the calling coroutine's
 * context.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.util.Log

import kotlin.coroutines.coroutineContext

class ConvScreenPrivateChatRoomIconLogger {

    suspend operator fun invoke(isPrivateChatRoomIconVisible: Boolean) {
        Log.d("ConvScreen", "isPrivateChatRoomIconVisible = $isPrivateChatRoomIconVisible, coroutine: ${coroutineContext}")
    }
}
