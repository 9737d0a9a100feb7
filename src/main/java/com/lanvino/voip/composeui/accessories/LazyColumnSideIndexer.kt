/*
 * Draws a vertical letter index beside a lazy list and keeps the two in step in both directions.
 * Letters and their laid-out row coordinates come from a shared view model: Track lays the letters
 * out evenly and hands each row's coordinates to setLetterPlace, and the lettersPositioning map
 * read back is what every hit test uses. A tap or drag on the track goes through onTapGesture or
 * onDragDetected, which limit the thumb's pixel offset, pick the nearest letter row with
 * findClosestSector and findClosestNumber, and scroll the list to the first item starting with
 * that letter through scrollListToItem. In the other direction, a LaunchedEffect watches the
 * list's first visible index and, while the thumb is released, moves the thumb to that item's
 * letter and sets the current letter. The state they share is thumbOffsetY in pixels,
 * infoBoxOffsetY, the track size and the pressed state, and the handler factories near the end
 * wrap the same tap and drag logic as pointer-input blocks.
 */
package com.lanvino.voip.composeui.accessories

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The default view model needs LocalContext to be a ComponentActivity, or the cast throws; because
 * it is scoped to the activity, every indexer in that activity shares the same letters and
 * positions. The list state passed in must list its items in the same order as the view model's
 * dependantListOfItems, since indexes from one are used in the other.
 */
