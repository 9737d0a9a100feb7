package com.lanvino.common.uireusable

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.lanvino.common.util.Log

/**
 * Runs [action] for the clicked item; an exception it throws is logged instead of ending the app.
 * The click counts as handled.
 */
fun PopupMenu.onMenuItemClickWithCatch(action: (MenuItem) -> Unit) {
    setOnMenuItemClickListener { item ->
        try {
            action(item)
        } catch (e: Exception) {
            Log.e("PopupMenu", "menu item ${item.title} failed", e)
        }
        true
    }
}
