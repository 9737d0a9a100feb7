/*
 * Covers the call recordings browser opened through start id 51. Play and share send chooser
 * intents for a recording's file. Delete asks for confirmation before removing a recording from
 * the list, from RecordingFileManager and from storage. launchWithRecordings() sets up an account,
 * writes recording files under the app's external storage root, registers them, and then launches
 * the main activity on that screen.
 */
package com.lanvino.voip.composeui.callhistory

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.counterpath.sdk.XmppServer
import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.storage.ExternalStorage
import com.lanvino.voip.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BrowseCallRecordingsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = BriaGraph.application
    private val root get() = ExternalStorage.getAppExtStorageRoot(app)

    /**
     * Each name gets a one-byte file and a registry entry. gone.wav is registered with no file and
     * must not be listed, while the first name must appear before the test goes on.
     */
    private fun launchWithRecordings(vararg names: String) {
        XmppServer.addUser("alice@example.com").also { BriaGraph.settings.set(ESetting.Accounts, listOf("Sip:alice@example.com")) }
        BriaGraph.settings.set(ESetting.CallRecordingsInMediaStore, false) // no media store on this host
        names.forEach { File(root, it).writeText("x"); RecordingFileManager.insert(it) }
        RecordingFileManager.insert("gone.wav")
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("composeStartsWithScreen", 51)
        ActivityScenario.launch<MainActivity>(intent)
        compose.onNodeWithText(names.first()).assertExists()
        compose.onNodeWithText("gone.wav").assertDoesNotExist()
    }

    /**
     * Adds a resolver entry for the intent so the package manager finds an activity that handles
     * it.
     */
    private fun handles(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent,
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "player"; name = "player.Main" } })

    /**
     * Both the chooser and the audio send intents get a handler before any button is pressed.
     */
    @Test fun playAndShareSendChoosers() {
        launchWithRecordings("p.wav")
        handles(Intent(Intent.ACTION_CHOOSER))
        handles(Intent(Intent.ACTION_SEND).setType("audio/*"))

        // Play starts a chooser whose wrapped intent is ACTION_VIEW with a URI ending in the file
        // name.
        compose.onNodeWithContentDescription("playRecording").performClick()
        val play = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, play.action)
        val view = play.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.data.toString().endsWith("p.wav"))

        // Share also starts a chooser; its wrapped ACTION_SEND carries the file's URI in
        // EXTRA_STREAM.
        compose.onNodeWithContentDescription("shareRecording").performClick()
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java).toString().endsWith("p.wav"))
    }

    @Test fun deleteAsksAndNoKeepsYesRemoves() {
        launchWithRecordings("d1.wav", "d2.wav")
        // Delete turns on selection, the first toggleable row is selected, and then confirmation
        // is asked.
        compose.onNodeWithContentDescription("deleteRecording").performClick()
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.onNodeWithText("Are you sure?").assertExists()
        // Answering No keeps the listed recording and its file.
        compose.onNodeWithText("No").performClick()
        compose.onNodeWithText("d1.wav").assertExists()
        assertTrue(File(root, "d1.wav").exists())

        compose.onNodeWithContentDescription("deleteRecording").performClick()
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.onNodeWithText("Yes").performClick()
        compose.onNodeWithText("d1.wav").assertDoesNotExist()
        compose.onNodeWithText("d2.wav").assertExists()
        // Answering Yes removes d1.wav from the list and from the registry at once.
        assertEquals(listOf("d2.wav"), RecordingFileManager.getRecordings())
        // The file goes away later. The test idles the main looper and sleeps 10 ms up to 300
        // times, about three seconds, before checking the file and Records.txt.
        repeat(300) { if (File(root, "d1.wav").exists()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertFalse(File(root, "d1.wav").exists())
        assertFalse(File(root, "Records.txt").readText().contains("d1.wav"))
    }
}
