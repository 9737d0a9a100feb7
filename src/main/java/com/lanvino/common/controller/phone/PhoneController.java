package com.lanvino.common.controller.phone;

import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * PENDING: the call part comes with issue 15 (PhoneController on the SDK's SIP phone, which also
 * opens the call screen); until it lands this keeps the calls that were placed, in the form that
 * one reads them (remoteAddress, displayName), so the screens that place calls can be joined now.
 */
public class PhoneController {
    private static final String TAG = "PhoneController";

    /** One placed call. */
    public static final class Conversation {
        public final String remoteAddress;
        public final String displayName;

        Conversation(String remoteAddress, String displayName) {
            this.remoteAddress = remoteAddress;
            this.displayName = displayName;
        }
    }

    private final List<Conversation> mCalls = new ArrayList<>();

    /** Places a call to number; the account and origin (the screen it came from) go to the log. */
    public synchronized void call(String number, Object account, String displayName, String origin) {
        Log.i(TAG, "call: from " + origin + " on " + account);
        mCalls.add(new Conversation(number, displayName));
    }

    /** The calls in progress, oldest first. */
    public synchronized List<Conversation> getCalls() {
        return new ArrayList<>(mCalls);
    }
}
