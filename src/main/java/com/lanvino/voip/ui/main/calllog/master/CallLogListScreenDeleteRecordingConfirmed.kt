/*
 * Finishes a confirmed recording deletion: the presenter deletes the database record, and only if
 * it reports success is the file itself removed.
 */
package com.lanvino.voip.ui.main.calllog.master

import android.os.Bundle

import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.voip.R

internal suspend fun CallLogListScreen.deleteRecordingConfirmed(bundle: Bundle?) {
    // With a null bundle, id -1 and an empty path still reach the presenter.
    val id = bundle?.getLong(CallLogListScreen.KEY_ITEM_DB_ID) ?: -1L
    val filePath = bundle?.getString(CallLogListScreen.KEY_ITEM_POSITION) ?: ""
    // On failure show a toast, otherwise remove the recorded file as well
    if (presenter.onDeleteCallRecordConfirmed(id, filePath)) {
        RecordingFileManager.deleteRecordedFile(filePath)
    } else {
        toastLong(R.string.tFailedToDeleteRecording)
    }
}
