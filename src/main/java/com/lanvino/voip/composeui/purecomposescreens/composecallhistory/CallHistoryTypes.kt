package com.lanvino.voip.composeui.purecomposescreens.composecallhistory

/** The call history tabs, in tab order; typeOfCall is the tab's title. */
enum class CallHistoryTypes(val typeOfCall: String) {
    ALL("All"),
    MISSED("Missed"),
    CONFERENCE("Conference")
}
