/*
 * Keeps an index of call recordings in Records.txt under the app's external storage root, one
 * "identifier_#_fileName" line each, and deletes, plays and shares the recording files themselves.
 * insert appends lines to the index, and removeListOfRecordings rewrites it without the given
 * names. With deleteDbAndLocalCopy set, removeListOfRecordings also deletes the files and clears
 * their call log names in the background. getRecordings reads the index back and keeps only names
 * whose file still exists, whatever the identifier on the line. File deletion always goes through
 * ExternalStorage first, and MediaStoreStorage is asked to delete only after that succeeds.
 */
package com.lanvino.common.controller.calllog.recordings

import android.content.Intent
import android.net.Uri
import com.lanvino.common.BriaApplication
import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.storage.ExternalStorage
import com.lanvino.common.storage.MediaStoreStorage
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull

object RecordingFileManager {

    private const val TAG = "RecordingFileManager"

    /**
     * These getters read BriaGraph on every access, so each call sees the graph's current objects
     * rather than ones captured when the object was created.
     */
    private val callLogRepo: CallLogRepository get() = BriaGraph.callLogRepo
    internal val accounts: IAccounts get() = BriaGraph.accounts
    private val settings: Settings get() = BriaGraph.settings
    private val scope: CoroutineScope get() = BriaGraph.appScope
    private val application: BriaApplication get() = BriaGraph.application

    // maps current user id with the record file name
    // true -> file name was added to the list
    fun insert(recordFileName: String): Boolean {
        // Without a primary account that has an identifier, nothing is written and the result is
        // false.
        return if(accounts.primaryAccount != null && accounts.primaryAccount!!.identifier != null) {
            val path = File(ExternalStorage.getAppExtStorageRoot(application.applicationContext), "Records.txt").path
            try {
                // appendText creates the file if it is missing. Each entry starts with a newline,
                // so the file begins with an empty line and every reader skips empty lines. For
                // example, identifier 42 and "rec1.wav" append "\n42_#_rec1.wav".
                File(path).appendText("\n${accounts.primaryAccount!!.identifier}_#_$recordFileName")
                return true
            } catch (e: Exception) {
                Log.e(TAG, "saveText: failed to save call record")
                false
            }
        } else false
    }

    fun removeListOfRecordings(list: List<String>, deleteDbAndLocalCopy: Boolean = false): Boolean {
        // Only the lines are removed here; the result of the rewrite is not used, and true is
        // returned either way.
        removeRecordedFileNameOrListOfFiles(listOfFileNames = list)
        if(deleteDbAndLocalCopy)
            // The deletions run one after another in a single coroutine, and this method returns
            // before they finish.
            scope.launch { list.forEach { deleteRecordedFileAndRemoveDbReference(it) } }
        return true
    }

    fun deleteRecordedFile(name: String) {
        Log.d(TAG, "deleteRecordedFile: $name")
        if (name.isEmpty()) return
        // Fire-and-forget on the IO dispatcher. A missing file or a failed delete leaves the
        // MediaStore untouched.
        scope.launch(Dispatchers.IO) {
            ExternalStorage.getFile(BriaGraph.application, name)?.let {
                if (it.exists()) {
                    if (ExternalStorage.deleteFile(it)) {
                        MediaStoreStorage.deleteFile(
                            BriaGraph.application,
                            it,
                            BriaGraph.settings
                        )
                    }
                }
            }
        }
    }

    suspend fun deleteRecordedFileAndWait(name: String) {
        Log.d(TAG, "deleteRecordedFile: $name")
        if(name.isEmpty())
            return
        // The caller is suspended until the deletion finishes, and any exception from the block is
        // rethrown by await.
        scope.async {
            ExternalStorage.getFile(BriaGraph.application, name)?.let {
                if(it.exists() && ExternalStorage.deleteFile(it)) {
                    MediaStoreStorage.deleteFile(BriaGraph.application, it, BriaGraph.settings)
                }
            }
        }.await()
    }

    // deletes the local file and clears the recording name from its call log entry
    internal suspend fun deleteRecordedFileAndRemoveDbReference(name: String) {
        // The entry is looked up before the file is touched, so it is found by name even if the
        // file is later removed.
        val entity: CallLogEntity? = callLogRepo.getCallRecordingWhereRecordingNameIs(name)
        val file = ExternalStorage.getFile(application, name)
        // a file that is already gone still has its name cleared from the call log
        if (file != null && file.exists()) {
            // If the file exists but cannot be deleted, the call log keeps its recording name.
            if (!ExternalStorage.deleteFile(file))
                return
            MediaStoreStorage.deleteFile(application, file, settings)
        }
        if (entity == null)
            return
        // The entry is fetched again by id; an empty result skips the update. Otherwise the name
        // is cleared to an empty string.
        callLogRepo.get(entity.id).awaitSingleOrNull()?.let {
            callLogRepo.updateRecordFileName(it.id, "").await()
        }
    }

