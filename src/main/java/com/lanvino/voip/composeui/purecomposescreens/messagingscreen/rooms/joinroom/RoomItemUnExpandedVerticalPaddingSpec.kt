/*
 * Supplies the animation spec for a Dp vertical padding on a Boolean Transition. Each state change
 * tweens over ANIMATION_DURATION milliseconds, using default easing and no delay.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal val RoomItemUnExpandedVerticalPaddingSpec: @Composable Transition.Segment<Boolean>.() -> FiniteAnimationSpec<Dp> = {
    tween(ANIMATION_DURATION)
}
