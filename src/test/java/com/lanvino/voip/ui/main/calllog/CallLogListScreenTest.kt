/*
 * Runs the call log list end to end. It seeds the repository with two calls from one number, the
 * later one carrying a recording file also registered with RecordingFileManager, then opens the
 * main activity on the call log screen. A long press on the grouped row opens the delete-recording
 * dialog: No must keep the stored file name, Yes must clear it and delete the file, and a dialog
 * built for an id absent from the store must end in the failure toast. waitUntil polls for results
 * that arrive asynchronously.
 */
package com.lanvino.voip.ui.main.calllog

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.ListView
import com.counterpath.sdk.XmppServer
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.storage.ExternalStorage
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.calllog.master.CallLogListScreen
import com.lanvino.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CallLogListScreenTest {

    @Test fun callLogGroupsMatchContactsAndDeleteRecordingAfterConfirmation() {
        XmppServer.addUser("alice@example.com").also { BriaGraph.settings.set(ESetting.Accounts, listOf("Sip:alice@example.com")) }
        BriaGraph.settings.set(ESetting.CallRecordingsInMediaStore, false) // no media store on this host
        val repo = BriaGraph.callLogRepo
        // The file lives in the app's external storage root; its name is registered with the
        // recording manager and stored on the second call, which ties the three together.
        val recording = File(ExternalStorage.getAppExtStorageRoot(BriaGraph.application), "call-301.wav")
        recording.writeText("x")
        RecordingFileManager.insert(recording.name)
        // blockingGet waits for each insert; the second returns the row id used later to read that
        // call back.
        repo.insert(CallLogEntity(number = "301", displayName = "Bob", time = 1)).blockingGet()
        val callId = repo.insert(CallLogEntity(number = "301", time = 2, recordFileName = recording.name)).blockingGet()

        val app = BriaGraph.application
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .putExtra(MainActivity.EXTRA_SCREEN, "CALL_LOG")
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // The launch intent's CALL_LOG screen extra must put the call log screen on top.
        val screen = activity.newScreenManager.topScreen as CallLogListScreen
        val list = screen.binding.callLogList
        // the two calls of 301 make one group, named by the earlier call's network name
        waitUntil { rowIndex(list, "Bob (2)") >= 0 }

        // No keeps the recording
        list.onItemLongClickListener.onItemLongClick(list, null, rowIndex(list, "Bob (2)"), 0)
        // The long press is expected to show the delete confirmation; its negative button cancels.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Idling the main looper lets the dismissal run before the stored name is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(recording.name, repo.get(callId).blockingGet().recordFileName)

        // Yes clears the call's recording and deletes the file
        list.onItemLongClickListener.onItemLongClick(list, null, rowIndex(list, "Bob (2)"), 0)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deletion finishes asynchronously, so the file's absence and the emptied file name are
        // polled together.
        waitUntil { !recording.exists() && repo.get(callId).blockingGet().recordFileName == "" }
        assertFalse(RecordingFileManager.getRecordings().contains(recording.name))

        // an unknown call fails with a toast
        screen.showDialog(CallLogListScreen.DELETE_RECORDING_DIALOG,
            Bundle().apply { putLong("KEY_ITEM_DB_ID", 987654); putString("KEY_ITEM_POSITION", "x.wav") })
        // The bundle names a database id not in the store, so the positive button is expected to
        // reach the failure path.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(com.lanvino.voip.R.string.tFailedToDeleteRecording) }
    }

    /**
     * Returns -1 when no adapter item's toString starts with the prefix, which is what keeps the
     * wait above polling until the grouped row exists.
     */
    private fun rowIndex(list: ListView, text: String) =
        (0 until list.adapter.count).indexOfFirst { list.adapter.getItem(it).toString().startsWith(text) }
}
