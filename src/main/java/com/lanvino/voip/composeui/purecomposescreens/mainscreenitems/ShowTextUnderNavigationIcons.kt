package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

/** When the navigation shows the screen label under its icon. */
enum class ShowTextUnderNavigationIcons(val showName: String) {
    NEVER("Never"),
    WHEN_SELECTED("When selected"),
    SHOW_ALL_TIME("Always")
}
