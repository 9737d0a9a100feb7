package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

@Composable
fun CardTitle(title: String) {
    // Full width plus centered text keeps the title in the middle of the card.
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        color = ComposeApplicationTheme.colors.onBackground,
        textAlign = TextAlign.Center
    )
}

/**
 * The caller picks the arrow's direction by passing degrees, which rotates the one drawable.
 * Clicks go straight to onClick.
 */
@Composable
fun CardArrow(
    degrees: Float,
    composeMainViewModel: ComposeMainViewModel,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(id = R.drawable.compose_expand_less),
            contentDescription = "Expandable Arrow",
            modifier = Modifier
                .rotate(degrees)
                .size(composeMainViewModel.iconSizeStateFlow),
            tint = ComposeApplicationTheme.colors.onBackground
        )
    }
}

@ExperimentalAnimationApi
@Composable
fun AnimateItemsVisibility(
    visible: Boolean,
    content: @Composable () -> Unit
) {
    // Remembered so recompositions reuse one transition instead of rebuilding it. Expand and fade
    // run together, so showing takes 2000 ms.
    val enter = remember {
        expandVertically(
            animationSpec = tween(
                durationMillis = 2000
            )
        ) + fadeIn(
            animationSpec = TweenSpec(
                durationMillis = 2000,
                easing = FastOutLinearInEasing
            )
        )
    }
    // Matches the enter timing of 2000 ms, but the fade uses LinearOutSlowIn where the enter fade
    // uses FastOutLinearIn.
    val exit = remember {
        shrinkVertically(
            animationSpec = tween(
                durationMillis = 2000
            )
        ) + fadeOut(
            animationSpec = TweenSpec(
                durationMillis = 2000,
                easing = LinearOutSlowInEasing
            )
        )
    }
    // When visible turns false, content stays composed until the exit animation ends, then it is
    // removed.
    AnimatedVisibility(
        visible,
        enter = enter,
        exit = exit
    ) {
        content()
    }
}
