package com.lanvino.common.controller.remotedebug

import android.content.Context
import android.media.AudioManager
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.remotedebug.command.RemoteDebugCommand
import com.lanvino.common.controller.remotedebug.command.SnapshotCommand
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import com.lanvino.standin.RemoteDebugServer

/**
 * Takes the command lines that the remote-debug server sends, runs the command whose pattern
 * matches, and sends the command's answer back to the server.
 */
class RemoteDebugController(
    private val context: Context,
    settings: Settings,
    accounts: IAccounts,
    private val server: RemoteDebugServer
) {
    private val commands: List<RemoteDebugCommand> =
        listOf(SnapshotCommand(settings, accounts, context.applicationContext, this))

    init {
        server.setCommandListener { onCommand(it) }
    }

    /** Runs the command that the line names; false when no command matches it. */
    fun onCommand(commandLine: String): Boolean {
        val command = commands.firstOrNull { it.matches(commandLine) }
        if (command == null) {
            Log.w(TAG, "No command matches '$commandLine'")
            return false
        }
        try {
            command.execute()
        } catch (e: RemoteDebugException) {
            Log.fail(TAG, e)
            sendResponse("Error: ${e.message}")
        }
        return true
    }

    fun sendResponse(response: String) {
        server.sendResponse(response)
    }

    /** The microphone level (0 while muted) and the call volume, each in percent. */
    fun getMicrophoneAndSpeakerLevel(): IntArray {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL).coerceAtLeast(1)
        val speaker = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 100 / max
        return intArrayOf(if (audio.isMicrophoneMute) 0 else 100, speaker)
    }

    companion object {
        private const val TAG = "RemoteDebugController"
    }
}
