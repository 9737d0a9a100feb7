package com.lanvino.common.controller.accounts.core.registration

/** Whether an account is signed in to its server. */
enum class ERegistrationState { Unregistered, Registered }
