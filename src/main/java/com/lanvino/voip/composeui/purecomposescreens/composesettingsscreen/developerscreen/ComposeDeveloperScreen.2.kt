package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

@ExperimentalAnimationApi
@Composable
private fun ExpandableCard(
    text: String,
    composeMainViewModel: ComposeMainViewModel,
    onClick: () -> Unit,
    expanded : Boolean,
    content: @Composable () -> Unit,
    setValueOfExpandedTo: (Boolean) -> Unit,
) {
    // Remembered once, so later changes to `expanded` do not recreate this state; only the
    // animated values below follow the parameter.
    val transitionState = remember { MutableTransitionState(expanded).apply {
        // to start the animation immediately upon entering the composition
        targetState = !expanded
    } }

    // Use transition to animate the card's colour, padding, elevation, corners and arrow
    val transition = updateTransition(transitionState, label = "")
    // Each target reads the `expanded` parameter rather than the transition's state argument, so a
    // new `expanded` value retargets it.
    val cardBgColor by transition.animateColor( transitionSpec = { tween(durationMillis = 300, easing = LinearEasing) }, label = "" ) {
        if (expanded) ComposeApplicationTheme.colors.primary else ComposeApplicationTheme.colors.background
    }

    val cardPaddingHorizontal by transition.animateDp(transitionSpec = { tween(durationMillis = 300, delayMillis = 50, easing = CubicBezierEasing(.8f, -0.6f, 1f, -0.6f) ) }, label = "" ) {
        16.dp
    }

    val cardElevation by transition.animateDp(transitionSpec = { tween(durationMillis = 300) }, label = "" ) {
        // Elevation and corner radius share the same targets: 27.dp when expanded, 3.dp when
        // collapsed.
        if (expanded) 27.dp else 3.dp
    }

    val cardRoundedCorners by transition.animateDp(transitionSpec = { tween(durationMillis = 300) }, label = "" ) {
        if (expanded) 27.dp else 3.dp
    }

    // The arrow sits at 0° when expanded and 180° when collapsed, a half-turn between states.
    val arrowRotationDegree by transition.animateFloat(transitionSpec = { tween(durationMillis = 300) }, label = "" ) {
        if (expanded) 0f else 180f
    }

    // Actual composable function
    Card(
        modifier = Modifier
            .padding(horizontal = cardPaddingHorizontal, vertical = 8.dp)
            .fillMaxWidth()
            .clickable(onClick = {}),
        shape = RoundedCornerShape(cardRoundedCorners),
        backgroundColor = cardBgColor,
        elevation = cardElevation,
    ) {
        // Content of the card
        Column() {
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // Keyed on both the callback and `expanded`, so the lambda is rebuilt when either
                // changes; a lambda kept from an older composition would keep toggling a stale
                // `expanded` value.
                val onArrowClick = remember(setValueOfExpandedTo, expanded) {
                    { setValueOfExpandedTo(!expanded) }
                }
                // Box draws later children on top, so the title is laid over the arrow, both
                // anchored top-start.
                CardArrow(arrowRotationDegree, composeMainViewModel, onArrowClick)
                CardTitle(text)
            }
            content()
        }

    }




}
