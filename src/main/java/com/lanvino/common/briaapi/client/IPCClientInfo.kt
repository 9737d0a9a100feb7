package com.lanvino.common.briaapi.client

import java.io.Serializable

/**
 * The IPC client saved at bind time: its package, the class of its receiver for wake-up broadcasts
 * (destinationPackageName) and the data it passed.
 */
data class IPCClientInfo(
    val packageName: String = "",
    val destinationPackageName: String = "",
    val data: String = ""
) : Serializable
