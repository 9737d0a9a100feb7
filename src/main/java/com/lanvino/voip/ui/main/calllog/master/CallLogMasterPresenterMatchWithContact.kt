/*
 * Suspends until the group's reactive contact match completes, discarding its result, then calls
 * updateUi so the screen reflects the match.
 */
package com.lanvino.voip.ui.main.calllog.master

import com.lanvino.voip.ui.main.calllog.callloglist.models.group.GroupItem

import kotlinx.coroutines.rx2.awaitSingleOrNull

internal suspend fun CallLogMasterPresenter.matchWithContact(groupItem: GroupItem) {
    groupItem.matchWithContact(buddies, accounts, genband).awaitSingleOrNull()
    updateUi()
}
