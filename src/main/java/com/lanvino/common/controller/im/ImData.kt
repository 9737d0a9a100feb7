package com.lanvino.common.controller.im

import com.lanvino.common.controller.im.roomdb.ChatRepoImpl

/** The instant-messaging stores. */
class ImData(val chatRepo: ChatRepoImpl)
