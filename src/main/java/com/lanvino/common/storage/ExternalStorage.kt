package com.lanvino.common.storage

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * The app's own folder on external storage (recordings and their Records.txt index live there),
 * falling back to internal storage when no external storage is mounted. Files are handed to other
 * apps through the app's FileProvider.
 */
object ExternalStorage {

    fun getAppExtStorageRoot(context: Context): File =
        (context.getExternalFilesDir(null) ?: context.filesDir).also { it.mkdirs() }

    /** A bare name is resolved under the root; an absolute path is taken as it is. */
    fun getFile(context: Context, name: String): File? {
        if (name.isEmpty()) return null
        val file = File(name)
        return if (file.isAbsolute) file else File(getAppExtStorageRoot(context), name)
    }

    fun deleteFile(file: File): Boolean = file.delete()

    /** A content URI for an existing file, or null. */
    fun getFileUri(context: Context, name: String): Uri? {
        val file = getFile(context, name) ?: return null
        if (!file.exists()) return null
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }
}
