/*
 * An XMPP chat key that keeps its Jid; a null raw value becomes an empty address.
 */
package com.lanvino.common.controller.im

import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.controller.settings.branding.EAccountType

class XmppChatParticipantKey(accountIdentifier: String, val jid: Jid) :
    ChatParticipantKey(EAccountType.Xmpp, accountIdentifier, jid.rawValue.orEmpty())
