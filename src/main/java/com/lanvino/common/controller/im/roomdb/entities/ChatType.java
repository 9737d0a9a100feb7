package com.lanvino.common.controller.im.roomdb.entities;

/**
 * How a conversation is carried: SIP messages, XMPP chat, or a group chat (a persistent chat room's
 * group chat). The type id is what bundles and stored rooms keep.
 */
public enum ChatType {
    SIP(0), XMPP(1), PCR_GROUPCHAT(2);

    private final int mTypeId;

    ChatType(int typeId) {
        mTypeId = typeId;
    }

    public int getTypeId() {
        return mTypeId;
    }
}
