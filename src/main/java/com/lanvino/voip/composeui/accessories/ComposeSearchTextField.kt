/*
 * A search bar built from two composables whose state the caller holds. SearchExpandIconButton
 * flips a caller-owned expanded flag. SearchTextField is a full-width, single-line field that asks
 * for focus and the soft keyboard when it appears, and sends each edit back through a callback.
 * Its close button collapses the search and clears the text.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp

import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The field shows only textFieldCurrentText, so the caller must store each value passed to
 * textFieldNewText and pass it back in. Otherwise typing has no visible effect.
 */
@ExperimentalComposeUiApi
@Composable
fun SearchTextField(
    iconSize: Dp,
    textFieldCurrentText: TextFieldValue,
    textFieldNewText: (TextFieldValue) -> Unit,
    setIsSearchExpanded: (Boolean) -> Unit
) {
    //Focus on search
    val focusRequester = remember { FocusRequester() }
    val controller = LocalSoftwareKeyboardController.current
    // If no soft keyboard controller is present, the keyboard is not shown and focus is not
    // requested. The field still renders.
    if (controller != null) {
        // show() sits directly in the composable body, so it runs on every recomposition, not only
        // the first.
        controller.show()
        // The Unit key makes this effect run once each time the field enters composition.
        // Keystrokes that cause recomposition do not request focus again.
        LaunchedEffect(Unit) {
            // This runs after composition, when the focusRequester modifier below has been
            // attached to the field.
            focusRequester.requestFocus()
        }
    }
    TextField(
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
        value = textFieldCurrentText,
        onValueChange = textFieldNewText,
        leadingIcon = {
            Icon(
                Icons.Default.Search,
                "Search icon",
                Modifier.size(iconSize),
                tint = ComposeApplicationTheme.colors.primary
            )
        },
        trailingIcon = {
            IconButton(
                onClick = {
                    setIsSearchExpanded(false)
                    textFieldNewText(TextFieldValue(""))
                },
            ) {
                // Clicking close first reports false to setIsSearchExpanded, then sends an empty
                // TextFieldValue, so any filter driven by the text is reset.
                Icon(
                    painterResource(id = R.drawable.ic_close_24dp),
                    "Close Search",
                    Modifier.size(iconSize),
                    ComposeApplicationTheme.colors.onPrimary
                )
            }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done), //Hide keyboard button
        keyboardActions = KeyboardActions(onDone = { controller?.hide() }),  //Hide keyboard button
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            textColor = ComposeApplicationTheme.colors.onBackground,
            backgroundColor = ComposeApplicationTheme.colors.background,
            cursorColor = ComposeApplicationTheme.colors.primary,
            focusedIndicatorColor = ComposeApplicationTheme.colors.primary,
            unfocusedIndicatorColor = ComposeApplicationTheme.colors.primary,
            disabledIndicatorColor = Color.Gray
        )

    )
}

@Composable
fun SearchExpandIconButton(
    isSearchExpanded: Boolean,
    iconSize: Dp,
    newValue: (Boolean) -> Unit
) {
    // The click reports the negation of the current flag. For example, false is reported as true,
    // which opens the search.
    IconButton(onClick = { newValue(!isSearchExpanded) }) {
        Icon(
            painterResource(id = R.drawable.ic_baseline_search_24),
            "Search button",
            Modifier.size(iconSize),
            ComposeApplicationTheme.colors.onPrimary
        )
    }
}
