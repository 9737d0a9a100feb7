// Stand-in for the call (conversation) part of the VoIP SDK (com.counterpath.sdk): the SIP phone
// device and the SIP server behind it, which can't be had here. It keeps the calls it was asked to
// place, each one connected at once, until it is ended.
package com.counterpath.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SipConversationApi {
    private static final Map<SipPhone, SipConversationApi> sApis = new WeakHashMap<>();
    /** One placed call. */
    public static final class Conversation {
        public final int handle;
        public final String remoteAddress;
        public final String displayName;

        Conversation(int handle, String remoteAddress, String displayName) {
            this.handle = handle;
            this.remoteAddress = remoteAddress;
            this.displayName = displayName;
        }
    }

    private final List<Conversation> conversations = new ArrayList<>();
    private int nextHandle = 1;

    /** The phone's call API, one per phone. */
    public static synchronized SipConversationApi get(SipPhone phone) {
        return sApis.computeIfAbsent(phone, p -> new SipConversationApi());
    }

    private SipConversationApi() {
    }

    /** Places a call to remoteAddress and returns its handle. */
    public synchronized int start(String remoteAddress, String displayName) {
        Conversation conversation = new Conversation(nextHandle++, remoteAddress, displayName);
        conversations.add(conversation);
        return conversation.handle;
    }

    public synchronized void end(int handle) {
        conversations.removeIf(conversation -> conversation.handle == handle);
    }

    /** The calls in progress, oldest first. */
    public synchronized List<Conversation> getConversations() {
        return new ArrayList<>(conversations);
    }
}
