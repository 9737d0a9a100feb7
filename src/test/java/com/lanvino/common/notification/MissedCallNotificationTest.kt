package com.lanvino.common.notification

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.service.BriaVoipService
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.im.ConvScreen
import com.lanvino.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The missed-call notification as the started service keeps it. */
@RunWith(RobolectricTestRunner::class)
class MissedCallNotificationTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val repo get() = BriaGraph.callLogRepo
    private fun notification(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)

    private fun startService(): BriaVoipService {
        BriaGraph.settings.set(ESetting.BriaApiListenPort, 0)
        return Robolectric.buildService(BriaVoipService::class.java, shadowOf(app).nextStartedService).create().get()
    }

    private fun missed(number: String, account: String = "alice@example.com") = repo.insert(CallLogEntity(number = number,
        displayName = "Bob", logicalAccountId = account, callType = CallLogEntity.MISSED)).blockingGet()

    @Test fun oneMissedCallShowsTheCallerManyTheCountDismissMarksAllReadAndBroadWorksFailuresSkipOneUpdate() {
        BriaGraph.settings.set(ESetting.Sms, true)
        BriaGraph.settings.set(ESetting.Accounts, listOf("Sip:alice@example.com", "Sip:bob@example.org"))
        BriaGraph.accounts.getAccount("bob@example.org")!!.set(EAccountSetting.AccountName, "Home")
        BriaGraph.accounts.getAccount("alice@example.com")!!.apply {
            set(EAccountSetting.IsSMS, true)
            set(EAccountSetting.AccountName, "Work")
        }
        val service = startService()
        repo.insert(CallLogEntity(number = "200", callType = CallLogEntity.OUTGOING)).blockingGet()
        missed("201@example.com")
        waitUntil { notification() != null }
        val one = notification()!!
        assertEquals("Missed call", one.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Bob", one.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Work", one.extras.getString(Notification.EXTRA_SUB_TEXT))
        assertEquals(listOf("Call", "Send SMS"), one.actions.map { it.title.toString() })
        val call = shadowOf(one.actions[0].actionIntent).savedIntent
        assertEquals(MainActivity::class.java.name, call.component!!.className)
        assertEquals("FAST_SHORTCUT_ACTION_CALL", call.action)
        assertEquals("cpctel:201?dial", call.dataString)
        assertEquals("201", shadowOf(one.actions[1].actionIntent).savedIntent.getStringExtra("SEND_SMS_TO"))

        missed("202")
        waitUntil { notification()?.extras?.getString(Notification.EXTRA_TITLE) == "2 missed calls" }
        val many = notification()!!
        assertTrue(many.actions.isNullOrEmpty())

        // dismissing sends the delete intent to the service, which marks the calls read: none left cancels
        val dismiss = shadowOf(many.deleteIntent).savedIntent
        assertEquals(BriaVoipService::class.java.name, dismiss.component!!.className)
        service.onStartCommand(dismiss, 0, 2)
        waitUntil { notification() == null }
        assertTrue(repo.callLog.blockingFirst().all { it.isRead })

        // a failure getting the BroadWorks account skips that one update; later ones still post
        BriaGraph.settings.set(ESetting.FeatureBroadWorks, true)
        BriaGraph.settings.set(ESetting.BroadWorksFullEnabled, true)
        missed("301")
        missed("302")
        waitUntil { notification()?.extras?.getString(Notification.EXTRA_TITLE) == "2 missed calls" }

        // the launcher reads the Call action: it calls the number back and clears the missed calls
        Robolectric.buildActivity(MainActivity::class.java, call).setup()
        assertEquals("201", BriaGraph.phoneCtrl.currentCall!!.remoteAddress)
        waitUntil { notification() == null }

        // and the Send SMS action: the 1:1 SIP conversation with the number on the account that took the call
        val sms = shadowOf(one.actions[1].actionIntent).savedIntent
        val conversation = Robolectric.buildActivity(MainActivity::class.java, sms).setup().get().newScreenManager.topScreen as ConvScreen
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1:1 chat", conversation.binding.convKind.text.toString())
        assertEquals(ConversationId.ofBuddy(ChatType.SIP.typeId, "Sip|alice@example.com|201").value, conversation.binding.convId.text.toString())

        // a later lone missed call's Send SMS goes to that caller, not to the first one
        BriaGraph.settings.set(ESetting.BroadWorksFullEnabled, false)
        missed("203")
        waitUntil { notification()?.actions?.size == 2 }
        assertEquals("203", shadowOf(notification()!!.actions[1].actionIntent).savedIntent.getStringExtra("SEND_SMS_TO"))

        // the same number missed again on another account calls back on that account
        service.onStartCommand(dismiss, 0, 3)
        waitUntil { notification() == null }
        missed("203", "bob@example.org")
        waitUntil { notification()?.extras?.getString(Notification.EXTRA_SUB_TEXT) == "Home" }
        assertEquals("bob@example.org", shadowOf(notification()!!.actions[0].actionIntent).savedIntent.getStringExtra("EXTRA_CALL_ACCOUNT_IDENTIFIER"))

        // with missed-call notifications turned off, the posted one goes and a new missed call posts none
        BriaGraph.settings.set(ESetting.NotificationsMissedCallEnabled, false)
        waitUntil { notification() == null }
        missed("401")
        missed("402")
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(null, notification())
    }
}