@ExperimentalFoundationApi
@Composable
fun LazyColumnSideIndexer(
    dependantLazyColumnState: LazyListState,
    //act as a switch indexBox should move when dependant lazy column is scrolling manually or via indexer
    moveIndexerWhenDependantListScrolls: Boolean = true,

    useThumb: Boolean = true,
    thumbShowSelected: Boolean = true,
    thumbSize: Dp = 35.dp,
    thumbColor: Color = ComposeApplicationTheme.colors.primary,
    thumbTextColor: Color = Color.White,
    thumbElevation: Dp = 5.dp,
    trackBackgroundColor: Color = Color.Transparent,
    trackTextColor: Color = ComposeApplicationTheme.colors.primary,
    infoBoxElevation: Dp = 7.dp,
    infoBoxCornersRadius: Dp = 30.dp,
    infoBoxOffsetFromThumb: Int = 160, //Offset box to the left from the thumb
    infoBoxTopMargin: Int = 0, // Top margin of the info box
    infoBoxBottomMargin: Int = 0, // Bottom margin of the info box
    viewModel: LazyColumnSideIndexerViewModel = viewModel(LocalContext.current as ComponentActivity)
) {
    // Observe the state exposed by the view model
    val listOfLetters = viewModel.listOfLetters.collectAsState()
    // Track hands each row's coordinates to setLetterPlace, and this map is read as letter to row
    // coordinates; its first and last entries bound the thumb and its y values drive the
    // nearest-letter search.
    val lettersPositioning = viewModel.lettersPositioning.collectAsState()
    // Indexed by the list's firstVisibleItemIndex and matched by first character, so it has to
    // hold the same items in the same order as the dependant LazyColumn.
    val dependantListOfItems = viewModel.dependantListOfItems.collectAsState()
    // Letter shown on the thumb; in this composable it is set only by the scroll sync below, so
    // after a tap it changes once the list has scrolled.
    val currentLetter = viewModel.currentLetter.collectAsState()
    // Scrolls launched here are cancelled when the indexer leaves composition.
    val coroutineScope: CoroutineScope = rememberCoroutineScope() // Gets passed to end function in order to be able to scroll

    // Size of the track, updated once it is laid out
    val sizeOfTrack: MutableState<IntSize> = remember { mutableStateOf(IntSize.Zero) }
    // Height Track saw last; Track compares it with sizeOfTrack and puts the thumb back at the top
    // when they differ.
    val lastTrackSize: MutableState<Int> = remember { mutableStateOf(0) }
    val widthOfTrack = if (useThumb) 45.dp else 30.dp
    // rememberSaveable keeps the pressed state over configuration changes. Pressed widens the
    // parent box, shows the InfoBox and pauses the list-to-thumb sync; only the draggable's start
    // and stop callbacks change it, so taps leave it Released.
    val isThumbPressedState = rememberSaveable { mutableStateOf(ComponentState.Released) }


    // The extra width while pressed leaves room for the info box, which sits
    // infoBoxOffsetFromThumb away from the thumb.
    val widthOfParentBoxExpanded = 200.dp
    val widthOfParentBoxCollapsed = 45.dp
    // With the 35 dp default this is 70; its value is subtracted from the track height, so when no
    // letter positions are known, taps and drags below height minus 70 are ignored.
    val marginOfMovingBoxBot = thumbSize * 2 // Used to restrict from moving the scroller below the desired size
    val marginOfMovingBoxTop = 0.dp // Used to restrict from moving the scroller above the desired size

    // Stores the offset of the thumb by drag -> used function with collect for the smooth sliding of the thumb
    val thumbOffsetX = remember { mutableStateOf(0f) }
    // Thumb's vertical offset in pixels (Thumb converts it with the density). Written by taps,
    // drags, the scroll sync and Track's reset; onDragDetected reads it back so each drag step
    // adds to the last one.
    val thumbOffsetY = remember { mutableStateOf(0f) }
    // Info box's vertical offset; onDragDetected moves it only while the drag offset lies inside
    // the info box's own margins.
    val infoBoxOffsetY = remember { mutableStateOf(0f + infoBoxTopMargin) } // used to set the initial top place of InfoBox



    // Keyed on the number of visible items, so the collection restarts when that count changes.
    // snapshotFlow emits only when firstVisibleItemIndex changes; the gate skips updates while the
    // thumb is pressed, so the sync does not pull the thumb away from the finger, and skips
    // indexes outside the item list.
    LaunchedEffect(key1 = dependantLazyColumnState.layoutInfo.visibleItemsInfo.size) {
        snapshotFlow { dependantLazyColumnState.firstVisibleItemIndex }
            .collect { firstVisibleItemIndex ->
                if (moveIndexerWhenDependantListScrolls
                    && isThumbPressedState.value == ComponentState.Released
                    && firstVisibleItemIndex in dependantListOfItems.value.indices
                ) {
                    // Called on each accepted index change; it snaps the thumb to the first
                    // visible item's letter row and reports that letter's index through the two
                    // callbacks.
                    calculateCurrentSectorAndThumbOffsetY(
                        dependantListOfItems = dependantListOfItems.value,
                        sizeOfTheThumb = thumbSize.value,
                        firstVisibleItemIndex = firstVisibleItemIndex,
                        listOfLetters = listOfLetters.value,
                        lettersPositioning = lettersPositioning.value,
                        currentSector = { sector ->
                            if (sector in listOfLetters.value.indices) {
                                // indexOf gives -1 when the item's initial has no letter on the
                                // track; the range check drops that, so the current letter keeps
                                // its last value.
                                viewModel.setCurrentLetter(listOfLetters.value[sector])
                            }
                        },
                        thumbOffsetY = { offsetY ->
                            thumbOffsetY.value = offsetY
                        }
                    )
                }
            }
    }

    // RTL makes Alignment.Start the right side and mirrors horizontal offsets, so the content is
    // laid out from the right edge and a positive infoBoxOffsetFromThumb places the info box to
    // the left of the thumb.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Its size, reported by onGloballyPositioned, becomes sizeOfTrack; remembering the lambda
        // keeps the modifier's callback the same object across recompositions.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxHeight()
                .width(
                    when (isThumbPressedState.value) {
                        ComponentState.Pressed -> widthOfParentBoxExpanded    // Used to make room during interacting
                        // with the thumb so it won't get cut on the edges of the screen
                        ComponentState.Released -> widthOfParentBoxCollapsed  // Used to make the space back to small when not interacting
                    }
                )
                .padding(bottom = 0.dp)
                .background(color = Color.Transparent)
                .onGloballyPositioned(remember(sizeOfTrack) {
                    { coordinates: LayoutCoordinates -> sizeOfTrack.value = coordinates.size }
                })

        ) {
            Column(
                modifier = Modifier
                    .offset(x = thumbOffsetX.value.dp, y = infoBoxOffsetY.value.dp),
                horizontalAlignment = Alignment.Start
            )
            {
                // Both gestures sit on this box, which wraps the track, thumb and info box, so
                // touches on any of them count; tap positions are in this box's local coordinates.
                Box(
                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentWidth()
                        .background(color = trackBackgroundColor)
                        .pointerInput(Unit) {
                            // pointerInput(Unit) starts this block once and never restarts it;
                            // values read through State (.value) are current at each tap, while
                            // thumbSize and the margins are those captured at the first
                            // composition.
                            detectTapGestures(onTap = { tapOffset ->
                                onTapGesture(
                                    newValueForTap = tapOffset.y,
                                    firstLetterPosition = lettersPositioning.value.getPositioningOfFirstAndLastSideIndex().first,
                                    lastLetterPosition = lettersPositioning.value.getPositioningOfFirstAndLastSideIndex().second,
                                    thumbSize = thumbSize,
                                    sizeOfTrack = sizeOfTrack.value,
                                    marginOfMovingBoxBot = marginOfMovingBoxBot,
                                    marginOfMovingBoxTop = marginOfMovingBoxTop,
                                    listOfLetters = listOfLetters.value,
                                    thumbOffsetY = { newValue ->
                                        thumbOffsetY.value = newValue
                                    },
                                    currentlySelectedIndex = { sector ->
                                        coroutineScope.scrollListToItem(
                                            indexOfLetter = sector,
                                            listOfLetters.value,
                                            dependantListOfItems.value,
                                            listState = dependantLazyColumnState
                                        )
                                    },
                                    lettersPositioning = lettersPositioning.value
                                )
                            })
                        }
                        .draggable(
                            state = rememberDraggableState { dragAmount: Float ->
                                onDragDetected(
                                    lettersPositioning.value.getPositioningOfFirstAndLastSideIndex().first,
                                    lettersPositioning.value.getPositioningOfFirstAndLastSideIndex().second,
                                    thumbSize,
                                    dragAmount,
                                    thumbOffsetY.value,
                                    sizeOfTrack.value.height,
                                    marginOfMovingBoxTop,
                                    marginOfMovingBoxBot,
                                    infoBoxTopMargin,
                                    infoBoxBottomMargin,
                                    lettersPositioning.value,
                                    listOfLetters.value,
                                    {
                                        // Storing each step's result lets the next step start from
                                        // it; steps that onDragDetected rejects leave the value as
                                        // it was.
                                        thumbOffsetY.value = it

                                    },
                                    { sector ->
                                        coroutineScope.scrollListToItem(
                                            indexOfLetter = sector,
                                            listOfLetters.value,
                                            dependantListOfItems.value,
                                            listState = dependantLazyColumnState
                                        )

                                    },
                                    infoBoxOffsetFromThumb,
                                    infoBoxOffsetY = { offsetY ->
                                        infoBoxOffsetY.value = offsetY
                                    }
                                )
                            },
                            orientation = Orientation.Vertical,
                            onDragStarted = {
                                isThumbPressedState.value = ComponentState.Pressed
                            },
                            onDragStopped = {
                                isThumbPressedState.value = ComponentState.Released
                            }
                        )
                ) {


                    // Lays out the letters and reports their rows; drawn first in the Box, so the
                    // thumb and info box paint over it.
                    Track(
                        listOfLetters = listOfLetters,
                        thumbSize = thumbSize,
                        thumbOffsetY = thumbOffsetY,
                        infoBoxTopMargin = infoBoxTopMargin,
                        lastTrackSize = lastTrackSize,
                        sizeOfTrack = sizeOfTrack,
                        trackTextColor = trackTextColor,
                        widthOfTrack = widthOfTrack,
                        viewModel = viewModel


                    )

                    // Without a thumb neither thumb nor info box is drawn, but the gestures above
                    // still move thumbOffsetY and scroll the list.
                    if (useThumb) {
                        Thumb(
                            colorOfThumb = thumbColor,
                            thumbSize = thumbSize,
                            thumbOffsetY = thumbOffsetY,
                            infoBoxTopMargin = infoBoxTopMargin,
                            infoBoxBottomMargin = infoBoxBottomMargin,
                            infoBoxOffsetFromThumb = infoBoxOffsetFromThumb,
                            thumbElevation = thumbElevation,
                            thumbShowSelected = thumbShowSelected,
                            trackTextColor = thumbTextColor,
                            currentLetter = currentLetter,

                            )


                        // Shown only while the thumb is pressed; placed from infoBoxOffsetY and
                        // infoBoxOffsetFromThumb, both taken as pixels.
                        InfoBox(
                            isThumbPressed = isThumbPressedState,
                            infoBoxOffsetY,
                            infoBoxOffsetFromThumb = infoBoxOffsetFromThumb,
                            infoBoxCornersRadius = infoBoxCornersRadius,
                            infoBoxElevation = infoBoxElevation
                        )
                    }
                }
            }
        }
    }
}

