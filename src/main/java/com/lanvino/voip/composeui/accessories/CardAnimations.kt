/*
 * Draws a full-width card that switches between a collapsed summary and an expanded section,
 * animating its color, paddings, elevation and arrow angle from one remembered transition. The
 * expanded flag either lives inside the card and is flipped by taps on the card or its arrow, or,
 * when singleExpandedCard is set, is copied from the caller's expandCard on every recomposition.
 * Each card tap pushes a synthetic press and release into a shared interaction source to draw a
 * ripple, then reports the flag through clickedToExpandCard. Private helpers draw the rotating
 * arrow, emit the ripple and inset the expanded content.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import kotlinx.coroutines.launch

/**
 * Each animated value picks its target from the current `expanded` flag, not from the state
 * argument its lambda receives. A long press always calls onLongClick, whatever allowClick is.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalFoundationApi::class)
@Composable
fun CardWithAnimation(
    allowClick: Boolean = true,
    animationDurationInMilliseconds: Int = 1000,
    iconSize: Dp = 24.dp,
    expandedCardElevation: Dp = 2.dp,
    expandedCardCorners:Dp = 16.dp,
    expandedCardOuterPaddingHorizontal: Dp = 8.dp,
    expandedCardOuterPaddingVertical: Dp = 4.dp,
    expandedCardInnerPaddingHorizontal: Dp = 0.dp,
    expandedCardInnerPaddingVertical: Dp = 4.dp,
    expandedColor: Color = ComposeApplicationTheme.colors.cardExpandedColor,
    notExpandedColor: Color = ComposeApplicationTheme.colors.background,
    showDividerWhenExpanded: Boolean = true,
    singleExpandedCard: Boolean = false,
    expandCard: Boolean = false, // Only relevant, when "Only one Expanded Card" is on
    contentWhenItIsNotExpanded: @Composable () -> Unit,
    expandedContent: @Composable () -> Unit,
    clickedToExpandCard: (Boolean) -> Unit,
    onLongClick: () -> Unit
) {
    // Lets the non-suspending click callback launch the ripple emission.
    val scope = rememberCoroutineScope()
    // Starts collapsed; in independent mode only the two click handlers change it.
    var expanded by remember { mutableStateOf(false) }

    // In single-card mode the caller's expandCard overwrites the local flag on each recomposition,
    // so the card opens or closes only when the caller passes a different value.
    if (singleExpandedCard) {
        expanded = expandCard
    }

    // TransitionState which is only kept in memory
    val transitionState = remember {
        // Built once from the first value of `expanded`, with the opposite as target (false then
        // true), and later changes of `expanded` do not update it.
        MutableTransitionState(expanded).apply {
            targetState = !expanded
        }
    }

    // Actual transition that will be used for drawing
    val transition = updateTransition(transitionState, label = "")

    // Background goes between expandedColor and notExpandedColor over
    // animationDurationInMilliseconds.
    val cardBgColor by transition.animateColor(
        transitionSpec = {
            tween(durationMillis = animationDurationInMilliseconds)
        }, label = ""
    ) { _ ->

        when {
            expanded -> expandedColor
            else -> notExpandedColor
        }
    }

    val cardOuterPaddingHorizontal by transition.animateDp(
            transitionSpec = {
                tween(durationMillis = animationDurationInMilliseconds)
            }, label = ""
    ) { _ ->
        when {
            // Collapsed, the card has no horizontal outer gap and spans the full width; expanded,
            // it is inset by expandedCardOuterPaddingHorizontal, 8.dp by default.
            expanded -> expandedCardOuterPaddingHorizontal
            else -> 0.dp
        }
    }

    val cardOuterPaddingVertical by transition.animateDp(
            transitionSpec = {
                tween(durationMillis = animationDurationInMilliseconds)
            }, label = ""
    ) { _ ->
        when {
            // The collapsed gap is a fixed 4.dp, equal to the default expanded value, so with
            // defaults the vertical spacing stays 4.dp in both states.
            expanded -> expandedCardOuterPaddingVertical
            else -> 4.dp
        }
    }

    val cardInnerPaddingHorizontal by transition.animateDp(
            transitionSpec = {
                tween(durationMillis = animationDurationInMilliseconds)
            }, label = ""
    ) { _ ->
        when {
            // These inner paddings feed both the top row and expandedCardContent, so both parts
            // share one inset.
            expanded -> expandedCardInnerPaddingHorizontal
            else -> 0.dp
        }
    }

    val cardInnerVerticalPadding by transition.animateDp(
            transitionSpec = {
                tween(durationMillis = animationDurationInMilliseconds)
            }, label = ""
    ) { _ ->
        when {
            expanded -> expandedCardInnerPaddingVertical
            else -> 0.dp
        }
    }

    val cardElevation by transition.animateDp(
            transitionSpec = {
                tween(durationMillis = animationDurationInMilliseconds)
            }, label = ""
    ) { _ ->
        when {
            // Used as the Card's own elevation; the shadow modifier below uses its own fixed 3.dp
            // or 0.dp instead.
            expanded -> expandedCardElevation
            else -> 0.dp
        }
    }
    val cardRoundedCorners by transition.animateDp(
        transitionSpec = {
            tween(
                durationMillis = animationDurationInMilliseconds,
                easing = FastOutSlowInEasing
            )
        }, label = ""
    ) { _ ->
        when {
            // Both branches give expandedCardCorners, so the corner radius is the same in either
            // state.
            expanded -> expandedCardCorners
            else -> expandedCardCorners
        }
    }
    val arrowRotationDegree by transition.animateFloat(
            transitionSpec = {
                tween(animationDurationInMilliseconds)
            }, label = ""
    ) { _ ->
        when {
            // The up arrow stays pointing up while expanded and is turned to point down while
            // collapsed.
            expanded -> 0f
            else -> 180f
        }
    }
    // Shared by the indication modifier and cardInteraction, so the emitted press shows as a
    // ripple on this card.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple(bounded = true, color = ComposeApplicationTheme.colors.primary)
    // The ripple is launched before the allowClick check, so a card that ignores taps still shows
    // feedback.
    Card(
        modifier =
        Modifier
            .padding(horizontal = cardOuterPaddingHorizontal, vertical = cardOuterPaddingVertical)
            .shadow(
                elevation = if (expanded) 3.dp else 0.dp,
                shape = RoundedCornerShape(cardRoundedCorners)
            ).fillMaxWidth()
            .indication(interactionSource, indication)
            .combinedClickable(
                onLongClick = onLongClick,
                onClick = {
                    scope.launch { cardInteraction(interactionSource) }
                    if (allowClick) {
                        // Only independent cards flip their own flag.
                        if (!singleExpandedCard) {
                            expanded = !expanded
                        }
                        // Gets the flag after any flip, e.g. false becomes true and true is
                        // passed; in single-card mode the unchanged value is passed.
                        clickedToExpandCard(expanded)
                    } else return@combinedClickable //early return
                }
            ),
        backgroundColor = cardBgColor,
        elevation = cardElevation
    ) {
        Column {
            // Summary and arrow overlap in one Box, with the arrow aligned to the center end.
            Box(
                modifier = Modifier
                    .padding(
                        start = cardInnerPaddingHorizontal,
                        top = cardInnerVerticalPadding,
                        end = cardInnerPaddingHorizontal
                    ),
                contentAlignment = Alignment.CenterEnd
            ) {
                // End padding of iconSize, 24.dp by default, keeps the summary from running under
                // the arrow.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(end = iconSize),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Shown in both states; the expanded content appears below it.
                    contentWhenItIsNotExpanded()
                }
                // Without allowClick the arrow is not drawn at all.
                if (allowClick){
                    // Arrow taps flip and report the flag like a card tap but emit no ripple.
                    ArrowIcon(
                        degrees = arrowRotationDegree, sizeOfIcon = iconSize,
                        onClick = {
                            if (!singleExpandedCard) {
                                expanded = !expanded
                            }
                            clickedToExpandCard(expanded)
                        }
                    )
                }
            }

            // The expanded section enters and leaves with AnimatedVisibility's own default
            // animation, driven by `expanded` rather than by the transition.
            AnimatedVisibility(
                visible = expanded
            ) {
                expandedCardContent(cardInnerVerticalPadding, cardInnerPaddingHorizontal, expandedContent)
            }
        }
    }
}

@Composable
private fun ArrowIcon(
    degrees: Float,
    sizeOfIcon: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // IconButton gives the arrow a click target apart from the card's.
    IconButton(onClick = onClick) {
        Icon(
            imageVector = Icons.Default.KeyboardArrowUp,
            contentDescription = "Expandable Arrow",
            modifier = modifier
                .rotate(degrees)
                .size(sizeOfIcon),
            tint = Color.Gray
        )
    }
}

/** Shows a press and its release on the card, as its ripple. */
private suspend fun cardInteraction(interactionSource: MutableInteractionSource) {
    // Offset.Zero places the press at the card's local origin, its top-left corner.
    val press = PressInteraction.Press(Offset.Zero)
    interactionSource.emit(press)
    // The release refers to the same press object so the indication can end that ripple; it
    // follows at once, giving a tap rather than a held press.
    interactionSource.emit(PressInteraction.Release(press))
}

/** The expanded part of the card, inset like the card's top part. */
@Composable
private fun expandedCardContent(verticalPadding: Dp, horizontalPadding: Dp, expandedContent: @Composable () -> Unit) {
    // No top padding, since it sits right under the top row, which already has its own top inset.
    Box(modifier = Modifier.padding(start = horizontalPadding, end = horizontalPadding, bottom = verticalPadding)) {
        expandedContent()
    }
}
