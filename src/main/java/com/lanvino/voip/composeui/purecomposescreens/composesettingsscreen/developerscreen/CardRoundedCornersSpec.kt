package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

// Transition spec for the rounded corners of the expandable card
internal val cardRoundedCorners: @Composable Transition.Segment<Boolean>.() -> FiniteAnimationSpec<Dp> =
    { tween(durationMillis = 2000, delayMillis = 0, easing = FastOutSlowInEasing) }
