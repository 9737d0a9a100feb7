/*
 * Runs logins and logouts as form POSTs on one worker thread, in the order they were asked for, so
 * a logout queued behind a login waits for that login's answer. The calling thread sets the
 * in-progress state and tells the observers at once; the worker then sets the settled state and
 * tells them again.
 */
package com.lanvino.common.controller.provisioning.core

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Logs the user in and out of the provisioning server: a form POST (action, user, password) to the
 * server URL, answered 200 when accepted. Runs off the caller's thread and tells the observers.
 */
class Provisioning(private val settings: Settings) {

    /**
     * Copy-on-write, so observers may attach or detach on one thread while another thread is
     * telling them.
     */
    private val observers = CopyOnWriteArrayList<IProvisioningObserver>()
    /**
     * Only this executor's tasks touch the user kept for logout, so that field needs no lock.
     */
    private val executor = Executors.newSingleThreadExecutor()

    @Volatile
    var loginState = EProvisioningState.LoggedOut
        private set

    @Volatile
    var lastRequest: ProvisioningRequest? = null
        private set

    private var loggedInUser: String? = null

    val isProvisionedBuild: Boolean
        get() = settings.getBool(ESetting.FeatureProvisioning)

    fun attachObserver(observer: IProvisioningObserver) {
        observers.addIfAbsent(observer)
    }

    fun detachObserver(observer: IProvisioningObserver) {
        observers.remove(observer)
    }

    fun logIn(user: String, password: String, url: String, userInitiated: Boolean) {
        Log.i(TAG, "logIn $user at $url, user initiated: $userInitiated")
        val request = ProvisioningRequest(user, url)
        lastRequest = request
        setState(EProvisioningState.LoggingIn)
        executor.execute {
            // Until this runs, lastRequest's error reads as no error, since its kind is null.
            request.error = post(url, "login", user, password)
            if (request.error.error == null) {
                loggedInUser = user
                setState(EProvisioningState.LoggedIn)
            } else {
                // The error goes to the observers before the state falls back to LoggedOut.
                observers.forEach { it.onProvisioningError(request.error) }
                setState(EProvisioningState.LoggedOut)
            }
        }
    }

    /** Tells the server and ends the session; the session ends even if the server cannot be reached. */
    fun logOut() {
        // Uses the last login's server, or else the configured one.
        val url = lastRequest?.url ?: settings.getStr(ESetting.ProvisioningServerUrl)
        setState(EProvisioningState.LoggingOut)
        executor.execute {
            // The answer is ignored; the user is empty when no login succeeded.
            post(url, "logout", loggedInUser ?: "", "")
            loggedInUser = null
            setState(EProvisioningState.LoggedOut)
        }
    }

    private fun post(url: String, action: String, user: String, password: String): ProvisioningError {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            // Only the values are encoded: a user "a b@c" is sent as user=a+b%40c.
            val form = listOf("action" to action, "user" to user, "password" to password)
                .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
            connection.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
            val code = connection.responseCode
            // Codes of 400 and up give their text on the error stream; a null stream gives a null
            // message.
            val text = (if (code < 400) connection.inputStream else connection.errorStream)
                ?.bufferedReader()?.use { it.readText() }
            connection.disconnect()
            when {
                code == HttpURLConnection.HTTP_OK -> ProvisioningError()
                // 401 or 403 means the credentials were refused; any other code but 200 is a
                // server error.
                code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN ->
                    ProvisioningError(EProvisioningError.AuthenticationFailed, text)
                else -> ProvisioningError(EProvisioningError.ServerError, text)
            }
        } catch (e: Exception) {
            // Any exception, a bad URL or a timeout among them, counts as a network error.
            Log.w(TAG, "Provisioning server not reached: $e")
            ProvisioningError(EProvisioningError.NetworkError, e.message)
        }
    }

    private fun setState(state: EProvisioningState) {
        loginState = state
        observers.forEach { it.onProvisioningStateChanged() }
    }

    companion object {
        private const val TAG = "Provisioning"
        /**
         * Applied to connecting and to reading, each on its own.
         */
        private const val TIMEOUT_MS = 15000
    }
}
