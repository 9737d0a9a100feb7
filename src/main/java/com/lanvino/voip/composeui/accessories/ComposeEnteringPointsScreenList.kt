/*
 * Gives each screen the compose UI can start on a distinct integer ID, defines string keys for the
 * starting screen and its restore bundle, and groups the IDs into lists by area. An ID that
 * appears twice would make any list check ambiguous.
 */
package com.lanvino.voip.composeui.accessories

const val DIALER = 1
const val CONTACTS = 2
const val INSTANT_MESSAGING = 3
const val CALL_LOG = 4
const val CALL_LOG_HISTORY = 5
const val SETTINGS = 6

const val CALL_LOG_RECORDING_EXPLORER = 51

const val JOIN_ROOM = 31
const val CREATE_ROOM = 32
const val ROOM_MEMBERS = 33
const val SELECT_NEW_USER_TO_IM_OR_AD_HOC_GROUP = 34
const val SELECT_USERS_TO_FORWARD_MESSAGE_TO = 35
const val SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM = 36

const val ROOM_SETTINGS = 37

const val COMPOSE_STARTING_ID = "composeStartingScreenId"
const val COMPOSE_UNKNOWN_SCREEN = "unknownScreen"

const val COMPOSE_STARTING_SCREEN = "composeStartsWithScreen"

const val COMPOSE_RESTORE_STARTING_SCREEN = "composeRestoreStartingScreen"
const val COMPOSE_RESTORE_STARTING_SCREEN_BUNDLE = "composeRestoreStartingScreenBundle"

const val ROOM_MEMBERS_ROOM_ID = "RoomIdTes"

const val SHARING_MULTIPLE_MESSAGES = "sharingOneOrMultipleMessages"
const val MAX_NUMBER_OF_BUDDIES_MESSAGE_CAN_BE_SHARED = "maximumNumberOfBuddiesThatMessageCanBeShared"

val listOfDialerScreens = listOf(DIALER)

val listOfContactsScreens = listOf(CONTACTS)

/**
 * A check against this list is true for the chat screen and the four room or user-selection
 * screens. ROOM_MEMBERS, SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM and ROOM_SETTINGS are not in it.
 */
val listOfMessagingScreens = listOf(INSTANT_MESSAGING, JOIN_ROOM, CREATE_ROOM, SELECT_NEW_USER_TO_IM_OR_AD_HOC_GROUP, SELECT_USERS_TO_FORWARD_MESSAGE_TO)

val listOfCallLogScreens = listOf(CALL_LOG)

val listOfCallHistoryScreens = listOf(CALL_LOG_HISTORY)
val listOfSettingsScreens = listOf(SETTINGS)
