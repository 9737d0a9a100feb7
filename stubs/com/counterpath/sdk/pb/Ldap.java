// Stand-in for com.counterpath.sdk.pb.Ldap, the VoIP SDK's LDAP message types (the maker's native
// SDK, not served): the settings, data map, scopes and events that SipLdapApi takes and delivers.
package com.counterpath.sdk.pb;

import java.util.List;

public final class Ldap {
    private Ldap() {
    }

    public enum LdapState { Disconnected, Connected }

    public enum LdapErrorType { NoError, LdapConnectionError, LdapSearchError, LdapNoResults }

    public enum LdapEncryption { None, Ldaps, Starttls }

    /** Server certificate checks, as OpenLDAP's TLS_REQCERT: never/allow accept any certificate. */
    public enum LdapCertStrategy { Demand, Hard, Allow, Never }

    public enum LdapSearchScope { Base, OneLevel, SubTree, Children }

    public static class LdapClientSettings {
        public String userName = "";
        public String password = "";
        public String serverUrl = "";
        public LdapEncryption encryption = LdapEncryption.None;
        public LdapCertStrategy certStrategy = LdapCertStrategy.Hard;
        /** Seconds. */
        public int connectionTimeout;
    }

    /**
     * The thirteen directory fields. Given to SetDataMap it holds the server's attribute name for
     * each field; in an onLdapDataEvent entry it holds one directory entry's values ("" if absent).
     */
    public static class LdapDataMap {
        public String displayName = "";
        public String firstName = "";
        public String lastName = "";
        public String softphone = "";
        public String jobTitle = "";
        public String department = "";
        public String city = "";
        public String workPhone = "";
        public String officePhone = "";
        public String homePhone = "";
        public String mobilePhone = "";
        public String email = "";
        public String jabber = "";
    }

    public static class onLdapDataEvent {
        public final List<LdapDataMap> dataEntry;

        public onLdapDataEvent(List<LdapDataMap> dataEntry) {
            this.dataEntry = dataEntry;
        }
    }

    public static class onStateChangedEvent {
        public final LdapState ldapState;

        public onStateChangedEvent(LdapState ldapState) {
            this.ldapState = ldapState;
        }
    }

    public static class onErrorEvent {
        public final LdapErrorType errorType;
        public final String errorText;

        public onErrorEvent(LdapErrorType errorType, String errorText) {
            this.errorType = errorType;
            this.errorText = errorText;
        }
    }
}
