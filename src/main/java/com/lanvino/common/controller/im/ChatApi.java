package com.lanvino.common.controller.im;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl;

/** Instant messaging: which buddies can chat in groups, and the chat-room service. */
public class ChatApi {
    private final ChatRoomApiImpl chatRoomApi;

    public ChatApi(ChatRoomApiImpl chatRoomApi) {
        this.chatRoomApi = chatRoomApi;
    }

    public ChatRoomApiImpl getChatRoomApi() {
        return chatRoomApi;
    }

    /** An XMPP buddy of an account with the chat-room service can be put into a group chat. */
    public boolean isGroupChatCapable(String buddyKey) {
        XmppChatParticipantKey key = BuddyKeyUtils.INSTANCE.getXmppChatParticipantKeyFromBuddyKey(buddyKey);
        if (key == null) return false;
        for (Account account : chatRoomApi.getAccountsWithService()) {
            if (account.getIdentifier().equals(key.getAccountIdentifier())) return true;
        }
        return false;
    }

    /** Asks the server for its room list again. */
    public void updateRoomList() {
        chatRoomApi.updateRoomList();
    }
}
