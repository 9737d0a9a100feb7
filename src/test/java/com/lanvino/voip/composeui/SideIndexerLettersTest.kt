/*
 * Checks the side indexer of lazy lists in three ways: getListOfLetters on its own, a tap on an
 * indexer with no letters, and a tap on a letter of LazyColumnSideIndexerBox that drives a real
 * LazyColumn through a shared LazyListState. The names() helper builds name lists with chosen
 * initials, so each count and mix of initials can be set exactly. In the last test the view model
 * holds the letters and the current letter as flows the box collects, and the current letter is
 * read back from it.
 */
package com.lanvino.voip.composeui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.accessories.ComponentState
import com.lanvino.voip.composeui.accessories.LazyColumnSideIndexer
import com.lanvino.voip.composeui.accessories.LazyColumnSideIndexerBox
import com.lanvino.voip.composeui.accessories.LazyColumnSideIndexerViewModel
import com.lanvino.voip.composeui.accessories.getListOfLetters
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The side indexer shows letters only for at least 5 initials over at least 35 names; a letter takes the list to its names. */
@RunWith(RobolectricTestRunner::class)
class SideIndexerLettersTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Cycles through the initials: names("ab", 3) gives "aname0", "bname1", "aname2". So count
     * sets how many names there are, and initials sets which letters they start with.
     */
    private fun names(initials: String, count: Int) = (0 until count).map { "${initials[it % initials.length]}name$it" }

    @Test fun lettersInOrderOfFirstAppearanceUppercased() {
        // 35 names over d, a, C, b and E give five distinct initials. They are listed in order of
        // first appearance and uppercased, not sorted.
        assertEquals(listOf("D", "A", "C", "B", "E"), getListOfLetters(names("daCbE", 35)))
    }

    @Test fun tooFewNamesOrInitialsGiveNoLetters() {
        // 34 names fall one short of the minimum, and four initials fall one short of five.
        assertEquals(emptyList<String>(), getListOfLetters(names("abcde", 34)))
        assertEquals(emptyList<String>(), getListOfLetters(names("abcd", 40)))
        // Five characters but only three initials once uppercased, so initials are counted
        // regardless of case.
        assertEquals(emptyList<String>(), getListOfLetters(names("aAbBc", 40)))
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Test fun tapOnTheIndexerWithoutLettersLeavesTheListWhereItIs() {
        // The state is not attached to any list, so only the indexer could move
        // firstVisibleItemIndex, and it must stay 0.
        val listState = LazyListState()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            LazyColumnSideIndexer(dependantLazyColumnState = listState, viewModel = LazyColumnSideIndexerViewModel())
        }
        // One tap at a fixed point inside the indexer; with no letters it must not scroll.
        compose.onRoot().performTouchInput { click(Offset(20.dp.toPx(), 17.dp.toPx())) }
        compose.waitForIdle()
        assertEquals(0, listState.firstVisibleItemIndex)
    }

    @Test fun tapOnALetterOfTheIndexerBoxScrollsTheListToIt() {
        // 100 names over five initials give 20 per letter. Sorting by first character keeps each
        // letter's names together, so the d names begin at index 60.
        val names = names("abcde", 100).sortedBy { it.first() }
        // The letters go into the view model before composition, because the box reads them from
        // its flow.
        val viewModel = LazyColumnSideIndexerViewModel().apply { setListOfLetters(getListOfLetters(names).toMutableList()) }
        val listState = LazyListState()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Row {
                LazyColumn(state = listState, modifier = Modifier.weight(1f)) { items(names) { Text(it) } }
                BoxWithConstraints(modifier = Modifier.fillMaxHeight()) {
                    // The box gets the same names and list state as the LazyColumn beside it, so a
                    // letter can be matched to an item index and scrolled to.
                    LazyColumnSideIndexerBox(
                        listOfLetters = viewModel.listOfLetters.collectAsState(),
                        thumbOffsetX = remember { mutableStateOf(0f) },
                        infoBoxOffsetY = remember { mutableStateOf(0f) },
                        widthOfTrack = 45.dp,
                        infoBoxCornersRadius = 30.dp,
                        infoBoxElevation = 7.dp,
                        thumbColor = Color.Blue,
                        trackBackgroundColor = Color.Transparent,
                        marginOfMovingBoxBot = 70f,
                        marginOfMovingBoxTop = 0f,
                        scope = rememberCoroutineScope(),
                        dependantListOfItems = remember { mutableStateOf(names) },
                        dependantLazyColumnState = listState,
                        viewModel = viewModel,
                        isThumbPressedState = remember { mutableStateOf(ComponentState.Released) },
                        sizeOfTrack = remember { mutableStateOf(IntSize.Zero) },
                        thumbOffsetY = remember { mutableStateOf(0f) },
                        lettersPositioning = viewModel.lettersPositioning.collectAsState(),
                        thumbSize = 35.dp,
                        infoBoxTopMargin = 0,
                        infoBoxBottomMargin = 0,
                        infoBoxOffsetFromThumb = 160,
                        lastTrackSize = remember { mutableStateOf(0) },
                        trackTextColor = Color.Black,
                        useThumb = true,
                        thumbElevation = 5.dp,
                        thumbShowSelected = true,
                        currentLetter = viewModel.currentLetter.collectAsState(),
                        thumbTextColor = Color.White,
                    )
                }
            }
        }
        // Tapping D should scroll the list so the first d name, at index 60, is the first visible
        // item, and should make D the current letter.
        compose.onNodeWithText("D").performClick()
        compose.waitForIdle()
        assertEquals(names.indexOfFirst { it.startsWith("d") }, listState.firstVisibleItemIndex)
        assertEquals("D", viewModel.currentLetter.value)
    }
}
