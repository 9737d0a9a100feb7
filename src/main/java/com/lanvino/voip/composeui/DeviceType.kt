package com.lanvino.voip.composeui

/** The device class the compose shell lays out for; Unknown means not detected or not forced. */
enum class DeviceType { Phone, LargeTablet, Unknown }
