/*
 * Starts BriaVoipService under Robolectric with the intent the app started, so that BriaGraph's
 * remote debug server is answered by the controller the service creates. One outgoing call is
 * logged first, so the reports have a last call to show. Commands are sent to the server, and its
 * responses list is read after each one. Only "snapshot basic" and "snapshot advanced" get an
 * answer.
 */
package com.lanvino.common.controller.remotedebug

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.service.BriaVoipService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** "snapshot" commands from the remote-debug server, answered by the controller the service makes. */
@RunWith(RobolectricTestRunner::class)
class SnapshotCommandTest {
    @Test fun basicAndAdvancedReportsAnswerAndOtherFormsAreNotMatched() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The listen port is set before the service is created, so creation sees 0.
        BriaGraph.settings.set(ESetting.BriaApiListenPort, 0)
        // nextStartedService is the intent the application passed when it started the service.
        Robolectric.buildService(BriaVoipService::class.java, shadowOf(app).nextStartedService).create()
        BriaGraph.callLogRepo.insert(CallLogEntity(number = "401", callType = CallLogEntity.OUTGOING)).blockingGet()
        val server = BriaGraph.remoteDebugServer

        server.sendCommand("snapshot basic")
        val basic = server.responses.single()
        assertTrue(basic, basic.contains("Version info:") && basic.contains("(Free version)"))
        assertTrue(basic, basic.contains("Add-ons:\n\n")) // no feature on: the heading stays as it is
        assertTrue(basic, basic.contains("Last call:\noutgoing 401"))

        BriaGraph.settings.set(ESetting.FeatureLdap, true)
        // Runs of spaces between the words still match the basic form.
        server.sendCommand("snapshot   basic")
        // An enabled feature is listed under its setting name followed by ". ".
        assertTrue(server.responses.last().contains("Add-ons:\nFeatureLdap. \n"))

        server.sendCommand("snapshot advanced")
        val advanced = server.responses.last()
        // The advanced report adds memory details and the whole call history.
        assertTrue(advanced, advanced.contains("Memory:") && advanced.contains("Call history:\noutgoing 401"))

        // Neither "snapshot full" nor a bare "snapshot" gets a response, so the count stays at
        // three.
        server.sendCommand("snapshot full")
        server.sendCommand("snapshot")
        assertEquals(3, server.responses.size)
    }
}
