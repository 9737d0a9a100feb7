package com.lanvino.voip.ui.main.calllog.callloglist.models.group

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase

/** The call log as the list shows it: consecutive calls with one number make one group. */
class CallLogGroups {
    @Volatile
    var viewList: List<CallLogItemBase> = emptyList()
        private set

    /** Regroups [entries] (newest first) and returns the new groups. */
    fun update(entries: List<CallLogEntity>): List<GroupItem> {
        val groups = mutableListOf<MutableList<CallLogEntity>>()
        entries.forEach {
            if (groups.lastOrNull()?.first()?.number == it.number) groups.last().add(it)
            else groups.add(mutableListOf(it))
        }
        return groups.map { GroupItem(it) }.also { viewList = it }
    }
}
