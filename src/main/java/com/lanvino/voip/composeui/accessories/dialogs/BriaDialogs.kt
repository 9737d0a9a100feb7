/*
 * Wraps a material AlertDialog in the app theme, using the BRIA_BRANDING pallet and the caller's
 * dark-mode flag. The type chooses the layout, and BASIC is its only value. Cancel and dismiss are
 * separate callbacks: cancelClick serves the button, while onDismissRequest serves a tap outside
 * the dialog or back.
 */
package com.lanvino.voip.composeui.accessories.dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.theme.ColorPallet
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.lanvino.voip.composeui.theme.ComposeBriaMaterialTheme

/** BASIC: title, text and content over a confirm and a cancel button. */
enum class BriaCustomDialogType { BASIC }

/** The app's dialog in its theme; confirm is enabled only while isConfirmButtonActive. */
@Composable
fun BriaDialogs(
    darkMode: Boolean,
    type: BriaCustomDialogType,
    title: String,
    text: String,
    content: @Composable () -> Unit,
    confirmButtonText: String,
    isConfirmButtonActive: Boolean,
    cancelButtonText: String,
    onDismissRequest: () -> Unit,
    cancelClick: () -> Unit,
    confirmClick: () -> Unit
) {
    // Wrapping the dialog here makes every ComposeApplicationTheme colour and style inside it
    // resolve to this pallet and mode.
    ComposeBriaMaterialTheme(colorPallet = ColorPallet.BRIA_BRANDING, isDarkTheme = darkMode) {
        when (type) {
            BriaCustomDialogType.BASIC -> AlertDialog(
                onDismissRequest = onDismissRequest,
                title = { Text(text = title, style = ComposeApplicationTheme.typography.h1) },
                text = {
                    Column {
                        // An empty text is skipped, so no blank line sits above the content.
                        if (text.isNotEmpty()) Text(text = text, style = ComposeApplicationTheme.typography.body)
                        // The caller's content is always drawn, below the text when there is text.
                        content()
                    }
                },
                confirmButton = {
                    TextButton(onClick = confirmClick, enabled = isConfirmButtonActive) { Text(text = confirmButtonText) }
                },
                dismissButton = {
                    TextButton(onClick = cancelClick) { Text(text = cancelButtonText) }
                },
                backgroundColor = ComposeApplicationTheme.colors.background,
                contentColor = ComposeApplicationTheme.colors.onBackground
            )
        }
    }
}
