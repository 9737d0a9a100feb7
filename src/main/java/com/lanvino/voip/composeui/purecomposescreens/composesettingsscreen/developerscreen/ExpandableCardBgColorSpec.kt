package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

internal object ExpandableCardBgColorSpec : Function3<Transition.Segment<Boolean>, Composer, Int, FiniteAnimationSpec<Color>> {
    override fun invoke(segment: Transition.Segment<Boolean>, composer: Composer, changed: Int): FiniteAnimationSpec<Color> {
        // The segment is ignored, so the background colour fades over the same 2000 ms in both
        // directions.
        return tween(durationMillis = 2000)
    }
}