/**
 * Launches one coroutine per call, so a drag can start many; scrollToItem jumps without animation.
 * A sector of -1, or a letter with no matching item, leaves the list where it is.
 */
internal fun CoroutineScope.scrollListToItem(
    indexOfLetter: Int,
    listOfLetters: List<String>,
    listOfUsers: List<String>,
    listState: LazyListState
) {
    launch {
        val indexOfFirstUserWithLetter = findFirstUserWithLetter(indexOfLetter, listOfLetters, listOfUsers)
        if (indexOfFirstUserWithLetter >= 0) {
            listState.scrollToItem(indexOfFirstUserWithLetter)
        }
    }
}

/**
 * Case-insensitive match on the first character; -1 when no user starts with the letter or the
 * letter index is out of range. Every user string must be non-empty.
 */
private fun findFirstUserWithLetter(indexOfLetter: Int, listOfLetters: List<String>, listOfUsers: List<String>): Int {
    if (indexOfLetter !in listOfLetters.indices) return -1
    // indexOfFirst gives the earliest match, which is the top of that letter's block when the list
    // is sorted.
    return listOfUsers.indexOfFirst { it[0].toString().equals(listOfLetters[indexOfLetter], true) }
}

/**
 * Maps a y position to the nearest letter row and returns that letter's index in listOfLetters, or
 * -1 if the key is not in that list or no letter row is laid out.
 */
