/*
 * Serves four API routes on top of the shared Provisioning object: reading the authentication
 * status, signing in, signing out and shutting the application down. The handler registers itself
 * as a provisioning observer when it is built and unregisters in dispose. While registered, it
 * pushes a POST /statusChange event of type "authentication" through the event handler whenever
 * the login state is LoggedIn or LoggedOut. Sign-in and sign-out only start the change and answer
 * 200. Clients learn the final outcome from that event and from the status route.
 */
package com.lanvino.common.briaapi.handlers.authentication

import com.lanvino.common.BriaApplication
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.core.Request
import com.lanvino.common.briaapi.core.Response
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.Event
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.briaapi.handlers.authentication.dtos.AuthenticationStatusResponse
import com.lanvino.common.briaapi.handlers.authentication.dtos.LoginRequest
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.provisioning.core.IProvisioningObserver
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.provisioning.core.ProvisioningError
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import org.simpleframework.xml.core.Persister

class AuthenticationStatusHandler(
    eventHandler: EventHandler,
    val provisioning: Provisioning,
    val settings: Settings,
    val briaApplication: BriaApplication
) : HandlerBase(eventHandler), IProvisioningObserver {

    init {
        // Callbacks can arrive as soon as construction finishes. The owner must call dispose to
        // stop them.
        provisioning.attachObserver(this)
    }

    override val routes: List<Route> = mutableListOf(
        Route("/status/authentication") { req -> authenticationStatus(req) },
        Route("/signIn") { req -> signIn(req) },
        Route("/signOut") { req -> signOut(req) },
        Route("/exit") { req -> exit(req) }
    )

    override fun dispose() {
        provisioning.detachObserver(this)
    }

    /**
     * Errors raise no event here. The status route reports them instead, by reading
     * provisioning.lastRequest.
     */
    override fun onProvisioningError(error: ProvisioningError) {
    }

    override fun onProvisioningStateChanged() {
        // Any state other than these two raises no event.
        if (provisioning.loginState == EProvisioningState.LoggedIn ||
            provisioning.loginState == EProvisioningState.LoggedOut
        ) {
            eventHandler.onNewEvent(
                ApiEvent(
                    Header(Header.Method.POST, "/statusChange"),
                    ApiEvent.Body(Event(type = "authentication"))
                )
            )
        }
    }

    private fun signIn(request: Request): Response {
        // A missing body is rejected before any provisioning check is made.
        if (request.body == null) {
            return Response(Header(statusCode = Header.StatusCode.BAD_REQUEST_400), null)
        }

        if (!provisioning.isProvisionedBuild) {
            return Response(
                Header(statusCode = Header.StatusCode.BAD_REQUEST_400),
                Response.Body("is not provisioned build")
            )
        }

        if (provisioning.loginState == EProvisioningState.LoggedIn) {
            return Response(
                Header(statusCode = Header.StatusCode.BAD_REQUEST_400),
                Response.Body("you already logged-in")
            )
        }

        // Persister.read throws if the XML lacks the required user or password element, and
        // nothing in this method catches it.
        val requestBody = Persister().read(LoginRequest::class.java, request.body.xml)
        val user = requestBody.user
        val password = requestBody.password

        // The server URL always comes from settings, never from the request.
        val theUrl = settings.getStr(ESetting.ProvisioningServerUrl)
        provisioning.logIn(user, password, theUrl, true)

        return Response(Header(statusCode = Header.StatusCode.OK_200), null)
    }

    private fun exit(request: Request): Response {
        // The request content is ignored. The OK response is only built once die() has returned.
        briaApplication.die()
        return Response(Header(statusCode = Header.StatusCode.OK_200), null)
    }

    private fun signOut(request: Request): Response {
        if (!provisioning.isProvisionedBuild) {
            return Response(
                Header(statusCode = Header.StatusCode.BAD_REQUEST_400),
                Response.Body("is not provisioned build")
            )
        }

        // Only LoggedOut is refused, so logOut is still called in any state between the two ends.
        if (provisioning.loginState == EProvisioningState.LoggedOut) {
            return Response(
                Header(statusCode = Header.StatusCode.BAD_REQUEST_400),
                Response.Body("you already logged-out")
            )
        }

        provisioning.logOut()
        return Response(Header(statusCode = Header.StatusCode.OK_200), null)
    }

    private fun authenticationStatus(request: Request): Response {
        // A body is required here even though its content is never read.
        if (request.body == null) {
            return Response(Header(statusCode = Header.StatusCode.BAD_REQUEST_400), null)
        }
        val header = Header(statusCode = Header.StatusCode.OK_200)
        val response: AuthenticationStatusResponse

        if (!provisioning.isProvisionedBuild) {
            return Response(
                Header(statusCode = Header.StatusCode.BAD_REQUEST_400),
                Response.Body("is not provisioned build")
            )
        }
        // Every state other than LoggedIn is reported as not authenticated.
        if (provisioning.loginState == EProvisioningState.LoggedIn) {
            response = AuthenticationStatusResponse(authenticated = true)
        } else {
            // The error enum name is used when it exists. The value is "unknown" if there is no
            // last request or its error code is null. For example, with no lastRequest, both
            // reasons are "unknown".
            val notAuthenticatedReason =
                if (provisioning.lastRequest != null) provisioning.lastRequest!!.error.error?.name ?: "unknown" else "unknown"
            val serverProvidedReason =
                if (provisioning.lastRequest != null) provisioning.lastRequest!!.error.message.toString() else "unknown"
            response = AuthenticationStatusResponse(
                authenticated = false,
                notAuthenticatedReason = notAuthenticatedReason,
                serverProvidedReason = serverProvidedReason
            )
        }
        return Response(header, Response.Body(response))
    }

}
