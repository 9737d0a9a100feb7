package com.lanvino.voip.composeui.accessories

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

@Composable
fun StaggeredGridLayout(
    modifier: Modifier = Modifier,
    spacing: Dp,
    content: @Composable () -> Unit
) {
    Layout(content = content, modifier = modifier) { measurables, constraints ->
        val placedItems = mutableListOf<Pair<Placeable, IntOffset>>()

        // Track the y co-ord we have placed children up to
        var yPosition = 0
        var xPosition = 0
        // Height of the tallest child in the current row
        var rowHeight = 0
        val spacingPx = spacing.toPx().toInt()

        measurables.forEach { measurable ->
            // Measure each child
            val placeable = measurable.measure(constraints)

            // Wrap to a new row when the child doesn't fit in the current one
            if (xPosition > 0 && xPosition + placeable.width > constraints.maxWidth) {
                // Only a row that already holds a child wraps, so an over-wide child still starts
                // its own row at x 0.
                xPosition = 0
                yPosition += rowHeight + spacingPx
                rowHeight = 0
            }

            placedItems.add(placeable to IntOffset(xPosition, yPosition))
            // Spacing follows every child, so the fit check counts it. With maxWidth 100 and
            // spacing 4, children 40 and 40 wide end at 88, and a third 40-wide child wraps.
            xPosition += placeable.width + spacingPx
            rowHeight = maxOf(rowHeight, placeable.height)
        }

        // Use the full available width; height ends at the bottom of the last row
        layout(constraints.maxWidth, yPosition + rowHeight) {
            // Place children in the parent layout
            placedItems.forEach { (placeable, offset) ->
                placeable.place(offset)
            }
        }
    }
}
