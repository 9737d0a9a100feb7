package com.lanvino.common.controller.settings

/** The settings each account keeps for itself, with the type they are stored as and their default. */
enum class EAccountSetting(val type: ESetting.Type, val defaultValue: Any) {
    AccountName(ESetting.Type.Str, ""),
    IsSMS(ESetting.Type.Bool, false);
}
