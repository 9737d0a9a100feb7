/*
 * Tests RecordingFileManager under Robolectric against the Records.txt index in the app's external
 * storage root. Each test starts with a primary SIP account and media store saving turned off. The
 * tests insert names into the index, list recordings from the index together with the files that
 * exist, and remove recordings together with their files and their call log references. The last
 * test turns the media store on and checks that a deleted file also gives one media store delete.
 */
package com.lanvino.common.controller.calllog

import android.provider.MediaStore
import com.counterpath.sdk.XmppServer
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.storage.ExternalStorage
import com.lanvino.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RunWith(RobolectricTestRunner::class)
class RecordingFileManagerTest {
    /**
     * This is a getter, so every use asks ExternalStorage for the root again.
     */
    private val root get() = ExternalStorage.getAppExtStorageRoot(BriaGraph.application)
    private val index get() = File(root, "Records.txt")

    @Before fun primaryAccount() {
        XmppServer.addUser("alice@example.com").also { BriaGraph.settings.set(ESetting.Accounts, listOf("Sip:alice@example.com")) }
        BriaGraph.settings.set(ESetting.CallRecordingsInMediaStore, false) // no media store on this host
    }

    /**
     * The first insert of a name returns true.
     */
    @Test fun indexListsExistingFilesOnceInFileOrder() {
        assertTrue(RecordingFileManager.insert("a.wav"))
        RecordingFileManager.insert("gone.wav")
        // A second insert of a name that is already there; the listing below still shows a.wav
        // only once.
        RecordingFileManager.insert("a.wav")
        index.appendText("\nbob@example.com_#_c.wav")
        File(root, "a.wav").writeText("x")
        File(root, "c.wav").writeText("x")
        val id = BriaGraph.accounts.primaryAccount!!.identifier
        // Each entry starts with a newline, and the first two lines follow the order of the
        // inserts.
        assertTrue(index.readText().startsWith("\n${id}_#_a.wav\n${id}_#_gone.wav"))
        // gone.wav is left out because no file exists for it, and a.wav appears once, in the order
        // of the index.
        assertEquals(listOf("a.wav", "c.wav"), RecordingFileManager.getRecordings())

        // removing nothing leaves the index as it is
        RecordingFileManager.removeListOfRecordings(emptyList())
        assertEquals(listOf("a.wav", "c.wav"), RecordingFileManager.getRecordings())
    }

    @Test fun removeWithDeleteDropsIndexLineFileAndCallLogReference() {
        File(root, "r.wav").writeText("x")
        RecordingFileManager.insert("r.wav")
        // blockingGet gives the new row's id, which is used later to read the row back.
        val callId = BriaGraph.callLogRepo.insert(CallLogEntity(number = "201", recordFileName = "r.wav")).blockingGet()

        // With deleteDbAndLocalCopy the call also deletes the file and clears the call log's
        // recordFileName, not only the index line.
        assertTrue(RecordingFileManager.removeListOfRecordings(listOf("r.wav"), deleteDbAndLocalCopy = true))
        assertFalse(index.readText().contains("r.wav"))
        // The file and the call log row are polled rather than checked once, so they may change
        // after the remove call has returned.
        waitUntil { !File(root, "r.wav").exists() && BriaGraph.callLogRepo.get(callId).blockingGet().recordFileName == "" }
    }

    @Test fun deleteAndWaitRemovesTheFileThenItsMediaStoreEntry() {
        BriaGraph.settings.set(ESetting.CallRecordingsInMediaStore, true)
        val file = File(root, "m.wav").apply { writeText("x") }
        // Dispatchers.Unconfined starts the coroutine on this thread; the job is then polled until
        // it completes.
        val deleting = CoroutineScope(Dispatchers.Unconfined).launch { RecordingFileManager.deleteRecordedFileAndWait("m.wav") }
        waitUntil { deleting.isCompleted }
        assertFalse(file.exists())
        // Robolectric's shadow content resolver records each delete; single() requires exactly
        // one.
        val entry = shadowOf(BriaGraph.application.contentResolver).deleteStatements.single()
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, entry.uri)
        // The media store row is picked by the file name alone.
        assertEquals(listOf("m.wav"), entry.selectionArgs.toList())
    }
}
