/*
 * Keeps a contact directory fetched from an LDAP server through SipLdapApi, stores the results in
 * the LdapDirectoryList setting and signals observers when they change. A search starts in
 * startQueryToServer, which connects first when disconnected. connect posts applyDataSettings and
 * Connect to the main looper, and the Connected callback re-runs the query. Results arrive in
 * onLdapData, are sorted and stored, and directoryListUpdated then signals observers and
 * disconnects again. The API object, client handle, last known state, last error and last query
 * are shared between public calls and the handler callbacks. Lookup helpers search the stored list
 * locally without contacting the server.
 */
package com.lanvino.common.controller.contacts.ldap

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator
import com.counterpath.sdk.SipLdapApi
import com.counterpath.sdk.handler.SipLdapHandler
import com.counterpath.sdk.pb.Ldap
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.subjects.PublishSubject
import java.util.EnumSet

/**
 * Takes the shared Settings store, which holds both the LDAP configuration read on each connect
 * and search and the stored directory list that callers read back.
 */
class LdapModule(
    private val settings: Settings
) {
    /**
     * Null until the stack manager observable emits; outside initLdapApi every call through it
     * uses ?., so calls made before that do nothing.
     */
    private var mApi: SipLdapApi? = null
    /**
     * Client handle returned by CreateClient and passed to every per-client call; stays 0 until
     * initLdapApi runs.
     */
    private var mLdapHandle: Int = 0
    /**
     * Updated only by onStateChanged; connect acts only from Disconnected and disconnect only from
     * Connected, so any other state makes both of them do nothing.
     */
    private var mCurrentState: Ldap.LdapState = Ldap.LdapState.Disconnected
    /**
     * Last error reported by onError or set by applyDataSettings for an empty server setting;
     * errorDataString turns it into a message.
     */
    private var mCurrentErrorType: Ldap.LdapErrorType = Ldap.LdapErrorType.NoError
    /**
     * Number of attribute terms added to the current search filter; reset at the start of each
     * query and incremented by addLdapFilterIfEnabled.
     */
    private var mTotalFilters = 0

    /**
     * As a BehaviorProcessor it replays the latest value to new subscribers, and serialization
     * lets handler callbacks and UI calls emit from different threads.
     */
    val isSearchInProgress: FlowableProcessor<Boolean> = BehaviorProcessor.create<Boolean>().toSerialized()
    /**
     * Fires a GenericSignal each time the stored list is replaced or a failed search ends; it
     * keeps no last value, so late subscribers see only later signals.
     */
    private val directoryListObservable = PublishSubject.create<GenericSignal>().toSerialized()

    /**
     * Query used when a connection comes up with automatic search on; each term then becomes
     * "(attr=*)", matching every entry that has the attribute.
     */
    val WILD_CARD = "*"
    /**
     * Last query sent or locally filtered; onStateChanged replays it when automatic search is off.
     */
    private var lastSearchedQuery = ""

    /**
     * Ordered filter toggles, one per searchable attribute; the same thirteen settings appear in
     * observedSettings.
     */
    private val listOfLdapFilters = listOf(
        ESetting.LdapFilterDisplayName,
        ESetting.LdapFilterFirstName,
        ESetting.LdapFilterLastName,
        ESetting.LdapFilterSoftphone,
        ESetting.LdapFilterJobTitle,
        ESetting.LdapFilterDepartment,
        ESetting.LdapFilterCity,
        ESetting.LdapFilterWorkPhone,
        ESetting.LdapFilterOfficePhone,
        ESetting.LdapFilterHomePhone,
        ESetting.LdapFilterMobilePhone,
        ESetting.LdapFilterEmail,
        ESetting.LdapFilterJabber
    )

    /**
     * The same toggles as an EnumSet, the form the settings observer registration takes.
     */
    private val observedSettings = EnumSet.of(
        ESetting.LdapFilterDisplayName,
        ESetting.LdapFilterFirstName,
        ESetting.LdapFilterLastName,
        ESetting.LdapFilterSoftphone,
        ESetting.LdapFilterJobTitle,
        ESetting.LdapFilterDepartment,
        ESetting.LdapFilterCity,
        ESetting.LdapFilterWorkPhone,
        ESetting.LdapFilterOfficePhone,
        ESetting.LdapFilterHomePhone,
        ESetting.LdapFilterMobilePhone,
        ESetting.LdapFilterEmail,
        ESetting.LdapFilterJabber
    )

    /**
     * Callback handler added to the API in initLdapApi and removed in destroy.
     */
    private val mSipLdapHandler: SipLdapHandler = object : SipLdapHandler.SipLdapHandlerAdapter() {

        override fun onLdapData(api: SipLdapApi?, evt: Ldap.onLdapDataEvent) {
            Log.i(TAG, "onLdapData")
            // Built fresh for each event, so each data event replaces the whole stored list rather
            // than adding to it.
            val directoryList = mutableListOf<LdapDirectoryItem>()

            evt.dataEntry.forEach { dataEntry ->
                Log.i(TAG, "============ LDAP DATA  =============== ")
                Log.i(TAG, "onStateChanged: DisplayName = " + dataEntry.displayName)
                Log.i(TAG, "onStateChanged: FirstName = " + dataEntry.firstName)
                Log.i(TAG, "onStateChanged: LastName = " + dataEntry.lastName)
                Log.i(TAG, "onStateChanged: Softphone = " + dataEntry.softphone)
                Log.i(TAG, "onStateChanged: JobTitle = " + dataEntry.jobTitle)
                Log.i(TAG, "onStateChanged: Department = " + dataEntry.department)
                Log.i(TAG, "onStateChanged: City = " + dataEntry.city)
                Log.i(TAG, "onStateChanged: WorkPhone = " + dataEntry.workPhone)
                Log.i(TAG, "onStateChanged: OfficePhone = " + dataEntry.officePhone)
                Log.i(TAG, "onStateChanged: HomePhone = " + dataEntry.homePhone)
                Log.i(TAG, "onStateChanged: MobilePhone = " + dataEntry.mobilePhone)
                Log.i(TAG, "onStateChanged: Email = " + dataEntry.email)
                Log.i(TAG, "onStateChanged: Jabber = " + dataEntry.jabber)

                // Names go through the constructor; the remaining fields are set afterwards.
                val item =
                    LdapDirectoryItem(dataEntry.displayName, dataEntry.firstName, dataEntry.lastName)
                // Mobile is copied even when empty; each field below is copied only when
                // non-empty, so an empty value leaves the item's own default in place.
                dataEntry.mobilePhone.also { item.mobile = it }
                if (dataEntry.email.isNotEmpty()) dataEntry.email.also { item.emailAddress = it }
                if (dataEntry.officePhone.isNotEmpty()) dataEntry.officePhone.also {
                    item.officePhoneNumber = it
                }
                if (dataEntry.workPhone.isNotEmpty()) dataEntry.workPhone.also {
                    item.businessPhoneNumber = it
                }
                if (dataEntry.homePhone.isNotEmpty()) dataEntry.homePhone.also {
                    item.homePhoneNumber = it
                }
                if (dataEntry.softphone.isNotEmpty()) dataEntry.softphone.also {
                    item.softphone = it
                }
                if (dataEntry.department.isNotEmpty()) dataEntry.department.also {
                    item.department = it
                }
                if (dataEntry.jabber.isNotEmpty()) dataEntry.jabber.also { item.jabber = it }
                if (dataEntry.jobTitle.isNotEmpty()) dataEntry.jobTitle.also { item.jobTitle = it }
                if (dataEntry.city.isNotEmpty()) dataEntry.city.also {
                    item.city = it
                }
                directoryList.add(item)
            }

            // Sorted by uniqueIdentifier before storing, so directoryList and both getContact
            // lookups walk entries in that order.
            directoryList.sortBy { it.uniqueIdentifier() }
            // Stored through settings rather than a field, so directoryList reads it back from
            // there.
            settings.set(ESetting.LdapDirectoryList, directoryList)

            // Clears the progress flag, signals observers and closes the connection until the next
            // query.
            directoryListUpdated()
        }

        override fun onStateChanged(api: SipLdapApi?, evt: Ldap.onStateChangedEvent) {
            Log.i(TAG, "onStateChanged state = " + evt.ldapState)
            // Stored before acting, so the startQueryToServer call below sees Connected and
            // searches instead of reconnecting.
            mCurrentState = evt.ldapState

            if (mCurrentState == Ldap.LdapState.Connected) {
                // A query deferred by startQueryToServer resumes here. With automatic search on,
                // the wildcard runs and also overwrites lastSearchedQuery; otherwise the stored
                // query is replayed, and an empty one only clears the list.
                if (isAutomaticallyStartSearch()) {
                    startQueryToServer(WILD_CARD)
                } else
                    startQueryToServer(lastSearchedQuery)
            }
        }

        override fun onError(api: SipLdapApi?, evt: Ldap.onErrorEvent) {
            // Kept so errorDataString can pick a message; error types not handled below cause no
            // further action.
            mCurrentErrorType = evt.errorType
            Log.i(TAG, "onErrorMessage= " + evt.errorText)
            Log.i(TAG, "onErrorType= $mCurrentErrorType")

            // A connection or search error leaves the previously stored list in place but still
            // signals observers. No results empties the stored list, which also signals.
            if (mCurrentErrorType == Ldap.LdapErrorType.LdapConnectionError ||
                mCurrentErrorType == Ldap.LdapErrorType.LdapSearchError) {
                disconnect()
                directoryListUpdated()
            } else if (mCurrentErrorType == Ldap.LdapErrorType.LdapNoResults) {
                clearAllCollections()
            }
        }
    }

    /**
     * Kept in a field so the module holds a reference to the observer for its own lifetime.
     */
    private val settingsObserver = object : ISettingsObserver {
        override fun onSettingsChanged(changedSettings: Set<ESetting>) {
            // Only when LDAP is fully enabled: if all thirteen filter toggles are off, no search
            // term could be built, so the remembered query and the stored list are cleared.
            if (isLdapFullEnabled()) {
                val enabledFilters = listOfLdapFilters.map { ldapItem ->
                    settings.getBool(ldapItem)
                }.filter { itemEnabled -> itemEnabled == true }
                if (enabledFilters.isEmpty()) {
                    lastSearchedQuery = ""
                    clearAllCollections()
                }
            }
        }
    }

    /**
     * Subscription to stack manager instances, disposed in destroy.
     */
    private var mStackManagerDisposable: Disposable

    init {
        // Each emitted stack manager goes to initLdapApi, which creates a new client and adds the
        // handler; errors are only logged.
        mStackManagerDisposable = SipStackManagerInstanceObservable.getObservable().subscribe(
            { sipStackManager -> initLdapApi(sipStackManager) },
            { e -> Log.fail(TAG, e) })


        // Registered only for the filter toggles in observedSettings.
        settings.attachWeakObserver(settingsObserver, observedSettings)
    }

    /**
     * Read-only view, so callers cannot push signals into the subject.
     */
    val directoryObservable: Observable<GenericSignal>
        get() = directoryListObservable.hide()

    /**
     * True unless search-on-demand is set; decides whether a fresh connection searches the
     * wildcard or the last query.
     */
    fun isAutomaticallyStartSearch(): Boolean {
        return !settings.getBool(ESetting.LdapSearchOnDemand)
    }

    /**
     * Replaces both the API and the handle, so any earlier client handle is no longer used by this
     * module.
     */
    private fun initLdapApi(sipStackManager: SipStackManager) {
        mApi = SipLdapApi.get(sipStackManager.sipPhone)
        mLdapHandle = mApi!!.CreateClient()
        mApi!!.addHandler(mSipLdapHandler)
    }

    /**
     * Disconnect is only requested here; mCurrentState changes later, when onStateChanged reports
     * it.
     */
    fun disconnect() {
        if (mCurrentState == Ldap.LdapState.Connected) {
            mApi?.Disconnect(mLdapHandle)
        }
    }

    /**
     * The delay is in milliseconds, as Handler.postDelayed takes it. The state check runs at call
     * time, while settings are read inside the post, so the connection uses values current when it
     * fires.
     */
    fun connect(delay: Long = 0) {
        if (mCurrentState == Ldap.LdapState.Disconnected) {
            Handler(Looper.getMainLooper()).postDelayed({
                applyDataSettings()
                mApi?.Connect(mLdapHandle)
            }, delay)
        }
    }

    /**
     * Disconnect runs while the handler is still attached, then new stack managers stop arriving,
     * then the handler is detached.
     */
    fun destroy() {
        disconnect()
        mStackManagerDisposable.dispose()
        mApi?.removeHandler(mSipLdapHandler)
    }

    /**
     * Stores an empty list and runs directoryListUpdated, so observers are signalled and a
     * connected client is disconnected.
     */
    fun clearAllCollections() {
        settings.set(ESetting.LdapDirectoryList, mutableListOf<LdapDirectoryItem>())
        directoryListUpdated()
    }

    /**
     * String resource id for the last error; NoError maps to the same no-results text as
     * LdapNoResults.
     */
    val errorDataString: Int
        get() = when (mCurrentErrorType) {
            Ldap.LdapErrorType.LdapConnectionError -> R.string.tLdapConnectionError
            Ldap.LdapErrorType.LdapSearchError -> R.string.tLdapSearchError
            Ldap.LdapErrorType.LdapNoResults -> R.string.tNoResults
            Ldap.LdapErrorType.NoError -> R.string.tNoResults
        }

    /**
     * Builds client settings and a data map from Settings and pushes both for the current handle.
     */
    private fun applyDataSettings() {
        val clientSettings = Ldap.LdapClientSettings()
        val ldapServer = getLdapServerSetting()

        // An empty server setting records a connection error and returns before any settings are
        // sent.
        if (TextUtils.isEmpty(ldapServer)) {
            Log.e(TAG, "Bad ldap server setting")
            mCurrentErrorType = Ldap.LdapErrorType.LdapConnectionError
            return
        }

        // Unknown or missing values fall back to None.
        val encryptionSetting = settings.getStr(ESetting.LdapEncryption)
        var encryption = when (encryptionSetting) {
            "none" -> Ldap.LdapEncryption.None
            "ldaps" -> Ldap.LdapEncryption.Ldaps
            "starttls" -> Ldap.LdapEncryption.Starttls
            else -> Ldap.LdapEncryption.None
        }

        // Unknown or missing values fall back to Hard.
        val certStrategySetting = settings.getStr(ESetting.LdapCertStrategy)
        val certStrategy = when (certStrategySetting) {
            "demand" -> Ldap.LdapCertStrategy.Demand
            "hard" -> Ldap.LdapCertStrategy.Hard
            "allow" -> Ldap.LdapCertStrategy.Allow
            "never" -> Ldap.LdapCertStrategy.Never
            else -> Ldap.LdapCertStrategy.Hard
        }

        // UseSSL only matters when encryption resolves to None; starttls is left unchanged.
        if ((encryption == Ldap.LdapEncryption.None) && settings.getBool(ESetting.LdapUseSSL)) {
            // the SSL flag switches to ldaps when no encryption is selected
            encryption = Ldap.LdapEncryption.Ldaps
        }

        var shortServerName = ldapServer
        if (ldapServer.startsWith("ldap://"))
            shortServerName = ldapServer.substring("ldap://".length)
        else if (ldapServer.startsWith("ldaps://"))
            shortServerName = ldapServer.substring("ldaps://".length)

        val server = if (encryption == Ldap.LdapEncryption.Ldaps)
            "ldaps://$shortServerName"
        else
            "ldap://$shortServerName"

        val userName = settings.getStr(ESetting.LdapUserName)
        val password = settings.getStr(ESetting.LdapPassword)

        clientSettings.userName = userName
        clientSettings.password = password
        clientSettings.serverUrl = server
        clientSettings.encryption = encryption
        clientSettings.certStrategy = certStrategy
        clientSettings.connectionTimeout = 15

        mApi?.ApplySettings(mLdapHandle, clientSettings)

        // Maps each directory field to the attribute name configured in Settings, trimmed; the
        // same settings supply the attribute names used in search filters.
        val dataMap = Ldap.LdapDataMap()
        dataMap.displayName = settings.getStr(ESetting.DisplayName).trim()
        dataMap.firstName = settings.getStr(ESetting.FirstName).trim()
        dataMap.lastName = settings.getStr(ESetting.LastName).trim()
        dataMap.mobilePhone = settings.getStr(ESetting.MobilePhone).trim()
        dataMap.officePhone = settings.getStr(ESetting.OfficePhone).trim()
        dataMap.email = settings.getStr(ESetting.Email).trim()
        dataMap.workPhone = settings.getStr(ESetting.WorkPhone).trim()
        dataMap.homePhone = settings.getStr(ESetting.HomePhone).trim()
        dataMap.softphone = settings.getStr(ESetting.Softphone).trim()
        dataMap.department = settings.getStr(ESetting.Department).trim()
        dataMap.jabber = settings.getStr(ESetting.Jabber).trim()
        dataMap.jobTitle = settings.getStr(ESetting.JobTitle).trim()
        dataMap.city = settings.getStr(ESetting.City).trim()

        mApi?.SetDataMap(mLdapHandle, dataMap)
    }

    /**
     * Finds a stored entry for a caller number. Candidates match by softphone, or by any sanitized
     * phone field equal to the number with its domain removed; then the first candidate whose name
     * matches displayName wins, in stored order.
     */
    fun getContact(number: String, displayName: String?): LdapDirectoryItem? {
        val potential = mutableListOf<LdapDirectoryItem>()
        val numberWithoutSip = SipAddressUtils.removeDomain(number)

        directoryList().forEach { item ->
            var softphoneMatches: Boolean = false

            // A softphone containing '@' is a full address and is compared with the number as
            // given; otherwise it is compared with the domain-stripped number.
            if (item.softphone.contains('@')) {
                if (item.softphone == number)
                    softphoneMatches=true
            } else
                if (item.softphone == numberWithoutSip)
                    softphoneMatches=true

            if (softphoneMatches || Validator.getSanitizedPhoneNumber(item.mobile) == numberWithoutSip ||
                Validator.getSanitizedPhoneNumber(item.homePhoneNumber) == numberWithoutSip ||
                Validator.getSanitizedPhoneNumber(item.businessPhoneNumber) == numberWithoutSip ||
                Validator.getSanitizedPhoneNumber(item.officePhoneNumber) == numberWithoutSip
            ) {
                potential.add(item)
            }
        }

        // With an empty or null displayName the first candidate is returned. Otherwise the name is
        // "first last" trimmed, or uniqueIdentifier when that is blank, compared ignoring case;
        // e.g. first "Ann" and last "" give "Ann".
        for (item in potential) {
            var name: String? = (item.firstName + " " + item.lastName).trim()
            if (TextUtils.isEmpty(name)) {
                name = item.uniqueIdentifier()
            }

            if (TextUtils.isEmpty(displayName) || displayName.equals(name, ignoreCase = true)) {
                return item
            }
        }

        // Null when nothing matches the number or no candidate's name equals displayName.
        return null
    }

    /**
     * Case-insensitive match on uniqueIdentifier; returns the first hit in stored order, or null.
     */
    fun getContact(nickname: String): LdapDirectoryItem? {
        Log.d(TAG, "getContact $nickname")

        directoryList().forEach { item ->
            if (item.uniqueIdentifier().equals(nickname, ignoreCase = true))
                return item
        }
        return null
    }

    /**
     * Reads the list stored by onLdapData or clearAllCollections; a missing value yields an empty
     * list.
     */
    fun directoryList(): List<LdapDirectoryItem> {
        return settings.getList(ESetting.LdapDirectoryList, LdapDirectoryItem::class.java)
            ?: emptyList<LdapDirectoryItem>()
    }

    fun getLdapFilterList(): List<ESetting> = listOfLdapFilters

    /**
     * Results, connection and search errors, and clearAllCollections all end here, so each of them
     * disconnects; the next query reconnects through startQueryToServer.
     */
    private fun directoryListUpdated() {
        isSearchInProgress.onNext(false)
        directoryListObservable.onNext(GenericSignal.INSTANCE)

        disconnect()
    }

    /**
     * Lets callers set the progress flag directly.
     */
    fun setDataLoading(value: Boolean) {
        isSearchInProgress.onNext(value)
    }

    /**
     * Empty input clears the list instead of searching. lastSearchedQuery is stored before the
     * connection check so the Connected callback can replay it.
     */
    fun startQueryToServer(searchString: String) {
        if (searchString.isEmpty()) {
            clearAllCollections()
            return
        }
        lastSearchedQuery = searchString

        if (mCurrentState == Ldap.LdapState.Disconnected) {
            connect() //the query is started again from the onStateChanged event
            Log.i(TAG, "Api is disconnected, trigger a reconnect")
            return
        }
        isSearchInProgress.onNext(true)
        Log.d(TAG, "setDirectorySearchString $searchString")

        // The root DN is the base passed to Search; the search base DN setting is used as an extra
        // filter term instead.
        val baseDN = settings.getStr(ESetting.LdapRootDN)
        var searchBaseDN = settings.getStr(ESetting.LdapSearchBaseDN)
        // Outer parentheses are stripped so the term can be wrapped the same way below; e.g.
        // "(objectClass=person)" becomes "objectClass=person".
        searchBaseDN = removeParenthesesIfExists(searchBaseDN)
        if (TextUtils.isEmpty(searchBaseDN)) {
            searchBaseDN = "objectClass=*"
            Log.d(TAG, "searchBaseDN is not set, defaulting to objectClass=*")
        }

        val scopeInt = settings.getInt(ESetting.LdapSearchScope)
        Log.d(TAG, "scope setting is $scopeInt")

        // The scope setting must be 0 to 3; any other value throws, including when this runs from
        // the onStateChanged callback.
        val scope = when (scopeInt) {
            0 -> Ldap.LdapSearchScope.Base
            1 -> Ldap.LdapSearchScope.OneLevel
            2 -> Ldap.LdapSearchScope.SubTree
            3 -> Ldap.LdapSearchScope.Children
            else -> throw IllegalArgumentException("LdapSearchScope invalid = $scopeInt")
        }

        val firstWord: String
        val lastWord: String
        var searchStringReverse = ""
        // Only the first space splits: "John Paul Smith" gives first "John", last "Paul Smith" and
        // reverse "Paul Smith* John", so a display name stored surname first can also match.
        val searchWhiteSpacePresent = searchString.contains(" ")
        if (searchWhiteSpacePresent) {
            firstWord = searchString.substring(0, searchString.indexOf(" "))
            lastWord = searchString.substring(searchString.indexOf(" ") + 1)
            searchStringReverse = "$lastWord* $firstWord"
        }

        // Reset before the terms below increment it.
        mTotalFilters = 0
        var searchPatternDisplayName = addLdapFilterIfEnabled(
            ESetting.LdapFilterDisplayName,
            ESetting.DisplayName,
            searchString
        )
        // With a space, display name gets a second term for the reversed words; the reverse
        // already holds '*', so no trailing wildcard is added.
        if (searchWhiteSpacePresent)
            searchPatternDisplayName += addLdapFilterIfEnabled(
                ESetting.LdapFilterDisplayName,
                ESetting.DisplayName,
                searchStringReverse
            )

        // Terms for every enabled attribute, concatenated; a disabled toggle or an empty attribute
        // name adds an empty string.
        val searchPattern =
            searchPatternDisplayName + addLdapFilterIfEnabled(
                ESetting.LdapFilterFirstName,
                ESetting.FirstName,
                searchString
            ) + addLdapFilterIfEnabled(
                ESetting.LdapFilterLastName,
                ESetting.LastName,
                searchString
            ) + addLdapFilterIfEnabled(
                ESetting.LdapFilterSoftphone,
                ESetting.Softphone,
                searchString
            ) + addLdapFilterIfEnabled(
                ESetting.LdapFilterJobTitle,
                ESetting.JobTitle,
                searchString
            ) + addLdapFilterIfEnabled(
                ESetting.LdapFilterDepartment,
                ESetting.Department,
                searchString
            ) + addLdapFilterIfEnabled(
                ESetting.LdapFilterCity,
                ESetting.City,
                searchString
            ) + addLdapFilterIfEnabled(
                ESetting.LdapFilterWorkPhone,
                ESetting.WorkPhone,
                searchString
            ) + addLdapFilterIfEnabled(
                ESetting.LdapFilterOfficePhone,
                ESetting.OfficePhone,
                searchString
            ) + addLdapFilterIfEnabled(
                ESetting.LdapFilterHomePhone,
                ESetting.HomePhone,
                searchString
            ) + addLdapFilterIfEnabled(
                ESetting.LdapFilterMobilePhone,
                ESetting.MobilePhone,
                searchString
            ) + addLdapFilterIfEnabled(
                ESetting.LdapFilterEmail,
                ESetting.Email,
                searchString
            ) + addLdapFilterIfEnabled(ESetting.LdapFilterJabber, ESetting.Jabber, searchString)

        var totalSearchPattern: String
        // Example: query "ann", display name attribute cn and first name attribute givenName
        // enabled, default base filter, gives "(&(objectClass=*)(|(cn=ann*)(givenName=ann*)))". A
        // base filter already holding '&', e.g. "&(a=b)(c=d)" after stripping, is extended in
        // place as "(&(a=b)(c=d)(|...))".
        if (!TextUtils.isEmpty(searchBaseDN)) {
            totalSearchPattern = if (searchBaseDN.contains("&"))
                "($searchBaseDN(|$searchPattern))"
            else
                "(&($searchBaseDN)(|$searchPattern))"
        } else if (mTotalFilters > 1) {
            totalSearchPattern = "($searchPattern)"
        } else {
            totalSearchPattern = searchPattern
        }

        Log.d(TAG, "searchPattern: $totalSearchPattern")

        mApi?.Search(
            mLdapHandle,
            totalSearchPattern,
            baseDN,
            scope,
            15,
            0,
            false
        )
    }

    /**
     * Returns one "(attr=value*)" term, or an empty string when the toggle is off or the attribute
     * name setting is empty; each returned term is counted in mTotalFilters.
     */
    private fun addLdapFilterIfEnabled(
        ldapFilter: ESetting,
        ldapFilterValue: ESetting,
        needle: String
    ): String {
        // The trailing wildcard makes each term a prefix match, unless the needle already holds
        // '*', as with the wildcard query "*", which gives "(attr=*)".
        var appendString = "*)"
        if (needle.contains("*"))
            appendString = ")"

        // escape filter special characters, the "*" wildcard is kept on purpose
        val escapedNeedle = needle.replace("\\", "\\5c").replace("(", "\\28")
            .replace(")", "\\29").replace("\u0000", "\\00")

        return if (settings.getBool(ldapFilter) && !TextUtils.isEmpty(
                settings.getStr(ldapFilterValue)
            )
        ) {
            mTotalFilters++
            "(" + settings.getStr(ldapFilterValue) + "=" + escapedNeedle + appendString
        } else ""
    }

    /**
     * Strips one pair of outer parentheses only when the whole string starts with '(' and ends
     * with ')' with at least one character between; "()" and "a(b)" are returned unchanged.
     */
    private fun removeParenthesesIfExists(input: String): String {
        var result = input
        if (input.matches("\\(.+\\)".toRegex())) {
            result = input.substring(1, input.length - 1)
        }
        return result
    }

    fun lastSearchedQuery() = lastSearchedQuery

    /**
     * Both the feature flag and the user setting must be on.
     */
    fun isLdapFullEnabled() =
        settings.getBool(ESetting.FeatureLdap) && settings.getBool(ESetting.LdapEnabled)

    /**
     * Filters the stored list locally without contacting the server. Empty input returns the whole
     * list and leaves lastSearchedQuery unchanged; any other input is remembered as the last
     * query.
     */
    fun filteredCachedData(searchString: String): List<LdapDirectoryItem> {
        if (searchString.isEmpty())
            return directoryList()

        lastSearchedQuery = searchString
        val filteredResults = mutableListOf<LdapDirectoryItem>()
        directoryList().forEach { item ->
            when {
                settings.getBool(ESetting.LdapFilterDisplayName) && item.uniqueIdentifier()
                    .contains(searchString, ignoreCase = true) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterFirstName) && item.firstName.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterLastName) && item.lastName.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterSoftphone) && item.softphone.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterJobTitle) && item.jobTitle.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterDepartment) && item.department.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterCity) && item.city.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterWorkPhone) && item.businessPhoneNumber.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterOfficePhone) && item.officePhoneNumber.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterHomePhone) && item.homePhoneNumber.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterMobilePhone) && item.mobile.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterEmail) && item.emailAddress.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
                settings.getBool(ESetting.LdapFilterJabber) && item.jabber.contains(
                    searchString,
                    ignoreCase = true
                ) -> {
                    filteredResults.add(item)
                }
            }
        }
        return filteredResults
    }

    private fun getLdapServerSetting(): String = settings.getStr(ESetting.LdapServer)!!

    companion object {
        private const val TAG = "LdapModule"
    }
}
