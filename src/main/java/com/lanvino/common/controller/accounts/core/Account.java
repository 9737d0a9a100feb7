package com.lanvino.common.controller.accounts.core;

import androidx.annotation.Nullable;

/**
 * One of the user's accounts (SIP or XMPP). The call screen only hands it on to
 * PhoneController.call; the accounts issue gives it its members. The identifier is the account's
 * unique id (null until the account is set up).
 */
public class Account {
    @Nullable
    private final String mIdentifier;

    public Account(@Nullable String identifier) {
        mIdentifier = identifier;
    }

    @Nullable
    public String getIdentifier() {
        return mIdentifier;
    }
}
