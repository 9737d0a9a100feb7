// Stand-in for com.counterpath.sdk.SipPhone, the VoIP SDK's phone (the maker's native SDK, not
// served by any registry). The app only hands it on to the SDK's APIs (SipLdapApi.get), so it is
// the key those per-phone APIs are kept under.
package com.counterpath.sdk;

public class SipPhone {
}
