/*
 * Shows an animated yes/no prompt asking the user to confirm deleting call recordings, visible
 * only while isDeletingFileSelected is true. It is invoked as a composable extension on
 * BoxWithConstraintsScope, so the caller must be inside a BoxWithConstraints. The question text
 * sits above a right-aligned row of two tappable labels. The "no" label passes control to
 * CancelDeleteAction and the "yes" label to ConfirmDeleteAction, and both are built around the
 * same view model. The flag is fixed when the object is built, so a changed flag needs a new
 * instance.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

open class DeleteConfirmationContent(
    private val isDeletingFileSelected: Boolean,
    private val viewModel: BrowseCallRecordingsViewModel
) {

    open
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // When the flag flips, the prompt animates in or out instead of appearing or vanishing at
        // once.
        AnimatedVisibility(
            modifier = Modifier.padding(end = 24.dp, bottom = 16.dp),
            visible = isDeletingFileSelected
        ) {
            // End alignment lines the shorter button row up with the right edge of the question
            // text.
            Column(
                modifier = Modifier.padding(top = 16.dp).wrapContentWidth().wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {

                Text(
                    text = stringResource(R.string.tAreYouSureDialog),
                    color = ComposeApplicationTheme.colors.onBackground,
                    style = ComposeApplicationTheme.typography.body
                )

                Spacer(modifier = Modifier.height(8.dp))

                Row(
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // A fresh CancelDeleteAction is built on every recomposition and used directly
                    // as the click handler.
                    Text(
                        modifier = Modifier.clickable(onClick = CancelDeleteAction(viewModel)),
                        text = stringResource(R.string.tNo),
                        color = ComposeApplicationTheme.colors.primary,
                        style = ComposeApplicationTheme.typography.h1
                    )

                    // The 24dp gap keeps the two tap targets apart so a tap lands on only one of
                    // them.
                    Spacer(modifier = Modifier.width(24.dp))

                    // Tapping "yes" hands the view model to ConfirmDeleteAction, which performs
                    // the confirmed delete step.
                    Text(
                        modifier = Modifier.clickable(onClick = ConfirmDeleteAction(viewModel)),
                        text = stringResource(R.string.tYes),
                        color = ComposeApplicationTheme.colors.primary,
                        style = ComposeApplicationTheme.typography.h1
                    )
                }
            }
        }
    }
}
