// Stand-in for com.counterpath.sdk.handler.SipLdapHandler, the VoIP SDK's LDAP event interface
// (the maker's native SDK, not served): the three events SipLdapApi delivers, and the adapter the
// app extends.
package com.counterpath.sdk.handler;

import com.counterpath.sdk.SipLdapApi;
import com.counterpath.sdk.pb.Ldap;

public interface SipLdapHandler {
    void onLdapData(SipLdapApi api, Ldap.onLdapDataEvent evt);

    void onStateChanged(SipLdapApi api, Ldap.onStateChangedEvent evt);

    void onError(SipLdapApi api, Ldap.onErrorEvent evt);

    /** Ignores every event; subclasses override the ones they need. */
    class SipLdapHandlerAdapter implements SipLdapHandler {
        @Override
        public void onLdapData(SipLdapApi api, Ldap.onLdapDataEvent evt) {
        }

        @Override
        public void onStateChanged(SipLdapApi api, Ldap.onStateChangedEvent evt) {
        }

        @Override
        public void onError(SipLdapApi api, Ldap.onErrorEvent evt) {
        }
    }
}
