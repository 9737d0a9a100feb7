package com.lanvino.common.controller.im.v2

/** An XMPP address ("user@domain" or "room@service"); equal when the raw values are equal. */
open class Jid(val rawValue: String?) {
    override fun equals(other: Any?) = other is Jid && other.javaClass == javaClass && other.rawValue == rawValue
    override fun hashCode() = rawValue.hashCode()
    override fun toString() = rawValue.toString()
}

/** The address of something that has none yet. */
class InvalidJid : Jid(null)
