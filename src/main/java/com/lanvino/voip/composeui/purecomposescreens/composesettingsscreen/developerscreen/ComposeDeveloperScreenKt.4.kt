package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.ui.main.settings.developer.dpToSp
import kotlinx.coroutines.launch

// Navigation settings section of the developer settings screen: a labelled switch for the
// tablet rail, and an animated container that shows the navigation settings on phones.

@Composable
private fun TabletNavigationSettingsContent(
    model: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel
) {
    // This scope is cancelled when the section leaves composition, which also cancels a setter
    // call that is still running.
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Show navigation",
            fontSize = dimensionResource(R.dimen.text_size_huge).dpToSp(),
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Center
        )

        Switch(
            checked = model.devForceShowTabletRailNavigationVisibility,
            onCheckedChange = { isChecked ->
                coroutineScope.launch {
                    // The switch shows model.devForceShowTabletRailNavigationVisibility, so it
                    // only changes position once this setter has run and the model's value has
                    // changed.
                    model.setDevForceShowTabletRailNavigationVisibility(isChecked)
                }
            }
        )
    }
}

@ExperimentalAnimationApi
@Composable
fun PhoneNavigationSettingsContent(
    visible: Boolean = true,
    composeMainViewModel: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel
) {

    // This scope is passed down to the box content, so its coroutines end when this composable
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Despite the name, this is the length of each transition, not a wait before it. Fade and
    // resize run together, so showing or hiding takes 2000 ms in total.
    val delayMillis: Int = 2000

    // a fade-in animation.
    val enterFade = remember {
        fadeIn(
            animationSpec = tween(durationMillis = delayMillis, easing = FastOutLinearInEasing)
        )
    }

    val enterExpand = remember {
        expandVertically(
            animationSpec = tween(durationMillis = delayMillis)
        )
    }

    // a fade-out animation.
    val exitFade = remember {
        fadeOut(
            animationSpec = tween(durationMillis = delayMillis, easing = LinearOutSlowInEasing)
        )
    }

    val exitExpand = remember {
        shrinkVertically(
            animationSpec = tween(durationMillis = delayMillis)
        )
    }

    // Combining transitions with + runs them at the same time. While hiding, the content stays
    // composed until both parts finish.
    AnimatedVisibility(
        visible = visible,
        enter = enterExpand + enterFade,
        exit  = exitExpand + exitFade
    ) {

        val configuration = LocalConfiguration.current

        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            NavigationSettingsBoxContent(
                configuration = configuration,
                composeMainViewModel= composeMainViewModel,
                viewModel = viewModel,
                coroutineScope = coroutineScope
            )
        }
    }
}
