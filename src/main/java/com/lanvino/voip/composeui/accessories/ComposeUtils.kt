/*
 * Helpers for the Compose UI that sort the device into a size class by its physical screen
 * diagonal, supply branded text field colors, convert between sp, dp and pixels using display
 * metrics, highlight a search match inside a string, and report which lazy list rows are fully on
 * screen. The size check and unit conversions read the given context's display metrics, except
 * dpToPx, which reads the shared application's resources. The color and highlight helpers read
 * ComposeApplicationTheme, so they must run inside a composition.
 */
package com.lanvino.voip.composeui.accessories

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.lanvino.common.BriaApplication
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

object ComposeUtils {
    fun getDetectScreenSizeAndReturnDeviceType(context: Context) : DeviceType{
        Log.d(TAG, "returnAdditionalNumberOfRowsForRecyclerViewPortrait: starts")
        try {
            val displayMetrics = context.resources.displayMetrics
            // Pixels divided by dots per inch give inches. For example, 1080x1920 px at 420 xdpi
            // and ydpi gives about 2.571 by 4.571 inches, a diagonal near 5.245, which yields
            // Phone.
            val widthInches: Float = displayMetrics.widthPixels / displayMetrics.xdpi
            val heightInches: Float = displayMetrics.heightPixels / displayMetrics.ydpi
            val x = Math.pow(widthInches.toDouble(), 2.0)
            val y = Math.pow(heightInches.toDouble(), 2.0);
            val screenInches = Math.sqrt(x + y);
            // Ranges are checked in order, so exactly 7.0 falls to Phone and exactly 8.5 to the
            // middle branch. A diagonal above 100, or NaN from a zero dpi, reaches Unknown, and
            // any exception while reading metrics also returns Unknown.
            return when (screenInches) {
                in 0.0..7.0 -> {
                    return DeviceType.Phone
                }
                in 7.0..8.5 ->{
                    return DeviceType.LargeTablet
                }
                in 8.5..100.0 ->{
                    return DeviceType.LargeTablet
                }
                else -> {
                    return DeviceType.Unknown
                }
            }
        } catch (ex: Throwable) {
            return DeviceType.Unknown
        }
    }

    @Composable
    fun textFieldBrandedColors(): TextFieldColors{

        // Focused, enabled parts take theme colors, unfocused and disabled parts take gray, and
        // every error state takes red.
        return  TextFieldDefaults.textFieldColors(
            textColor = ComposeApplicationTheme.colors.onPrimary,
            disabledTextColor = Color.Gray,
            backgroundColor = ComposeApplicationTheme.colors.background,
            cursorColor = ComposeApplicationTheme.colors.primary,
            errorCursorColor = Color.Red,
            focusedIndicatorColor = ComposeApplicationTheme.colors.primary,
            unfocusedIndicatorColor = Color.Gray,
            disabledIndicatorColor = Color.Gray,
            errorIndicatorColor = Color.Red,
            leadingIconColor = ComposeApplicationTheme.colors.primary,
            disabledLeadingIconColor = Color.Gray,
            errorLeadingIconColor = Color.Red,
            trailingIconColor = ComposeApplicationTheme.colors.primary,
            disabledTrailingIconColor = Color.Gray,
            errorTrailingIconColor = Color.Red,
            focusedLabelColor = ComposeApplicationTheme.colors.primary,
            unfocusedLabelColor = Color.Gray,
            disabledLabelColor = Color.Gray,
            errorLabelColor = Color.Red,
            placeholderColor = Color.Gray,
            disabledPlaceholderColor = Color.Gray
        )
    }
}

internal val TAG: String by lazy { ComposeUtils::class.java.simpleName }

/**
 * Resolved once, when this file's top-level values are first initialized, and used by dpToPx in
 * place of a Context argument.
 */
val application: BriaApplication = BriaGraph.application

fun spToPx(ctx: Context, sp: Float): Float {
    // scaledDensity includes the user's font scale, so 14 sp at a scaledDensity of 3.0 becomes 42
    // px.
    return sp * ctx.resources.displayMetrics.scaledDensity
}

fun pxToDp(context: Context, px:Float): Float{
    val displayMetrics = context.resources.displayMetrics
    // Dividing by density undoes dp scaling: 300 px at density 2.0 is 150 dp.
    return px / displayMetrics.density
}

fun dpToPx(dp: Float): Float {
    val displayMetrics: DisplayMetrics = application.resources.displayMetrics
    return dp * displayMetrics.density
}

@Composable
fun annotateText(text: String, annotateText: String): AnnotatedString {
        return if (annotateText.isNotEmpty() &&
                text.isNotEmpty() &&
                text.contains(annotateText, ignoreCase = true)
        ) {
                // Only the first case-insensitive match is styled, and the substrings keep the
                // original text's casing. For "Alice Smith" and "smi", the match starts at 6, so
                // "Alice " stays plain, "Smi" takes the primary color and "th" stays plain.
                val startString = text.substring(0, text.indexOf(annotateText, ignoreCase = true))
                buildAnnotatedString {
                        val annotate = text.substring(
                                text.indexOf(annotateText, ignoreCase = true),
                                text.indexOf(annotateText, ignoreCase = true) + annotateText.length
                        )
                        val endString = text.substring(
                                text.indexOf(annotateText, ignoreCase = true) + annotateText.length,
                                text.length
                        )
                        append(startString)
                        withStyle(
                                style = SpanStyle(
                                        color = ComposeApplicationTheme.colors.primary
                                )
                        ) {
                                append(annotate)
                        }
                        append(endString)
                }
        } else {
                // An empty text, an empty query or no match returns the text unstyled.
                buildAnnotatedString {
                        append(text)
                }
        }
}

fun getVisibleIndexes(
        lazyListState: LazyListState
): State<List<Int>> {
        // derivedStateOf recomputes when layoutInfo changes, so readers update only when the
        // resulting index list changes.
        return derivedStateOf {
                val layoutInfo = lazyListState.layoutInfo

                // Items that are only partly inside the viewport do not count as visible.
                val list = layoutInfo.visibleItemsInfo.toMutableList()
                if (list.isEmpty()) return@derivedStateOf emptyList<Int>()
                val lastVisibleItem = list.last()

                val viewportHeight = layoutInfo.viewportEndOffset + layoutInfo.viewportStartOffset

                // With viewport offsets 0 to 1000, a last item at offset 950 with size 100 ends at
                // 1050 and is dropped.
                if (lastVisibleItem.offset + lastVisibleItem.size > viewportHeight) {
                        list.removeLast()
                }
                val firstToRemove = list.firstOrNull()
                // A first item at offset -20 starts above the viewport and is dropped. At most one
                // item is removed from each end.
                if (firstToRemove != null && firstToRemove.offset < layoutInfo.viewportStartOffset) {
                        list.removeFirst()
                }

                list.map { it.index }
        }
}

// Lets a `when` statement be used as an expression, so that it has to be exhaustive.
val <T> T.exhaustive: T
        get() = this
