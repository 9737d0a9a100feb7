/*
 * Drives the VoIP service under Robolectric as the app starts it: each test takes the start intent
 * the running application queued, builds the service from it and calls onStartCommand by hand.
 * Work the service schedules runs on the ThreadExecutors worker, so drainWork waits for it before
 * the notification, stop and settings checks. The tests cover the status text moving from starting
 * to running, the sticky flag following RestartOnCrash, the shut-down command ending the service,
 * and an API accept action storing a user agent.
 */
package com.lanvino.voip.service

import android.app.Application
import android.app.Notification
import android.app.Service
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.notification.NotificationBriaApi
import com.lanvino.common.util.BriaVoipServiceSemaphore
import com.lanvino.common.util.ThreadExecutors
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The service as the app starts it: status notification, start commands and its end. */
@RunWith(RobolectricTestRunner::class)
class BriaVoipServiceTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** Waits until the work the service scheduled so far has run (the worker runs in order). */
    private fun drainWork() {
        val done = CountDownLatch(1)
        // The countdown is queued behind everything scheduled before it, so it only fires after
        // that work has run; five seconds without it fails the test instead of hanging.
        ThreadExecutors.scheduleWork { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    /**
     * Returns the controller together with the intent the app itself sent, so a test can pass that
     * same intent to onStartCommand.
     */
    private fun startService(): Pair<org.robolectric.android.controller.ServiceController<BriaVoipService>, Intent> {
        BriaGraph.settings.set(ESetting.BriaApiListenPort, 0) // the API server the service makes takes a free port
        // nextStartedService takes the oldest start request the application made; a null here or
        // another class name fails the test.
        val started = shadowOf(app).nextStartedService
        assertEquals(BriaVoipService::class.java.name, started.component!!.className)
        // create() runs onCreate only; each test calls onStartCommand itself.
        return Robolectric.buildService(BriaVoipService::class.java, started).create() to started
    }

    @Test
    fun appStartsServiceWhichPostsStatusAndShutsDown() {
        val (controller, intent) = startService()
        val service = controller.get()
        assertSame(service, BriaVoipService.get())
        assertTrue(BriaVoipServiceSemaphore.serviceExists.value!!)
        // the service made the API server (nothing else in the running app does)
        val apiServer = BriaGraph::class.java.getDeclaredField("briaServerController\$delegate").apply { isAccessible = true }
        assertTrue((apiServer.get(null) as Lazy<*>).isInitialized())
        assertEquals(app.getString(com.lanvino.common.R.string.tStatusStarting),
            shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))

        // With default settings the result is START_STICKY, unlike the RestartOnCrash false case
        // below.
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1))
        drainWork()
        val status = shadowOf(BriaGraph.notificationManager).getNotification(0)
        assertEquals(app.getString(com.lanvino.common.R.string.tStatusRunning), status.extras.getString(Notification.EXTRA_TEXT))

        // A bare action intent; the stop also runs on the worker, so the drain comes before the
        // stop check.
        service.onStartCommand(Intent("COMMAND_SHUT_DOWN"), 0, 2)
        drainWork()
        assertTrue(shadowOf(service).isStoppedBySelf)
        controller.destroy()
        assertNull(BriaVoipService.get())
        assertFalse(BriaVoipServiceSemaphore.serviceExists.value!!)
    }

    @Test
    fun notStickyWithoutRestartOnCrash() {
        // Set before the service is built, so the start command sees it.
        BriaGraph.settings.set(ESetting.RestartOnCrash, false)
        val (controller, intent) = startService()
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(intent, 0, 1))
    }

    @Test
    fun apiAccessActionGoesToApiNotifications() {
        val service = startService().first.get()
        service.onStartCommand(Intent(NotificationBriaApi.ACTION_ACCEPT)
            .putExtra(NotificationBriaApi.EXTRA_USER_AGENT, "tool/1"), 0, 1)
        drainWork()
        assertTrue("tool/1" in BriaGraph.settings.getList(ESetting.BriaApiAllowedUserAgents, String::class.java))
    }
}
