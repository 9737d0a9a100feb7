/*
 * Holds the quick-response texts and the call-reminder settings, reading and writing them through
 * the shared Settings store. The response list is kept under one setting; each add, remove or edit
 * first takes a fresh copy from the responses getter, changes it, then writes the whole list back.
 * Because that copy already holds resolved text, any entry that was a resource reference is stored
 * back as plain text after the first change. The call-reminder enabled flag and delay are stored
 * as they are given, and the delay can be turned into a label for display.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.content.Context
import com.lanvino.common.R
import com.lanvino.common.controller.phone.QuickResponsePreferenceItem
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.AndroidUtils

class QuickResponseHelper(val settings: Settings, val context: Context) {
    val responses: List<String>
        get() {
            // With no stored list, Settings gives the setting's default (an empty list), so the
            // `!!` does not throw. Each entry goes through
            // replaceStringResource, so stored entries may be resource references and callers see
            // the resolved text.
            val items = settings.getList(ESetting.QuickResponses, String::class.java)
            // A new list is built on every read, so callers may change it freely; the mutators
            // below rely on this and cast it to ArrayList.
            val replaced = ArrayList<String>(items!!.size)
            for (text in items) {
                replaced.add(AndroidUtils.replaceStringResource(context, text))
            }
            return replaced
        }

    fun addQuickResponseItem(item: QuickResponsePreferenceItem): Boolean {
        val responses = this.responses as ArrayList<String>
        responses.add(item.text)
        // The whole list is written back, not just the added entry; the result is true whatever
        // the store does.
        settings.set(ESetting.QuickResponses, responses)
        return true
    }

    fun removeQuickResponseItem(key: String) {
        val responses = this.responses as ArrayList<String>
        for (i in responses.indices) {
            // Only the first entry equal to the key is removed, so one of two duplicates stays;
            // with no match nothing is written.
            if (key == responses[i]) {
                responses.removeAt(i)
                settings.set(ESetting.QuickResponses, responses)
                break
            }
        }
    }

    fun modifyQuickResponseItem(key: String, item: QuickResponsePreferenceItem) {
        val responses = this.responses as ArrayList<String>
        for (i in responses.indices) {
            if (key == responses[i]) {
                // Removing and inserting at the same index keeps the entry's place; e.g. editing
                // the second of three entries leaves it second.
                responses.removeAt(i)
                responses.add(i, item.text)
                settings.set(ESetting.QuickResponses, responses)
                break
            }
        }
    }

    fun storeCallReminderEnabled(value: Boolean) {
        settings.set(ESetting.CallReminderEnabled, value)
    }

    fun getCallReminderEnabled(): Boolean {
        return settings.getBool(ESetting.CallReminderEnabled)
    }

    fun storeCallReminderDelay(value: Int) {
        settings.set(ESetting.CallReminderDelay, value)
    }

    fun getCallReminderDelay(): Int {
        return settings.getInt(ESetting.CallReminderDelay)
    }

    // Delay values are in seconds; unknown values map to an empty label.
    fun switchIntDelayToString(delay: Int): String {
        // For example, 900 gives the fifteen-minute label and 86400 the tomorrow label, while 120
        // matches no branch and returns "".
        var delayString = ""
        when (delay) {
            60 -> delayString = 
                context.getString(R.string.tCallReminderDelay1Min)
            300 -> delayString =
                context.getString(R.string.tCallReminderDelay5Min)
            900 -> delayString =
                context.getString(R.string.tCallReminderDelay15Min)
            1800 -> delayString =
                context.getString(R.string.tCallReminderDelay30Min)
            3600 -> delayString =
                context.getString(R.string.tCallReminderDelay1Hour)
            10800 -> delayString =
                context.getString(R.string.tCallReminderDelay3Hours)
            86400 -> delayString =
                context.getString(R.string.tCallReminderDelayTomorrow)
        }
        return delayString
    }
}
