/*
 * Runs the LdapModule that BriaGraph builds against an in-memory UnboundID directory on the
 * loopback address, seeded with three people. Before each test the LDAP filter and base settings
 * go back to their defaults, LDAP is turned on, and the server address is set to the port that was
 * picked. search() starts a query through the module and runs the main looper until the SDK's LDAP
 * handler reports a disconnect or a connection error. An interceptor records every search filter
 * the server gets, so the tests can check how the module builds filters from the enabled
 * attributes, and also check the stored and sorted results, error strings, local filtering of
 * cached results and contact lookup.
 */
package com.lanvino.common.controller.contacts.ldap

import android.os.Looper
import com.counterpath.sdk.SipLdapApi
import com.counterpath.sdk.handler.SipLdapHandler
import com.counterpath.sdk.pb.Ldap
import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.unboundid.ldap.listener.InMemoryDirectoryServer
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig
import com.unboundid.ldap.listener.InMemoryListenerConfig
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket

/** LdapModule as BriaGraph creates it, against an in-memory directory on localhost. */
@RunWith(RobolectricTestRunner::class)
class LdapModuleTest {
    /**
     * Every filter the server receives, as text and in arrival order; the tests read the last one.
     */
    private val filters = mutableListOf<String>()
    private lateinit var server: InMemoryDirectoryServer
    private lateinit var module: LdapModule
    private val settings get() = BriaGraph.settings

