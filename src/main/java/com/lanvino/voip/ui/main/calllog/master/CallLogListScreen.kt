/*
 * Shows the presenter's call log groups in a plain text list, and lets a long press on a group
 * that has a recording ask whether to delete that recording. onCreate builds an ArrayAdapter,
 * attaches the long-press listener and starts collecting presenter.viewList, which replaces the
 * adapter's contents on each emission. A long press puts the recording's database id and file name
 * into a bundle for showDialog. createDialog turns that id into a Yes/No confirmation, and Yes
 * passes the same bundle to deleteRecordingConfirmed.
 */
package com.lanvino.voip.ui.main.calllog.master

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CallLogListScreenBinding
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.GroupItem
import kotlinx.coroutines.launch

/** The call log's groups; a long press on a group with a recording offers to delete it. */
class CallLogListScreen : AbstractScreen<CallLogMasterPresenter, CallLogListScreenBinding>() {

    /**
     * The adapter is backed by a mutable list, so clear and addAll work on it. With
     * simple_list_item_1, each row shows GroupItem.toString(). It is assigned in onCreate, and any
     * use before that throws.
     */
    private lateinit var adapter: ArrayAdapter<GroupItem>

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): CallLogListScreenBinding =
        CallLogListScreenBinding.inflate(inflater)

    override fun getPresenterClass(): Class<out CallLogMasterPresenter> = CallLogMasterPresenter::class.java

    override fun getTitle(): String = activity.getString(R.string.tCallLog)

    override fun onPresenterEvent(event: PresenterEvent) {
        Log.d(TAG, "onPresenterEvent: $event")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, mutableListOf())
        binding.callLogList.adapter = adapter
        // A group without a recording returns false, so the long press is not consumed and no
        // dialog opens. Otherwise the newest recorded call of the group is offered. Note that
        // KEY_ITEM_POSITION carries its file name.
        binding.callLogList.setOnItemLongClickListener { _, _, position, _ ->
            val recording = adapter.getItem(position)?.recording ?: return@setOnItemLongClickListener false
            showDialog(DELETE_RECORDING_DIALOG, Bundle().apply {
                putLong(KEY_ITEM_DB_ID, recording.id)
                putString(KEY_ITEM_POSITION, recording.recordFileName)
            })
            true
        }
        scope.launch {
            // Each emission replaces the whole list, and rows that are not GroupItem are dropped.
            presenter.viewList.collect { rows ->
                adapter.clear()
                adapter.addAll(rows.filterIsInstance<GroupItem>())
            }
        }
    }

    override fun createDialog(id: Int, data: Bundle?): Dialog? {
        // Dialog ids other than DELETE_RECORDING_DIALOG go to the base screen.
        if (id != DELETE_RECORDING_DIALOG) return super.createDialog(id, data)
        // The bundle given to showDialog arrives here as data and is handed on unchanged when the
        // user confirms.
        return AlertDialog.Builder(activity)
            .setMessage(R.string.tAreYouSureDialog)
            .setNegativeButton(R.string.tNo, null)
            .setPositiveButton(R.string.tYes) { _, _ -> scope.launch { deleteRecordingConfirmed(data) } }
            .create()
    }

    companion object {
        private const val TAG = "CallLogListScreen"
        const val DELETE_RECORDING_DIALOG = 0x00CA0001
        const val KEY_ITEM_DB_ID = "KEY_ITEM_DB_ID"
        const val KEY_ITEM_POSITION = "KEY_ITEM_POSITION"
    }
}
