package com.lanvino.common.controller.phone;

import com.counterpath.sdk.SipConversationApi;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.util.Log;

/**
 * Places calls through the SDK's SIP phone.
 */
public class PhoneController {
    private static final String TAG = "PhoneController";

    private final SipConversationApi mConversationApi;

    public PhoneController(SipConversationApi conversationApi) {
        mConversationApi = conversationApi;
    }

    /** Places a call to number; the account and origin (where it was placed from) go to the log. */
    public void call(String number, Account account, String displayName, String origin) {
        Log.i(TAG, "call: from " + origin + " on " + account.getIdentifier());
        mConversationApi.start(number, displayName);
    }
}
