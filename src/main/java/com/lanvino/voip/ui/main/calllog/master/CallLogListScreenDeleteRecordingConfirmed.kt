package com.lanvino.voip.ui.main.calllog.master

import android.os.Bundle

import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.voip.R

internal suspend fun CallLogListScreen.deleteRecordingConfirmed(bundle: Bundle?) {
    // With no bundle the id falls back to -1 and the path to empty; a bundle missing the key gives
    // id 0.
    val id = bundle?.getLong("KEY_ITEM_DB_ID") ?: "-1".toLong()
    val filePath = bundle?.getString("KEY_ITEM_POSITION") ?: ""
    // On failure show a toast, otherwise remove the recorded file as well
    presenter.onDeleteCallRecordConfirmed(id, filePath)
        .not()
        .takeIf { it }
        ?.let { _ ->
            toastLong(R.string.tFailedToDeleteRecording)
        } ?: RecordingFileManager.deleteRecordedFile(bundle?.getString("KEY_ITEM_POSITION") ?: "")
}