private fun findClosestSector(
    currentPositionOnScreen: Int,
    lettersPositioning: Map<String, LayoutCoordinates>,
    listOfLetters: List<String>,
    currentLetterPosition: (Float) -> Unit
): Int {
    // Returning early also protects findClosestNumber, which reads list[0] and would throw on an
    // empty list.
    if (lettersPositioning.isEmpty()) return -1

    // Takes each row's y as an Int, finds the nearest one, then keeps the entries whose y equals
    // it. findClosestNumber's binary search assumes these y values come in ascending order, which
    // holds when the map iterates letters top to bottom; rows at the same y resolve to the first
    // in iteration order.
    val closestNumberPair =
        findClosestNumber(lettersPositioning.values.map { it.positionInParent().y.toInt() }, currentPositionOnScreen).let { closestNumber ->
            lettersPositioning.toMutableMap().filter { it.value.positionInParent().y.toInt() == closestNumber }
        }

    // Hands the chosen row's exact float y to the caller, which uses it to snap the thumb; drag
    // callers pass a no-op so the thumb keeps following the finger.
    currentLetterPosition.invoke(closestNumberPair.values.first().positionInParent().y)
    return listOfLetters.indexOf(closestNumberPair.keys.first())
}

/**
 * Binary search over an ascending list that returns the value nearest target, not its index. For
 * [10, 40, 70] and 50: mid is 1 (40), 50 > 40 and 50 < 70, so getClosest(40, 70, 50) returns 40.
 */
private fun findClosestNumber(list: List<Int>, target: Int): Int {
    var startIndex = 0
    var endIndex = list.size

    // Targets at or beyond either end give that end's value; the list must not be empty.
    if (target <= list[0]) return list[0]
    if (target >= list[endIndex - 1]) return list[endIndex - 1]

    var i = startIndex
    var mid = 0

    while (i < endIndex) {
        mid = (i + endIndex) / 2
        if (list[mid] == target) {
            return list[mid]
        }
        if (target < list[mid]) {
            // Target lies between list[mid - 1] and list[mid], so the answer is one of those two.
            if (mid > 0 && target > list[mid - 1]) {
                return getClosest(list[mid - 1], list[mid], target)
            }
            endIndex = mid
        } else {
            // Target lies between list[mid] and list[mid + 1], so the answer is one of those two.
            if (mid < list.size - 1 && target < list[mid + 1]) {
                return getClosest(list[mid], list[mid + 1], target)
            }
            i = mid + 1
        }
    }
    // Fallback when the loop ends without returning: the last probed value.
    return list[mid]
}

/**
 * Equal distances go to val2, the larger value when val1 < val2: for 40, 70 and 55 both gaps are
 * 15, so 70 wins.
 */
private fun getClosest(val1: Int, val2: Int, target: Int): Int {
    return if (target - val1 >= val2 - target) {
        val2
    } else {
        val1
    }
}

/**
 * Handles a tap at y newValueForTap on the track. With letter positions known, taps inside the
 * letter range snap the thumb to the nearest row and scroll the list, and taps outside it do
 * nothing. Null or -1 positions count as unknown.
 */
private fun onTapGesture(
    newValueForTap: Float,
    firstLetterPosition: Float? = -1f,
    lastLetterPosition: Float? = -1f,
    thumbSize: Dp = 32.dp,

    sizeOfTrack: IntSize,
    marginOfMovingBoxBot: Dp,
    marginOfMovingBoxTop: Dp,

    listOfLetters: List<String>,
    thumbOffsetY: (Float) -> Unit,
    currentlySelectedIndex: (Int) -> Unit,
    lettersPositioning: Map<String, LayoutCoordinates>

) {
    // Half the thumb's dp number, used to centre the thumb on a row: 35 dp gives 17.5.
    val sizeOfTheThumb = thumbSize.value / 2
    // Letter positions are known: keep the thumb between the first and the last letter
    if (firstLetterPosition != null && firstLetterPosition.let { it != -1f } && lastLetterPosition != null && lastLetterPosition.let { it != -1f }) {

        // The accepted range starts half a thumb above each end row: with rows at 20 and 600 and a
        // 35 dp thumb, taps from 2.5 to 582.5 count. A tap at 300 searches from 300 - 17 = 283
        // and, if the nearest row is at 280, puts the thumb at 262.5.
        if (newValueForTap <= lastLetterPosition - sizeOfTheThumb && newValueForTap >= firstLetterPosition - sizeOfTheThumb) {
            findClosestSector(
                currentPositionOnScreen = newValueForTap.toInt() - sizeOfTheThumb.toInt(),
                lettersPositioning,
                listOfLetters,
                currentLetterPosition = { letterPosition: Float ->
                    thumbOffsetY.invoke(letterPosition - sizeOfTheThumb)
                }
            ).also {
                // The index may be -1, which the scroll helpers ignore.
                currentlySelectedIndex.invoke(it)
            }
        }
    } else {
        // No letter positions: keep the thumb within the track margins
        if (newValueForTap <= sizeOfTrack.height - marginOfMovingBoxBot.value && newValueForTap >= marginOfMovingBoxTop.value
        ) {
            // This offset is replaced right away by the snapped letter position set by
            // findClosestSector, once a letter row is laid out.
            thumbOffsetY.invoke(newValueForTap)
            // When the map is empty, findClosestSector returns -1 without calling back, so the raw
            // tap y stays as the thumb offset and no scroll happens.
            findClosestSector(
                currentPositionOnScreen = newValueForTap.toInt(),
                lettersPositioning,
                listOfLetters,
                currentLetterPosition = { letterPosition: Float ->
                    thumbOffsetY.invoke(letterPosition - sizeOfTheThumb)
                }
            ).also {
                currentlySelectedIndex.invoke(it)
            }
        }
    }
}

