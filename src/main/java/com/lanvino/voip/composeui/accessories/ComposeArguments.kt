/*
 * Defines string keys for screen arguments. Each value is only a lookup name, so the code that
 * stores an argument and the code that reads it must use the same constant.
 */
package com.lanvino.voip.composeui.accessories

const val COMPOSE_ROOM_MEMBERS = "roomMembers"

const val COMPOSE_ADD_MEMBERS_SCREEN_SCREEN_ID = "addMembersScreenId"
const val COMPOSE_ADD_MEMBERS_SCREEN_TITTLE = "membersTitle"
const val COMPOSE_ADD_MEMBERS_SCREEN_TITTLE_ADD_MEMBERS = "addMembersTitle"
const val COMPOSE_ADD_MEMBERS_SCREEN_CALLED_FROM = "addMembersCalledFrom"
const val COMPOSE_ADD_MEMBERS_SCREEN_TITLE_SELECT_MEMBERS = "selectMembersTitle"