    private fun removeRecordedFileNameOrListOfFiles(fileName: String? = null, listOfFileNames: List<String>? = null): Boolean {
        if(accounts.primaryAccount == null || accounts.primaryAccount!!.identifier == null)
            return false
        // nothing to remove: leave the index as it is instead of rewriting it empty
        if (fileName.isNullOrEmpty() && listOfFileNames.isNullOrEmpty())
            return false
        val path = File(ExternalStorage.getAppExtStorageRoot(application.applicationContext), "Records.txt").path
        val newLines: MutableList<String> = mutableListOf()
        // create a collector for text lines in the file
        try {
            // filter recorded file if the name is given
            if(!fileName.isNullOrEmpty())
                // Each filter pass reads the whole file and copies the lines that do not match.
                File(path).forEachLine {
                    // substringAfter returns the whole line when "_#_" is absent, so such a line
                    // is compared as a whole and kept unless it equals the name.
                    if (it.substringAfter("_#_") != fileName) newLines.add(it)
                }
            // filter recorded files if the list of names was given
            if(!listOfFileNames.isNullOrEmpty())
                File(path).forEachLine {
                    if (it.substringAfter("_#_") !in listOfFileNames) newLines.add(it)
                }
        } catch (e: Exception) {
            Log.e(TAG, "loadLines: error loading call records from txt file ${e.message}")
            return false
        }
        // save the records to the file on a text storage
        return if(accounts.primaryAccount == null || accounts.primaryAccount!!.identifier == null)
                false
            else
                try {
                    val newText = StringBuilder()
                    newLines.forEach {
                        // Empty lines are dropped, and each kept line gets the leading newline
                        // used by insert. For example, the lines "", "42_#_a", "42_#_b" with "a"
                        // removed become "\n42_#_b".
                        if (it.isNotEmpty()) newText.append("\n$it")
                    }
                    // writeText replaces the whole file with the filtered text.
                    File(File(ExternalStorage.getAppExtStorageRoot(application.applicationContext), "Records.txt").path).writeText(newText.toString())
                    true
                } catch (e: Exception) {
                    Log.e(TAG, "removeRecordedFileNameFromList: failed to save call recordings, message ${e.message}")
                    false
                }
    }

    fun getRecordings(): List<String> {
        if(accounts.primaryAccount == null || accounts.primaryAccount!!.identifier == null)
            // Without a primary account the index is not read at all.
            return listOf()
        val path: String = File(ExternalStorage.getAppExtStorageRoot(application.applicationContext), "Records.txt").path
        val fileNameWithUserHashList: MutableList<String> = mutableListOf()
        // create a collector for text lines in the file
        try {
            File(path).forEachLine {
                if (it.isNotEmpty()) fileNameWithUserHashList.add(it)
            }
        } catch (e: Exception) {
            Log.e(TAG, "loadLines: error loading call records from txt file ${e.message}")
            return listOf()
        }
        // separate fileNames from user IDs
        val fileNames = fileNameWithUserHashList.map {
            // Only the file name after the separator is kept; the identifier is dropped.
            it.substringAfter("_#_")
        }
        // filter files that exist
        val filteredList = fileNames.filter {
            return@filter checkDoesFileExist(it)
        }
        // remove duplicates
        return filteredList.distinct()
    }

    private fun checkDoesFileExist(fileName: String): Boolean {
        // A name resolves directly under the storage root, the same place as Records.txt.
        return File(ExternalStorage.getAppExtStorageRoot(application.applicationContext), fileName)
            .exists()
    }

    fun openRecordPlayer(fileName: String) {
        val app = application.applicationContext
        val fileUri: Uri? = ExternalStorage.getFileUri(app, fileName)
        // If no URI can be made for the name, nothing is shown.
        if (fileUri == null) return
        val viewIntent = Intent(Intent.ACTION_VIEW)
        viewIntent.setDataAndType(fileUri, "audio/*")
        // The read grant lets the chosen player open the content URI without its own storage
        // access.
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooserTitle = app.getString(R.string.tIntentChooserTitle)
        val intent = Intent.createChooser(viewIntent, chooserTitle)
        // The check is made on the chooser intent before starting it.
        if (!AndroidUtils.canHandleIntent(intent, app)) {
            Log.w(TAG, "Can't handle intent $intent")
            return
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun shareRecord(recordFileName: String) {
        val context = application.applicationContext
        val uri = ExternalStorage.getFileUri(context, recordFileName)
        if(uri == null) return
        val textToShare = context.getString(
            R.string.tCallRecordingShareText,
            recordFileName
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            type = "audio/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(
                Intent.EXTRA_SUBJECT,
                context.getString(R.string.tCallRecordingShareSubject)
            )
            putExtra(Intent.EXTRA_TEXT, textToShare)
        }
        val intentChooser = Intent.createChooser(
            intent,
            context.getString(R.string.tCallRecordingShareChooserTitle)
        )
        // The check is made on the inner ACTION_SEND intent, while the chooser that wraps it is
        // what gets started.
        if (!AndroidUtils.canHandleIntent(intent, context)) {
            Log.w(TAG, "Can't handle intent $intent")
            return
        }
        context.startActivity(intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

}
