package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The recordings that RecordingFileManager lists, and the delete mode: while isDeletingFileSelected
 * the rows show checkboxes and the Yes/No prompt asks to delete the checked files.
 */
class BrowseCallRecordingsViewModel : ViewModel() {

    private val _recordings = MutableStateFlow(RecordingFileManager.getRecordings())
    val recordings: StateFlow<List<String>> = _recordings

    private val _tryingToDeleteFilesList = MutableStateFlow(listOf<String>())
    val tryingToDeleteFilesList: StateFlow<List<String>> = _tryingToDeleteFilesList

    var isDeletingFileSelected by mutableStateOf(false)
        private set

    fun onItemPlayCallRecordButtonClicked(recordedFile: String) = RecordingFileManager.openRecordPlayer(recordedFile)

    fun shareRecord(recordedFile: String) = RecordingFileManager.shareRecord(recordedFile)

    /** The Delete button: enters delete mode, or leaves it as No does. */
    fun onDeleteClicked() = if (isDeletingFileSelected) cancelDelete() else isDeletingFileSelected = true

    fun toggleFileSelection(recordedFile: String, selected: Boolean) {
        _tryingToDeleteFilesList.value =
            if (selected) _tryingToDeleteFilesList.value + recordedFile else _tryingToDeleteFilesList.value - recordedFile
    }

    fun cancelDelete() {
        _tryingToDeleteFilesList.value = listOf()
        isDeletingFileSelected = false
    }

    /** Removes the checked files from the index and deletes them with their call-log references. */
    fun confirmDelete() {
        val files = _tryingToDeleteFilesList.value
        RecordingFileManager.removeListOfRecordings(files, deleteDbAndLocalCopy = true)
        _recordings.value = _recordings.value - files.toSet()
        cancelDelete()
    }
}
