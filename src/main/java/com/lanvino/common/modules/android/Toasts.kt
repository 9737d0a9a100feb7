/*
 * Two helpers that build a toast with the given text and show it at once, differing only in how
 * long it stays.
 */
package com.lanvino.common.modules.android

import android.content.Context
import android.widget.Toast

fun toastLong(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}

fun toastShort(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
