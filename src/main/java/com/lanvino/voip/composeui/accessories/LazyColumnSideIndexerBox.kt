package com.lanvino.voip.composeui.accessories

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

//TODO make sure that if there are superfluous letters in the tab calculation then they won't mess up the spacing of all the accepted letters
//TODO check if it's possible to extend the side indexer thumb view-zone to the right without breaking the UI (maybe there is a way to disable the event passing but still use a thumb causing active widening and retracting animation)
//TODO add .offset(thumbOffsetY) to infoBox by adding thumbOffsetY as a state argument
//TODO check if scope is necessary at all
@Composable
fun BoxWithConstraintsScope.LazyColumnSideIndexerBox(
    listOfLetters: State<List<String>>,
    thumbOffsetX: MutableState<Float>,
    infoBoxOffsetY: MutableState<Float>,
    widthOfTrack: Dp,
    infoBoxCornersRadius: Dp,
    infoBoxElevation: Dp,
    thumbColor: Color,
    trackBackgroundColor: Color,
    marginOfMovingBoxBot: Float,
    marginOfMovingBoxTop: Float,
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
    lastTrackSize: MutableState<Int>,
    trackTextColor: Color,
    useThumb: Boolean,
    thumbElevation: Dp,
    thumbShowSelected: Boolean,
    currentLetter: State<String>,
    thumbTextColor: Color,
) {
    Box(modifier = Modifier.padding(vertical = 0.dp)) { //<---- box that wraps the track
        // Both gesture handlers are keyed on Unit, so recomposition does not restart their
        // coroutines. Values that change over time reach them through the State holders passed in.
        val trackModifier = Modifier
            .fillMaxHeight()
            .width(widthOfTrack)
            .padding(horizontal = 5.dp)
            .background(trackBackgroundColor)
            .pointerInput(
                Unit,
                thumbDragHandler(
                    marginOfMovingBoxBot,
                    marginOfMovingBoxTop,
                    listOfLetters,
                    scope,
                    dependantListOfItems,
                    dependantLazyColumnState,
                    viewModel,
                    isThumbPressedState,
                    sizeOfTrack,
                    thumbOffsetY,
                    lettersPositioning,
                    thumbSize,
                    infoBoxTopMargin,
                    infoBoxBottomMargin,
                    infoBoxOffsetFromThumb,
                    infoBoxOffsetY
                )
            ) //<---- drag detector
            .pointerInput(
                Unit,
                trackPressHandler(
                    lettersPositioning,
                    listOfLetters,
                    thumbSize,
                    marginOfMovingBoxBot,
                    marginOfMovingBoxTop,
                    sizeOfTrack,
                    scope,
                    thumbOffsetY,
                    dependantListOfItems,
                    dependantLazyColumnState,
                    viewModel
                )
            )

        // SpaceEvenly spreads the letters over the whole track height. Their on-screen positions
        // therefore change whenever the track height changes, which is why the thumb is
        // recalculated below.
        Column( //<-- side track column
            modifier = trackModifier,
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This runs once per new track height rather than on every recomposition.
            // lastTrackSize is written only after the calculation, so the next pass with the same
            // height skips this block.
            if (lastTrackSize.value != sizeOfTrack.value.height) { //<--- recalculate the place of the thumb when the track height changes
                // Only the thumb offset matters here, so sector changes are ignored through a
                // no-op callback. The list itself is not scrolled during this step.
                calculateCurrentSectorAndThumbOffsetY(
                    listOfItems = dependantListOfItems.value, //<--- state
                    thumbSize = thumbSize,
                    firstVisibleItemIndex = dependantLazyColumnState.firstVisibleItemIndex,
                    listOfLetters = listOfLetters.value,
                    lettersPositioning = lettersPositioning.value,
                    sectorIgnoredCallback = { },
                    setThumbOffsetY = remember(thumbOffsetY) {
                        thumbOffsetWriter(thumbOffsetY)
                    },
                )
                lastTrackSize.value = sizeOfTrack.value.height //remember the track height already handled
            }

            // Every letter reports its coordinates to the view model on each layout pass, so the
            // stored positions follow resizes and changes to the letter list.
            listOfLetters.value.forEach { text ->
                Text(
                    text = text,
                    modifier = Modifier.onGloballyPositioned { coordinates -> //reporting the letter positions
                        actualLetterPositionReporter(
                            viewModel,
                            letter = text
                        )(coordinates)
                    },
                    color = trackTextColor,
                    fontSize = 8.sp, //TODO add param in the flow
                )
            }
        }
    }
    // Inside this check, visible is always true. The thumb plays its enter animation when letters
    // first appear and is removed at once, without an exit animation, when the list becomes empty.
    if (listOfLetters.value.isNotEmpty()) {
        AnimatedVisibility(
            visible = listOfLetters.value.isNotEmpty()
        ) {
            SideIndexerThumb(
                thumbOffsetX,
                thumbOffsetY,
                thumbSize,
                useThumb,
                widthOfTrack,
                thumbElevation,
                thumbColor,
                thumbShowSelected,
                currentLetter,
                thumbTextColor
            )

        }
    }

    //////////////////////////////Info box on drag

    if (isThumbPressedState.value == ComponentState.Pressed) { //<---- if the thumb is pressed...
        // The info box is composed only while the thumb is pressed and is dropped from composition
        // as soon as the state changes.
        Box(
            modifier = Modifier
                .offset(remember(thumbOffsetX, infoBoxOffsetY) {
                    // This is remembered per pair of state holders, so the same offset writer is
                    // reused while the box stays visible.
                    infoBoxOffsetWriter(thumbOffsetX, infoBoxOffsetY) //<---- shift the position of the info box according to the thumb's y-axis position
                })
                .height(65.dp)
                .width(125.dp)
                .padding(start = widthOfTrack + 5.dp) //padding = forcing counter-gravity , offset = moving the layout relative to the natural position
                .shadow(
                    elevation = infoBoxElevation,
                    shape = RoundedCornerShape(
                        topStart = infoBoxCornersRadius,
                        topEnd = infoBoxCornersRadius,
                        bottomStart = 0.dp,
                        bottomEnd = infoBoxCornersRadius
                    )
                ) //<---- shadow around the infoBox
                .background(thumbColor)
                ,
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = currentLetter.value,
                modifier = Modifier.align(Alignment.Center),
                style = TextStyle(
                    fontSize = 38.sp,
                    color = Color.White, //TODO add param in the flow
                    fontWeight = FontWeight.Bold //<---- to give emphasis
                )
            )
        }
    }
}
