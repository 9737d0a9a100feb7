/*
 * Shared helpers for the Robolectric screen tests: start MainActivity with the launcher intent,
 * reset the preference settings, drain the main looper, answer the latest dialog and read a
 * RecyclerView's rows. The dialog helpers call idle() after pressing OK so that work posted by the
 * click has run before a test checks it.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Starts the app with the launcher's intent naming [screen], as a device would. */
fun startWithScreen(screen: String): ActivityController<MainActivity> {
    val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    // Fails with a null error if the package has no launcher activity; putExtra returns the same
    // intent, so the extra travels with it.
    val intent: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.putExtra("screen", screen)
    // setup() takes the activity through create, start and resume until it is visible.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

/** The settings these screens use, back at their defaults (the graph outlives a test). */
fun resetPreferenceSettings() {
    for (s in listOf(ESetting.QuickResponses, ESetting.CallReminderEnabled, ESetting.CallReminderDelay,
        ESetting.CallBlockingList, ESetting.CallBlockingMaxItems, ESetting.CallBlockNoNumber, ESetting.CallBlockAnonymous)) {
        BriaGraph.settings.set(s, s.defaultValue)
    }
}

/**
 * Runs the tasks now queued on the main looper so posted work finishes before a check.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Types [text] into the latest (input) dialog and presses OK. */
fun answerInputDialog(text: String) {
    val dialog = latestDialog() as AlertDialog
    findEditText(dialog.window!!.decorView)!!.setText(text)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idle()
}

fun pressYes() {
    (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idle()
}

fun findEditText(view: View): EditText? {
    if (view is EditText) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findEditText(view.getChildAt(i))?.let { return it }
    return null
}

/** The texts the list shows, after a layout pass. */
fun RecyclerView.texts(): List<String> {
    // A RecyclerView creates row views only in layout, so it is measured and laid out at a fixed
    // 1080 by 1920 first; rows below that height would not be listed.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return (0 until childCount).map { (getChildAt(it) as ViewGroup).findViewById<android.widget.TextView>(com.lanvino.voip.R.id.preference_item_text)!!.text.toString() }
}

/**
 * Lays the list out first so the index refers to a row now on screen.
 */
fun RecyclerView.row(index: Int): View { texts(); return getChildAt(index) }