/**
 * Applies one drag step of dragAmount pixels to the thumb, then moves the info box separately. A
 * step that would leave the allowed range is dropped whole, not clamped: with the last row at 600
 * and a 35 dp thumb the limit is 582.5, so from 570 a step of 20 (to 590) leaves the thumb at 570.
 */
private fun onDragDetected(
    firstLetterPosition: Float? = -1f,
    lastLetterPosition: Float? = -1f,
    thumbSize: Dp = 32.dp,
    dragAmount: Float,
    thumbOffsetYCurrent: Float,
    heightOfTrack: Int,
    thumbMoveMarginTop: Dp,
    thumbMoveMarginBot: Dp,
    infoBoxTopMargin: Int,
    infoBoxBottomMargin: Int,
    lettersPositioning: Map<String, LayoutCoordinates>,
    listOfLetters: List<String>,
    setThumbOffset: (Float) -> Unit,
    currentSector: (Int) -> Unit,

    infoBoxOffsetFromThumb: Int,
    infoBoxOffsetY: (Float) -> Unit


) {
    val dragOffset = thumbOffsetYCurrent + dragAmount
    // Same rule as onTapGesture: null or -1 means the letter positions are unknown.
    if (firstLetterPosition != null && firstLetterPosition.let { it != -1f } && lastLetterPosition != null && lastLetterPosition.let { it != -1f }) {
        val sizeOfTheThumb = thumbSize.value / 2

        if (dragOffset <= lastLetterPosition - sizeOfTheThumb && dragOffset >= firstLetterPosition - sizeOfTheThumb
        ) {

            // The thumb follows the finger exactly; unlike a tap, a drag does not snap it to a
            // row.
            setThumbOffset.invoke(dragOffset)

            if (lettersPositioning.isNotEmpty() && listOfLetters.isNotEmpty()) {

                // The search starts from the offset before this step plus 17, so the chosen letter
                // trails the thumb by one step; the no-op callback keeps the thumb from snapping.
                findClosestSector(
                    currentPositionOnScreen = thumbOffsetYCurrent.toInt() + 17,
                    lettersPositioning,
                    listOfLetters,
                    currentLetterPosition = { }

                ).also {
                    // Each accepted step with letters present reports a sector, so one drag can
                    // scroll the list many times; the sector may be -1.
                    currentSector.invoke(it)
                }
            }
        }
    } else {
        // No letter positions: keep the thumb within the track margins
        if (dragOffset <= heightOfTrack - thumbMoveMarginBot.value && dragOffset >= thumbMoveMarginTop.value
        ) {
            // Without letter positions the thumb moves between the top margin and the track height
            // minus the bottom margin.
            setThumbOffset.invoke(dragOffset)


            if (lettersPositioning.isNotEmpty() && listOfLetters.isNotEmpty()) {

                findClosestSector(
                    currentPositionOnScreen = thumbOffsetYCurrent.toInt() + 17,
                    lettersPositioning,
                    listOfLetters,
                    currentLetterPosition = { }
                ).also {
                    currentSector.invoke(it)
                }
            }
        }
    }
    // The info box is checked on every step, even when the thumb step was dropped. With the
    // defaults (margins 0, offset from thumb 160, bottom margin 70) and a track 1000 high, it
    // moves for drag offsets from 160 to 930.
    if (dragOffset <= heightOfTrack - (thumbMoveMarginBot.value + infoBoxBottomMargin) && dragOffset >= infoBoxTopMargin + infoBoxTopMargin + infoBoxOffsetFromThumb
    ) {
        // With the default offset of 160 the box sits 150 above the drag offset: a drag offset of
        // 300 gives 150.
        infoBoxOffsetY.invoke(dragOffset - (infoBoxOffsetFromThumb - 10))
    }
}

/**
 * Items are matched by the first character of toString() uppercased without regard to the locale,
 * as getListOfLetters makes the keys of lettersPositioning.
 */
