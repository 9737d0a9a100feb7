/*
 * XML body of the sign-in route: a <signIn> root with required user and password elements. The
 * @param annotations let SimpleXML build it through the constructor.
 */
package com.lanvino.common.briaapi.handlers.authentication.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "signIn")
data class LoginRequest(
    @field:Element(name = "user", required = true)
    @param:Element(name = "user", required = true)
    val user: String,
    @field:Element(name = "password", required = true)
    @param:Element(name = "password", required = true)
    val password: String
)