    @Before
    fun setUp() {
        // The directory's base entry; LdapRootDN is set to it below.
        val config = InMemoryDirectoryServerConfig("dc=example,dc=com")
        // Port 0 lets the system choose a free port, which is read back through server.listenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig(
            "ldap", InetAddress.getLoopbackAddress(), 0, null))
        // The interceptor sees each search request as it arrives and only records its filter.
        config.addInMemoryOperationInterceptor(object : InMemoryOperationInterceptor() {
            override fun processSearchRequest(request: InMemoryInterceptedSearchRequest) {
                filters += request.request.filter.toString()
            }
        })
        server = InMemoryDirectoryServer(config)
        // The base entry has to exist before any entry is added under it.
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example")
        // John has a mobile and a telephoneNumber, Joanna only a telephoneNumber, and Bob neither,
        // so the phone-based lookups can tell them apart.
        person("John", "Smith", "mobile: +1 555 0100", "telephoneNumber: 555-0101")
        person("Joanna", "Brown", "telephoneNumber: 555-0200")
        person("Bob", "Jones")
        server.startListening()

        // the graph outlives a test: start from the LDAP defaults
        ESetting.entries.filter { it.name.startsWith("LdapFilter") || it == ESetting.LdapSearchBaseDN }
            .forEach { settings.set(it, it.defaultValue) }
        // The settings below point the module at the in-memory server, using the port it actually
        // listens on.
        settings.set(ESetting.FeatureLdap, true)
        settings.set(ESetting.LdapEnabled, true)
        settings.set(ESetting.LdapServer, "ldap://localhost:${server.listenPort}")
        settings.set(ESetting.LdapRootDN, "dc=example,dc=com")
        settings.set(ESetting.LdapSearchOnDemand, true)
        // The module is taken only after the settings are in place; !! fails the test if the graph
        // has none.
        module = BriaGraph.ldapModule!!
    }

    @After
    fun tearDown() = server.shutDown(true)

    /**
     * Builds an inetOrgPerson whose cn "First Last" also forms its DN; the tests expect the same
     * text back from uniqueIdentifier(). The mail address is the first name in lower case.
     */
    private fun person(first: String, last: String, vararg more: String) = server.add(
        "dn: cn=$first $last,dc=example,dc=com", "objectClass: inetOrgPerson", "cn: $first $last",
        "displayName: $first $last", "givenName: $first", "sn: $last",
        "mail: ${first.lowercase()}@example.com", *more)

    /** Runs a search and the main thread's events until the module has let go of the server. */
    private fun search(query: String) {
        var done = false
        // The adapter lets the probe override just the two events that end a search.
        val probe = object : SipLdapHandler.SipLdapHandlerAdapter() {
            override fun onStateChanged(api: SipLdapApi?, evt: Ldap.onStateChangedEvent) {
                // A disconnect marks the end of a search that reached the server.
                if (evt.ldapState == Ldap.LdapState.Disconnected) done = true
            }

            override fun onError(api: SipLdapApi?, evt: Ldap.onErrorEvent) {
                // A connection error ends a search that never reached a server, as in the
                // closed-port test.
                if (evt.errorType == Ldap.LdapErrorType.LdapConnectionError) done = true
            }
        }
        val api = SipLdapApi.get(BriaGraph.sipStackManager.sipPhone)
        // The probe is added before the query starts, so the ending event cannot come before
        // anyone listens for it.
        api.addHandler(probe)
        module.startQueryToServer(query)
        // The wait is bounded at 15 seconds; the main looper is run every 5 ms until done is set.
        val end = System.currentTimeMillis() + 15000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The probe is removed so that probes from earlier searches don't stay on the API.
        api.removeHandler(probe)
        assertTrue("no answer from the directory", done)
    }

    private fun names(items: List<LdapDirectoryItem>) = items.map { it.uniqueIdentifier() }

    @Test
    fun searchesWithTheEnabledFiltersAndStoresSortedResults() {
        // With the last-name filter off, "jo" can only match the other enabled attributes.
        settings.set(ESetting.LdapFilterLastName, false)
        val signals = module.directoryObservable.test()
        val loading = module.isSearchInProgress.test()

        search("jo")

        // "Bob Jones" matches only by last name, whose filter is off
        assertEquals(listOf("Joanna Brown", "John Smith"), names(module.directoryList()))
        // The same results are also saved in the LdapDirectoryList setting, in the same order.
        assertEquals(names(module.directoryList()),
            names(settings.getList(ESetting.LdapDirectoryList, LdapDirectoryItem::class.java)))
        // Index 1 is John, because the sorted list puts "Joanna Brown" before "John Smith".
        val john = module.directoryList()[1]
        // mobile maps to mobile, telephoneNumber to businessPhoneNumber, and mail to emailAddress.
        assertEquals(listOf("John", "Smith", "+1 555 0100", "555-0101", "john@example.com"),
            listOf(john.firstName, john.lastName, john.mobile, john.businessPhoneNumber, john.emailAddress))
        // One search gives exactly one signal on directoryObservable.
        signals.assertValueCount(1)
        // The loading flag goes to true while the search runs and back to false when it ends.
        assertEquals(listOf(true, false), loading.values().takeLast(2))
    }

    @Test
    fun buildsTheFilterFromTheBaseAndTheEnabledAttributes() {
        // Turns off every filter, then turns on only display name and first name.
        module.getLdapFilterList().forEach { settings.set(it, false) }
        settings.set(ESetting.LdapFilterDisplayName, true)
        settings.set(ESetting.LdapFilterFirstName, true)
        // The base setting holds a filter, and it is ANDed with an OR of the enabled attributes.
        settings.set(ESetting.LdapSearchBaseDN, "(objectClass=inetOrgPerson)")
        search("John Smith")
        // For "John Smith" the display name gets both "John Smith*" and the swapped "Smith* John";
        // the first name gets only "John Smith*".
        assertEquals("(&(objectClass=inetOrgPerson)(|(displayName=John Smith*)" +
            "(displayName=Smith* John)(givenName=John Smith*)))", filters.last())
        assertEquals(listOf("John Smith"), names(module.directoryList()))

        // A base that is already an AND has the OR added as one more part, not nested in a new
        // AND.
        settings.set(ESetting.LdapSearchBaseDN, "(&(objectClass=person)(sn=Smith))")
        // A query of one word gets no swapped form, and "(" is escaped as \28 so it cannot change
        // the filter.
        search("a(b")
        assertEquals("(&(objectClass=person)(sn=Smith)(|(displayName=a\\28b*)(givenName=a\\28b*)))",
            filters.last())
    }

    @Test
    fun noResultsEmptiesTheListAndTellsWhy() {
        // The first search fills the list, so the second one shows that a search with no match
        // empties it.
        search("*")
        search("999")
        assertEquals(emptyList<String>(), names(module.directoryList()))
        assertEquals(R.string.tNoResults, module.errorDataString)
    }

    @Test
    fun connectionAndSearchErrorsEndTheLoadingState() {
        // Opening and then closing a socket gives a port that nothing is listening on.
        val closedPort = ServerSocket(0).use { it.localPort }
        settings.set(ESetting.LdapServer, "ldap://localhost:$closedPort")
        val loading = module.isSearchInProgress.test()
        search("jo")
        assertEquals(R.string.tLdapConnectionError, module.errorDataString)
        assertEquals(false, loading.values().last())

        settings.set(ESetting.LdapServer, "ldap://localhost:${server.listenPort}")
        // A root DN that is not in the directory makes the search itself fail, not the connection.
        settings.set(ESetting.LdapRootDN, "dc=missing,dc=com")
        search("jo")
        assertEquals(R.string.tLdapSearchError, module.errorDataString)
        assertEquals(false, loading.values().last())
    }

    @Test
    fun filtersTheCachedResultsLocally() {
        // "*" returns all three people, and the local filtering below works on these cached
        // results.
        search("*")
        // "555-02" matches only Joanna's telephoneNumber, through the work phone filter.
        assertEquals(listOf("Joanna Brown"), names(module.filteredCachedData("555-02")))
        settings.set(ESetting.LdapFilterWorkPhone, false)
        assertEquals(emptyList<String>(), names(module.filteredCachedData("555-02")))
        // An empty query returns all cached entries, while lastSearchedQuery still holds the last
        // query that had text.
        assertEquals(3, module.filteredCachedData("").size)
        assertEquals("555-02", module.lastSearchedQuery())
    }

    @Test
    fun findsAContactByNumberAndNameOrByItsIdentifier() {
        search("*")
        // The number in the SIP URI matches John's mobile "+1 555 0100" although it has no spaces,
        // and the lower-case name still matches.
        val john = module.getContact("sip:+15550100@example.com", "john smith")!!
        assertEquals("John Smith", john.uniqueIdentifier())
        // With a null name the number alone finds the contact, while a name that doesn't fit
        // rejects the match.
        assertEquals("John Smith", module.getContact("sip:+15550100@example.com", null)!!.uniqueIdentifier())
        assertNull(module.getContact("sip:+15550100@example.com", "Someone Else"))
        // The one-argument form looks the contact up by its identifier, given here in lower case.
        assertEquals("Joanna Brown", module.getContact("joanna brown")!!.uniqueIdentifier())
        assertNull(module.getContact("nobody"))
    }

    @Test
    fun turningEveryFilterOffClearsTheResults() {
        search("jo")
        val signals = module.directoryObservable.test()
        // the results go when the last enabled filter is turned off
        module.getLdapFilterList().filter { settings.getBool(it) }.forEach { settings.set(it, false) }
        assertEquals(emptyList<String>(), names(module.directoryList()))
        // The last query is cleared together with the list, and the clearing sends exactly one
        // signal.
        assertEquals("", module.lastSearchedQuery())
        signals.assertValueCount(1)
    }
}