internal fun calculateCurrentSectorAndThumbOffsetY(

    dependantListOfItems: List<Any>,
    sizeOfTheThumb: Float,
    firstVisibleItemIndex: Int,
    listOfLetters: List<String>,
    lettersPositioning: Map<String, LayoutCoordinates>,
    currentSector: (Int) -> Unit,
    thumbOffsetY: (Float) -> Unit

) {

    // The index must be valid for dependantListOfItems and the item's text non-empty, or these
    // lines throw; both callers check the index first.
    val firstVisibleItemLetter = dependantListOfItems[firstVisibleItemIndex].toString().uppercase()
    val currentVisibleLetter = firstVisibleItemLetter[0].toString()

    // Used to scroll to the letter that matches the first user top visible -> starting from 0 to size of the list

    val letterThatFound = lettersPositioning[currentVisibleLetter]
    // Rows that are no longer attached are skipped, and so are letters without a row, leaving the
    // thumb where it is.
    if (letterThatFound != null && letterThatFound.isAttached) {
        // Centres the thumb on the row: a row at y 280 with a thumb size of 35 gives 262.5.
        val rigthOffsettedPosition = letterThatFound.positionInParent().y - sizeOfTheThumb / 2
        thumbOffsetY.invoke(rigthOffsettedPosition)
    }

    // Reported even when no row was found; indexOf gives -1 for an initial that is not in
    // listOfLetters.
    currentSector.invoke(listOfLetters.indexOf(currentVisibleLetter))
}

// Positions of the first and last side index, or -1 when no letters are shown
internal fun Map<String, LayoutCoordinates>.getPositioningOfFirstAndLastSideIndex(): Pair<Float?, Float?> {
    // First and last come from the map's iteration order, so they are the top and bottom rows only
    // when the map keeps letters in track order. They bound taps and drags in onTapGesture and
    // onDragDetected.
    return this.let { items ->
        Pair(
            if (this.isNotEmpty()) {
                this[items.keys.first()]?.positionInParent()?.y
            } else -1f,

            if (this.isNotEmpty()) {
                this[items.keys.last()]?.positionInParent()?.y
            } else -1f
        )
    }
}

/**
 * Returns one uppercase initial per distinct first character, in the order each first appears, so
 * a sorted input gives an alphabetical track. Every string must be non-empty.
 */
fun getListOfLetters(parseList: List<String>): List<String> {
    val indexerItems = mutableListOf<String>()
    val firstItemPerInitial = parseList
        .run {
            // HashSet.add returns false for an initial already seen, so filter keeps only first
            // occurrences: [anna, Adam, bob] keeps anna and bob.
            val seen = HashSet<Char>()
            this.filter {
                seen.add(it[0].uppercaseChar())
            }
        }

    // Lists with fewer than 5 distinct initials or fewer than 35 items get no letters at all,
    // which leaves the track empty.
    if (firstItemPerInitial.size >= 5 && parseList.size >= 35) {
        // Runs the same first-per-initial filter again and turns each kept item into its uppercase
        // initial: [anna, Adam, bob] gives [A, B].
        parseList
            .run {
                val seen = HashSet<Char>()
                this.filter {
                    seen.add(it[0].uppercaseChar())
                }
            }
            .forEach {
                indexerItems.add(it[0].uppercaseChar().toString())
            }
    } else {
        return listOf()
    }
    return indexerItems
}

/** Whether the thumb is being dragged. */
enum class ComponentState { Pressed, Released }

/**
 * The letters, spread over the track's height; each row reports where it is laid out. When the
 * track's height changes, the thumb goes back to the top.
 */
@Composable
private fun Track(
    listOfLetters: State<List<String>>,
    thumbSize: Dp,
    thumbOffsetY: MutableState<Float>,
    infoBoxTopMargin: Int,
    lastTrackSize: MutableState<Int>,
    sizeOfTrack: MutableState<IntSize>,
    trackTextColor: Color,
    widthOfTrack: Dp,
    viewModel: LazyColumnSideIndexerViewModel
) {
    // Runs during composition: the first measured height (0 to the real size) and every later
    // height change put the thumb back at infoBoxTopMargin. Only the height is compared, so width
    // changes from pressing do not reset it.
    if (sizeOfTrack.value.height != lastTrackSize.value) {
        lastTrackSize.value = sizeOfTrack.value.height
        thumbOffsetY.value = infoBoxTopMargin.toFloat()
    }
    // Half a thumb of padding at both ends; SpaceEvenly spreads the letters over the remaining
    // height.
    Column(
        modifier = Modifier
            .width(widthOfTrack)
            .fillMaxHeight()
            .padding(vertical = thumbSize / 2),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each row reports its coordinates on every layout pass, so the positions follow height
        // changes. The letter string is the key, so letters must be unique, which getListOfLetters
        // ensures.
        listOfLetters.value.forEach { letter ->
            Text(
                text = letter,
                color = trackTextColor,
                modifier = Modifier.onGloballyPositioned { viewModel.setLetterPlace(letter, it) }
            )
        }
    }
}

