package com.lanvino.common.controller.provisioning.core

/** Login state against the provisioning server; LoggedIn and LoggedOut are the settled ones. */
enum class EProvisioningState { LoggedOut, LoggingIn, LoggedIn, LoggingOut }
