/*
 * Builds Settings directly on the Robolectric application and checks what each typed getter
 * returns for an unset setting. It also checks that values written through one instance are read
 * by a new one on the same context, and that an observer is told only about the settings it
 * watches, until it is detached.
 */
package com.lanvino.common.controller.settings

import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.briaapi.client.IPCClientInfo
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.core.SettingsObservable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test fun unsetSettingsReadTheirDefaults() {
        val settings = Settings(context)
        assertEquals(9099, settings.getInt(ESetting.BriaApiListenPort))
        assertTrue(settings.getBool(ESetting.NotificationsMissedCallEnabled))
        assertEquals("none", settings.getStr(ESetting.LdapEncryption))
        // An unset list reads as an empty list, not as null.
        assertEquals(emptyList<String>(), settings.getList(ESetting.QuickResponses, String::class.java))
        // An unset object reads as an IPCClientInfo equal to one built with its defaults.
        assertEquals(IPCClientInfo(), settings.getObject(ESetting.IPCClientInfo, IPCClientInfo::class.java))
    }

    @Test fun typedValuesPersistAcrossANewStore() {
        Settings(context).apply {
            set(ESetting.BriaApiListenPort, 9200)
            set(ESetting.FeatureLdap, true)
            set(ESetting.LdapServer, "ldap://localhost")
            set(ESetting.QuickResponses, listOf("On my way", "Later"))
            set(ESetting.IPCClientInfo, IPCClientInfo("client"))
        }
        // A second instance on the same context reads what the first one wrote, so the values
        // outlive a single Settings object.
        val again = Settings(context)
        assertEquals(9200, again.getInt(ESetting.BriaApiListenPort))
        assertTrue(again.getBool(ESetting.FeatureLdap))
        assertEquals("ldap://localhost", again.getStr(ESetting.LdapServer))
        assertEquals(listOf("On my way", "Later"), again.getList(ESetting.QuickResponses, String::class.java))
        assertEquals(IPCClientInfo("client"), again.getObject(ESetting.IPCClientInfo, IPCClientInfo::class.java))
    }

    @Test fun observersHearOnlyTheSettingsTheyWatch() {
        val settings = Settings(context)
        val heard = mutableListOf<Set<ESetting>>()
        val observer = ISettingsObserver { heard.add(it) }
        // The observer watches only LdapServer and LdapEnabled.
        settings.attachWeakObserver(observer, setOf(ESetting.LdapServer, ESetting.LdapEnabled))
        settings.set(ESetting.VerboseLogging, true)
        settings.set(ESetting.LdapServer, "ldap://x")
        // The unwatched VerboseLogging change gave no call; the LdapServer change gave one call
        // with just that setting.
        assertEquals(listOf(setOf(ESetting.LdapServer)), heard)
        // The shared observable gives this same Settings instance as its first value.
        assertSame(settings, SettingsObservable.getObservable().blockingFirst())
        settings.detachObserver(observer)
        // After detaching, a change to a watched setting is no longer heard, so the count stays at
        // one.
        settings.set(ESetting.LdapEnabled, true)
        assertEquals(1, heard.size)
        assertFalse(heard.any { ESetting.VerboseLogging in it })
    }
}
