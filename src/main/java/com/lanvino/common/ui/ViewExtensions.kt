package com.lanvino.common.ui

import android.app.Activity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Runs [action] when the view is clicked. */
fun View.onClick(action: () -> Unit) {
    setOnClickListener { action() }
}

/** Runs [action] when the menu item is clicked; the click counts as handled. */
fun MenuItem.onClick(action: () -> Unit) {
    setOnMenuItemClickListener {
        action()
        true
    }
}

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Glide for this view. A view whose activity is already finishing or destroyed gets the
 * application's Glide, since Glide refuses requests bound to a destroyed activity.
 */
fun ImageView.getGlideSafe(): RequestManager {
    val activity = context as? Activity
    return if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
        Glide.with(context.applicationContext)
    } else {
        Glide.with(this)
    }
}
