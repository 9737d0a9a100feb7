/*
 * Lists every setting the app keeps, each with the type it is stored as and the default it reads
 * as until it is first set. Settings keys each stored value by the constant's name and uses the
 * type to decide how set writes it. It returns defaultValue while nothing is stored, so renaming a
 * constant leaves its stored value behind, and changing a default changes what unset installs
 * read.
 */
package com.lanvino.common.controller.settings

/**
 * Every application setting, with the type it is stored as and its default.
 */
enum class ESetting(val type: Type, val defaultValue: Any?) {
    // Connection and features
    BriaApiListenPort(Type.Int, 9099),
    FeatureIPC(Type.Bool, false),
    /**
     * This default is one instance, made when the enum is first loaded; Settings.getObject returns
     * that same instance whenever nothing is stored.
     */
    IPCClientInfo(Type.Object, com.lanvino.common.briaapi.client.IPCClientInfo()),
    BriaApiAllowedUserAgents(Type.List, emptyList<String>()),
    ProvisioningServerUrl(Type.Str, ""),
    FeatureProvisioning(Type.Bool, false),
    FeatureProvisioningLoginOptions(Type.Bool, false),
    ShowLogOutOnSettingsAndSystemMenu(Type.Bool, false),
    /**
     * Object settings like these are stored serialized, and a serialized enum constant reads back
     * as the same constant.
     */
    GuiVisibilityMainDrawer(Type.Object, com.lanvino.common.controller.settings.branding.EGuiVisibility.Visible),
    GuiVisibilityLogOut(Type.Object, com.lanvino.common.controller.settings.branding.EGuiVisibility.Visible),
    FeatureHideLicenseType(Type.Bool, false),
    FeatureLdap(Type.Bool, false),
    FeaturePushToTalk(Type.Bool, false),
    PushToTalkEnabled(Type.Bool, false),
    FeatureSendLogToCustomerLogServer(Type.Bool, false),
    FeatureSimplifiedClientLog(Type.Bool, false),
    VerboseLogging(Type.Bool, false),
    NotificationsMissedCallEnabled(Type.Bool, true),
    Sms(Type.Bool, false),
    RestartOnCrash(Type.Bool, true),
    FeatureBroadWorks(Type.Bool, false),
    BroadWorksFullEnabled(Type.Bool, false),
    BroadWorksAccount(Type.Str, ""),
    KotlinFlow(Type.Bool, true),
    /** The accounts, one "Type:user@domain" entry each (Type: Sip or Xmpp). */
    Accounts(Type.List, emptyList<String>()),
    SingleTouchToCall(Type.Bool, false),

    // Call recordings
    CallRecordingsInMediaStore(Type.Bool, true),

    // Colours
    ColorBrandDefault(Type.Str, "#FF1E88E5"),
    /**
     * Colours are #AARRGGBB strings; ColorSelection below is the brand default colour with alpha
     * 0x40, about a quarter opaque.
     */
    ColorBrandTint(Type.Str, "#FF1565C0"),
    ColorSelection(Type.Str, "#401E88E5"),

    // Preferences
    QuickResponses(Type.List, emptyList<String>()),
    CallReminderEnabled(Type.Bool, false),
    CallReminderDelay(Type.Int, 300),
    /**
     * Lists are read back through Settings.getList, which copies them into a new ArrayList and
     * casts each item to the class the caller asks for.
     */
    CallBlockingList(Type.List, emptyList<Any>()),
    CallBlockingMaxItems(Type.Int, 100),
    CallBlockNoNumber(Type.Bool, false),
    CallBlockAnonymous(Type.Bool, false),

    // Favourites
    Favorites(Type.List, emptyList<Any>()),
    FavoritesOwner(Type.Str, "local"),

    // LDAP
    LdapEnabled(Type.Bool, false),
    LdapServer(Type.Str, ""),
    LdapEncryption(Type.Str, "none"),
    LdapCertStrategy(Type.Str, "demand"),
    LdapUseSSL(Type.Bool, false),
    LdapUserName(Type.Str, ""),
    LdapPassword(Type.Str, ""),
    LdapRootDN(Type.Str, ""),
    LdapSearchBaseDN(Type.Str, ""),
    LdapSearchScope(Type.Int, 2),
    LdapSearchOnDemand(Type.Bool, false),
    LdapDirectoryList(Type.List, emptyList<Any>()),
    LdapFilterDisplayName(Type.Bool, true),
    LdapFilterFirstName(Type.Bool, true),
    LdapFilterLastName(Type.Bool, true),
    LdapFilterSoftphone(Type.Bool, false),
    LdapFilterJobTitle(Type.Bool, false),
    LdapFilterDepartment(Type.Bool, false),
    LdapFilterCity(Type.Bool, false),
    LdapFilterWorkPhone(Type.Bool, true),
    LdapFilterOfficePhone(Type.Bool, false),
    LdapFilterHomePhone(Type.Bool, false),
    LdapFilterMobilePhone(Type.Bool, true),
    LdapFilterEmail(Type.Bool, true),
    LdapFilterJabber(Type.Bool, false),

    // LDAP attribute names
    DisplayName(Type.Str, "displayName"),
    FirstName(Type.Str, "givenName"),
    LastName(Type.Str, "sn"),
    Softphone(Type.Str, "ipPhone"),
    JobTitle(Type.Str, "title"),
    Department(Type.Str, "department"),
    City(Type.Str, "l"),
    WorkPhone(Type.Str, "telephoneNumber"),
    OfficePhone(Type.Str, "otherTelephone"),
    HomePhone(Type.Str, "homePhone"),
    MobilePhone(Type.Str, "mobile"),
    Email(Type.Str, "mail"),
    Jabber(Type.Str, "jabberID");

    /**
     * Settings.set writes Bool, Int, Long and Str as native SharedPreferences values, and List and
     * Object as Base64-encoded serialized strings.
     */
    enum class Type { Bool, Int, Long, Str, List, Object }
}
