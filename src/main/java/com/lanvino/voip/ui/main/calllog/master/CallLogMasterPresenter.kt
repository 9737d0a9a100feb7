package com.lanvino.voip.ui.main.calllog.master

import android.net.Uri
import android.provider.ContactsContract
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.CallLogGroups
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.ContactNameLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.await

/**
 * Keeps the call log grouped for CallLogListScreen, matches each group with a contact, and clears
 * a call's recording when the screen confirms its deletion.
 */
class CallLogMasterPresenter : AbstractPresenter() {

    private val callLogRepo: CallLogRepository get() = BriaGraph.callLogRepo
    internal val accounts: IAccounts get() = BriaGraph.accounts
    internal val groups = CallLogGroups()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val uiUpdates = MutableStateFlow(0L)
    @Volatile
    private var entries: List<CallLogEntity> = emptyList()

    /** The address book's contacts, by phone number. */
    internal val buddies = ContactNameLookup { number ->
        runCatching {
            BriaGraph.application.contentResolver.query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null
            )?.use { if (it.moveToFirst()) it.getString(0) else null }
        }.getOrNull()
    }

    /** The names the network (Genband) gave with the calls of a number, newest first. */
    internal val genband = ContactNameLookup { number ->
        entries.firstOrNull { it.number == number && it.displayName.isNotEmpty() }?.displayName
    }

    /** Copies of the list's rows, again after each UI update. */
    val viewList: Flow<List<CallLogItemBase>> = flow<Any?> {
        uiUpdates.collect(CallLogMasterViewListCollector(this, this@CallLogMasterPresenter))
    }.let { rows ->
        @Suppress("UNCHECKED_CAST")
        flow<Any?> { rows.collect(CallLogMasterViewListCopyCollector(this)) } as Flow<List<CallLogItemBase>>
    }

    init {
        scope.launch {
            callLogRepo.callLog.asFlow().collect { callLog ->
                entries = callLog
                val newGroups = groups.update(callLog)
                updateUi()
                newGroups.forEach { launch { matchWithContact(it) } }
            }
        }
    }

    fun updateUi() {
        uiUpdates.update { it + 1 }
    }

    /** Clears the call's recording and drops the file from the recordings index; false on failure. */
    suspend fun onDeleteCallRecordConfirmed(id: Long, filePath: String): Boolean =
        runCatching { callLogRepo.updateRecordFileName(id, "").await() }.isSuccess
            && RecordingFileManager.removeListOfRecordings(listOf(filePath))

    override fun onDestroy() {
        scope.cancel()
    }
}
