/*
 * Two kinds of chat-room failure: a room that is missing, or one not allowed.
 */
package com.lanvino.common.controller.im.chatroom

enum class ChatRoomErrorType { RoomNotFound, NotAllowed }
