package com.lanvino.common.controller.accounts.core;

import androidx.annotation.Nullable;

import com.lanvino.common.controller.settings.EAccountSetting;

import java.util.EnumMap;
import java.util.Map;

/**
 * One of the user's accounts (SIP or XMPP). The call screen only hands it on to
 * PhoneController.call; the accounts issue gives it its members. The identifier is the account's
 * unique id (null until the account is set up). The account keeps its own settings
 * (EAccountSetting); a setting not set reads as its default.
 */
public class Account {
    @Nullable
    private final String mIdentifier;
    private final Map<EAccountSetting, Object> mSettings = new EnumMap<>(EAccountSetting.class);

    public Account(@Nullable String identifier) {
        mIdentifier = identifier;
    }

    @Nullable
    public String getIdentifier() {
        return mIdentifier;
    }

    public void set(EAccountSetting setting, Object value) {
        mSettings.put(setting, value);
    }

    public boolean getBool(EAccountSetting setting) {
        Object value = mSettings.get(setting);
        return value != null ? (Boolean) value : (Boolean) setting.getDefaultValue();
    }

    public String getStr(EAccountSetting setting) {
        Object value = mSettings.get(setting);
        return value != null ? (String) value : (String) setting.getDefaultValue();
    }
}
