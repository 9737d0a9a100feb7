package com.lanvino.common.storage

import android.content.Context
import android.provider.MediaStore
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import java.io.File

/**
 * The copies of recordings that the app publishes in the shared media store (audio collection),
 * while ESetting.CallRecordingsInMediaStore is on.
 */
object MediaStoreStorage {

    /** Removes the media-store entry named like the file; returns the number of rows removed. */
    fun deleteFile(context: Context, file: File, settings: Settings): Int {
        if (!settings.getBool(ESetting.CallRecordingsInMediaStore)) return 0
        return context.contentResolver.delete(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            MediaStore.MediaColumns.DISPLAY_NAME + " = ?",
            arrayOf(file.name)
        )
    }
}