/** The round thumb at thumbOffsetY (px), showing the current letter when thumbShowSelected. */
@Composable
private fun Thumb(
    colorOfThumb: Color,
    thumbSize: Dp,
    thumbOffsetY: MutableState<Float>,
    infoBoxTopMargin: Int,
    infoBoxBottomMargin: Int,
    infoBoxOffsetFromThumb: Int,
    thumbElevation: Dp,
    thumbShowSelected: Boolean,
    trackTextColor: Color,
    currentLetter: State<String>,
) {
    // thumbOffsetY holds pixels; converting with the current density gives the dp offset.
    val offsetY = with(LocalDensity.current) { thumbOffsetY.value.toDp() }
    Card(
        modifier = Modifier
            .offset(y = offsetY)
            .size(thumbSize),
        shape = CircleShape,
        backgroundColor = colorOfThumb,
        elevation = thumbElevation
    ) {
        Box(contentAlignment = Alignment.Center) {
            if (thumbShowSelected) {
                Text(text = currentLetter.value, color = trackTextColor)
            }
        }
    }
}

/** The bubble beside the thumb, shown while the thumb is dragged. */
@Composable
private fun InfoBox(
    isThumbPressed: MutableState<ComponentState>,
    infoBoxOffsetY: MutableState<Float>,
    infoBoxOffsetFromThumb: Int,
    infoBoxCornersRadius: Dp,
    infoBoxElevation: Dp
) {
    // Drawn only while pressed, so the bubble appears and disappears with the drag.
    if (isThumbPressed.value == ComponentState.Pressed) {
        val density = LocalDensity.current
        // A square twice the corner radius with that radius rounded is a circle; x and y come in
        // pixels and are converted to dp.
        Card(
            modifier = Modifier
                .offset(
                    x = with(density) { infoBoxOffsetFromThumb.toDp() },
                    y = with(density) { infoBoxOffsetY.value.toDp() }
                )
                .size(infoBoxCornersRadius * 2),
            shape = RoundedCornerShape(infoBoxCornersRadius),
            backgroundColor = ComposeApplicationTheme.colors.primary,
            elevation = infoBoxElevation
        ) {}
    }
}

/** Sets the thumb's y offset (px). */
internal fun thumbOffsetWriter(thumbOffsetY: MutableState<Float>): (Float) -> Unit = { offsetY -> thumbOffsetY.value = offsetY }

/** Hands where a letter row is laid out to the view model. */
internal fun actualLetterPositionReporter(viewModel: LazyColumnSideIndexerViewModel, letter: String): (LayoutCoordinates) -> Unit =
    { coordinates -> viewModel.setLetterPlace(letter, coordinates) }

/** The info box's place: beside the thumb (x in dp) at the drag's height (y in px). */
internal fun infoBoxOffsetWriter(thumbOffsetX: MutableState<Float>, infoBoxOffsetY: MutableState<Float>): Density.() -> IntOffset =
    { IntOffset(thumbOffsetX.value.dp.roundToPx(), infoBoxOffsetY.value.roundToInt()) }

/** The named form of [calculateCurrentSectorAndThumbOffsetY], for an item list that may not hold the first visible index yet. */
internal fun calculateCurrentSectorAndThumbOffsetY(
    listOfItems: List<String>,
    thumbSize: Dp,
    firstVisibleItemIndex: Int,
    listOfLetters: List<String>,
    lettersPositioning: Map<String, LayoutCoordinates>,
    sectorIgnoredCallback: (Int) -> Unit,
    setThumbOffsetY: (Float) -> Unit
) {
    // Guards the index, which the other overload reads without a check; a String list fits its
    // List<Any> parameter, and thumbSize.value turns the Dp into the Float it expects.
    if (firstVisibleItemIndex in listOfItems.indices) {
        calculateCurrentSectorAndThumbOffsetY(
            listOfItems, thumbSize.value, firstVisibleItemIndex, listOfLetters, lettersPositioning, sectorIgnoredCallback, setThumbOffsetY
        )
    }
}

/** Shows the letter of the sector on the thumb and scrolls the list to its first item. */
private fun CoroutineScope.selectSector(
    sector: Int,
    listOfLetters: List<String>,
    dependantListOfItems: List<String>,
    dependantLazyColumnState: LazyListState,
    viewModel: LazyColumnSideIndexerViewModel
) {
    // Sets the thumb letter only for a valid sector; the scroll is attempted anyway and does
    // nothing for -1.
    if (sector in listOfLetters.indices) viewModel.setCurrentLetter(listOfLetters[sector])
    scrollListToItem(sector, listOfLetters, dependantListOfItems, dependantLazyColumnState)
}

