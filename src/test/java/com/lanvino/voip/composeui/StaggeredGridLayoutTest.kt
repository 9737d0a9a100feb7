/*
 * Lays four fixed-size chips in a 100 dp wide StaggeredGridLayout with no spacing. It then checks
 * where the second row starts and how tall the layout is.
 */
package com.lanvino.voip.composeui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertTopPositionInRootIsEqualTo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.accessories.StaggeredGridLayout
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The chip layout wraps rows below the tallest chip of the row above and is as tall as its rows. */
@RunWith(RobolectricTestRunner::class)
class StaggeredGridLayoutTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun rowsOfChipsOfDifferentHeights() {
        // Chips are 40 dp wide, so two fit in 100 dp and the third wraps. Row one holds heights 30
        // and 10, and row two holds 20 and 10.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Box(Modifier.width(100.dp)) {
                StaggeredGridLayout(Modifier.testTag("grid"), spacing = 0.dp) {
                    Box(Modifier.size(40.dp, 30.dp))
                    Box(Modifier.size(40.dp, 10.dp))
                    Box(Modifier.size(40.dp, 20.dp).testTag("second row"))
                    Box(Modifier.size(40.dp, 10.dp))
                }
            }
        }
        // Row two starts below row one's tallest chip, at 30 dp. The layout is 30 + 20 = 50 dp
        // tall.
        compose.onNodeWithTag("second row").assertTopPositionInRootIsEqualTo(30.dp)
        compose.onNodeWithTag("grid").assertHeightIsEqualTo(50.dp)
    }
}
