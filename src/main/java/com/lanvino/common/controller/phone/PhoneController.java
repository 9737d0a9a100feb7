package com.lanvino.common.controller.phone;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.counterpath.sdk.SipConversationApi;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.util.Log;

import java.util.List;

/**
 * Places and ends calls through the SDK's SIP phone and opens the call screen for them.
 */
public class PhoneController {
    private static final String TAG = "PhoneController";

    private final SipConversationApi mConversationApi;

    public PhoneController(SipConversationApi conversationApi) {
        mConversationApi = conversationApi;
    }

    /**
     * Places a call to number and shows the call screen. The account and origin (the screen the
     * call was placed from) go to the log.
     */
    public void call(String number, Account account, String displayName, String origin) {
        Log.i(TAG, "call: from " + origin + " on " + account);
        mConversationApi.start(number, displayName);
        Context context = BriaGraph.INSTANCE.getApplication();
        Intent intent = new Intent(context, ModuleClassFinder.instance.getCallActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The calls in progress, oldest first. */
    public List<SipConversationApi.Conversation> getCalls() {
        return mConversationApi.getConversations();
    }

    public int getCallCount() {
        return getCalls().size();
    }

    /** The call placed last, or null when there is none. */
    @Nullable
    public SipConversationApi.Conversation getCurrentCall() {
        List<SipConversationApi.Conversation> calls = getCalls();
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    public void hangupAll() {
        for (SipConversationApi.Conversation call : getCalls()) {
            mConversationApi.end(call.handle);
        }
    }
}
