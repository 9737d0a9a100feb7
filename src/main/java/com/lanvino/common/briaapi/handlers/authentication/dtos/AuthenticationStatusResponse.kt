/*
 * Status payload that SimpleXML writes as a <status type="authentication"> element. The
 * authenticated flag is required, and the two reason elements are optional, so they can be left
 * out when null.
 */
package com.lanvino.common.briaapi.handlers.authentication.dtos

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "status")
data class AuthenticationStatusResponse(
    @field:Element(name = "authenticated", required = true)
    @param:Element(name = "authenticated", required = true)
    var authenticated: Boolean,
    @field:Element(name = "notAuthenticatedReason", required = false)
    @param:Element(name = "notAuthenticatedReason", required = false)
    var notAuthenticatedReason: String? = null,
    @field:Element(name = "serverProvidedReason", required = false)
    @param:Element(name = "serverProvidedReason", required = false)
    var serverProvidedReason: String? = null
) {
    /**
     * Constant attribute that tags the payload. Its value matches the type string of the
     * state-change event.
     */
    @field:Attribute(name = "type")
    private var type: String = "authentication"

}
