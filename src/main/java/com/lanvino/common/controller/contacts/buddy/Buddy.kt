package com.lanvino.common.controller.contacts.buddy

/** Base of the XMPP and SIP buddies; the compose events carry lists of them. */
abstract class Buddy