/** Dragging along the track moves the thumb and the info box and scrolls the list; the thumb is pressed meanwhile. */
internal fun thumbDragHandler(
    marginOfMovingBoxBot: Float,
    marginOfMovingBoxTop: Float,
    listOfLetters: State<List<String>>,
    scope: CoroutineScope,
    dependantListOfItems: State<List<String>>,
    dependantLazyColumnState: LazyListState,
    viewModel: LazyColumnSideIndexerViewModel,
    isThumbPressedState: MutableState<ComponentState>,
    sizeOfTrack: MutableState<IntSize>,
    thumbOffsetY: MutableState<Float>,
    lettersPositioning: State<Map<String, LayoutCoordinates>>,
    thumbSize: Dp,
    infoBoxTopMargin: Int,
    infoBoxBottomMargin: Int,
    infoBoxOffsetFromThumb: Int,
    infoBoxOffsetY: MutableState<Float>
): suspend PointerInputScope.() -> Unit = {
    detectVerticalDragGestures(
        onDragStart = { isThumbPressedState.value = ComponentState.Pressed },
        onDragEnd = { isThumbPressedState.value = ComponentState.Released },
        onDragCancel = { isThumbPressedState.value = ComponentState.Released }
    ) { change, dragAmount ->
        change.consume()
        // Reads the positions afresh at every event, so the bounds follow the current layout.
        val (firstLetterPosition, lastLetterPosition) = lettersPositioning.value.getPositioningOfFirstAndLastSideIndex()
        // Unlike the draggable in LazyColumnSideIndexer, this path reports sectors through
        // selectSector, so the thumb letter also updates during the drag; change.consume() above
        // keeps the drag from reaching other handlers.
        onDragDetected(
            firstLetterPosition,
            lastLetterPosition,
            thumbSize,
            dragAmount,
            thumbOffsetY.value,
            sizeOfTrack.value.height,
            marginOfMovingBoxTop.dp,
            marginOfMovingBoxBot.dp,
            infoBoxTopMargin,
            infoBoxBottomMargin,
            lettersPositioning.value,
            listOfLetters.value,
            thumbOffsetWriter(thumbOffsetY),
            { sector -> scope.selectSector(sector, listOfLetters.value, dependantListOfItems.value, dependantLazyColumnState, viewModel) },
            infoBoxOffsetFromThumb,
            infoBoxOffsetY = { offsetY -> infoBoxOffsetY.value = offsetY }
        )
    }
}

/** A tap on the track moves the thumb to the nearest letter and scrolls the list to it. */
internal fun trackPressHandler(
    lettersPositioning: State<Map<String, LayoutCoordinates>>,
    listOfLetters: State<List<String>>,
    thumbSize: Dp,
    marginOfMovingBoxBot: Float,
    marginOfMovingBoxTop: Float,
    sizeOfTrack: MutableState<IntSize>,
    scope: CoroutineScope,
    thumbOffsetY: MutableState<Float>,
    dependantListOfItems: State<List<String>>,
    dependantLazyColumnState: LazyListState,
    viewModel: LazyColumnSideIndexerViewModel
): suspend PointerInputScope.() -> Unit = {
    detectTapGestures(onTap = { tapOffset ->
        val (firstLetterPosition, lastLetterPosition) = lettersPositioning.value.getPositioningOfFirstAndLastSideIndex()
        onTapGesture(
            newValueForTap = tapOffset.y,
            firstLetterPosition = firstLetterPosition,
            lastLetterPosition = lastLetterPosition,
            thumbSize = thumbSize,
            sizeOfTrack = sizeOfTrack.value,
            marginOfMovingBoxBot = marginOfMovingBoxBot.dp,
            marginOfMovingBoxTop = marginOfMovingBoxTop.dp,
            listOfLetters = listOfLetters.value,
            thumbOffsetY = thumbOffsetWriter(thumbOffsetY),
            currentlySelectedIndex = { sector ->
                scope.selectSector(sector, listOfLetters.value, dependantListOfItems.value, dependantLazyColumnState, viewModel)
            },
            lettersPositioning = lettersPositioning.value
        )
    })
}

/** The thumb over the track, moved by thumbOffsetX (dp) and thumbOffsetY (px); nothing when the indexer has no thumb. */
@Composable
internal fun SideIndexerThumb(
    thumbOffsetX: MutableState<Float>,
    thumbOffsetY: MutableState<Float>,
    thumbSize: Dp,
    useThumb: Boolean,
    widthOfTrack: Dp,
    thumbElevation: Dp,
    thumbColor: Color,
    thumbShowSelected: Boolean,
    currentLetter: State<String>,
    thumbTextColor: Color
) {
    if (useThumb) {
        // The box is as wide as the track and centres the thumb over it horizontally; thumbOffsetX
        // shifts it in dp.
        Box(modifier = Modifier.offset(x = thumbOffsetX.value.dp).width(widthOfTrack), contentAlignment = Alignment.TopCenter) {
            Thumb(
                colorOfThumb = thumbColor,
                thumbSize = thumbSize,
                thumbOffsetY = thumbOffsetY,
                infoBoxTopMargin = 0,
                infoBoxBottomMargin = 0,
                infoBoxOffsetFromThumb = 0,
                thumbElevation = thumbElevation,
                thumbShowSelected = thumbShowSelected,
                trackTextColor = thumbTextColor,
                currentLetter = currentLetter
            )
        }
    }
}
