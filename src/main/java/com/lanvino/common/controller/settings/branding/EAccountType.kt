package com.lanvino.common.controller.settings.branding

/** The protocol of an account. */
enum class EAccountType { Sip, Xmpp }
