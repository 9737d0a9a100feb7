@file:JvmName("ComposeUtilsKt")

package com.lanvino.voip.composeui.accessories

import android.content.Context
import android.util.DisplayMetrics
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.lanvino.common.BriaApplication
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Resolved on first use, not when this file's class loads.
 */
internal val TAG: String by lazy { ComposeUtils::class.java.simpleName }

/**
 * Read once when this file's class initialises. dpToPx depends on it instead of taking a Context.
 */
val application: BriaApplication = BriaGraph.getApplication()

/**
 * Example: 14 sp at scaledDensity 3.0 is 42 px.
 */
fun spToPx(ctx: Context, sp: Float): Float {
    return sp * ctx.resources.displayMetrics.scaledDensity
}

/**
 * Example: 90 px at density 3.0 is 30 dp.
 */
fun pxToDp(context: Context, px:Float): Float{
    val displayMetrics = context.resources.displayMetrics
    val dp = px / displayMetrics.density
    return dp
}

fun dpToPx(dp: Float): Float {
    val displayMetrics: DisplayMetrics = application.resources.displayMetrics
    val dpi = dp * displayMetrics.density
    return dpi
}

@Composable
fun annotateText(text: String, annotateText: String): AnnotatedString {
        // The match ignores case and only the first occurrence is styled, keeping the casing of
        // text. Example: "Hello World" with "world" styles "World".
        return if (annotateText.isNotEmpty() &&
                text.isNotEmpty() &&
                text.contains(annotateText, ignoreCase = true)
        ) {
                val startString = text.substring(0, text.indexOf(annotateText, ignoreCase = true))
                val annotatedString = buildAnnotatedString {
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
                annotatedString
        } else {
                // Empty input or no match returns the text unstyled.
                val annotatedString = buildAnnotatedString {
                        append(text)
                }
                annotatedString
        }
}

fun getVisibleIndexes(
        lazyListState: LazyListState
): State<List<Int>> {
        // Readers are notified only when the derived list of indexes changes, not on every scroll
        // frame.
        val visibleItems = derivedStateOf {
                val layoutInfo = lazyListState.layoutInfo

                // Items that are only partly inside the viewport do not count as visible.
                val list = layoutInfo.visibleItemsInfo.toMutableList()
                if (list.isEmpty()) return@derivedStateOf emptyList<Int>()
                val lastVisibleItem = list.last()

                val viewportHeight = layoutInfo.viewportEndOffset + layoutInfo.viewportStartOffset

                // The last item counts only if its far edge fits within this bound.
                if (lastVisibleItem.offset + lastVisibleItem.size > viewportHeight) {
                        list.removeLast()
                }
                // The list may already be empty if it held one partly visible item.
                val firstToRemove = list.firstOrNull()
                if (firstToRemove != null && firstToRemove.offset < layoutInfo.viewportStartOffset) {
                        list.removeFirst()
                }

                list.map { it.index }
        }

        return visibleItems
}

// Lets a `when` statement be used as an expression, so that it has to be exhaustive.
val <T> T.exchaustive: T
        get() = this
