package com.lanvino.voip.composeui

/** Unknown: not detected, or no developer override. */
enum class DeviceOrientation { Portrait, Landscape, Unknown }
