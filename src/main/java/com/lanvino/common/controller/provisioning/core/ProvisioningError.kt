package com.lanvino.common.controller.provisioning.core

/** Why a login failed: the kind of failure and the text the server (or the network) gave. */
data class ProvisioningError(val error: EProvisioningError? = null, val message: String? = null)

enum class EProvisioningError { AuthenticationFailed, ServerError, NetworkError }

/** One login request to the provisioning server and, once answered, its error (none on success). */
class ProvisioningRequest(val user: String, val url: String) {
    var error = ProvisioningError()
}
