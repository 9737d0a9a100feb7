package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.ui.main.settings.developer.dpToSp

// Lays out the device type and orientation settings, the icon size slider
// and the theme selectors.
@Composable
fun DeviceTypeAndOrientationSettingsContent(
    composeMainViewModel: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel
) {

    // This scope is kept across recompositions and cancelled when this content leaves the
    // composition, so coroutines launched through sizeChangeHandler stop with the screen.
    val scope = rememberCoroutineScope()

    // The padding applies before BoxWithConstraints measures its content, so maxWidth is 16dp less
    // than the width given to the box. A 376dp-wide box gives maxWidth 360dp, which still takes
    // the column branch.
    BoxWithConstraints(modifier = Modifier
        .fillMaxSize()
        .padding(all = 8.dp)) {
        Column() {

            // Wide layouts place the device type items in a row, narrow ones in a column
            if (maxWidth > 360.dp) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = "Force device type")
                    Row(
                        modifier = Modifier.padding(all = 16.dp),
                    ) {
                        DeviceTypeAndOrientationItems(composeMainViewModel = composeMainViewModel)
                    }
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = "Force device type")
                    Column(
                        modifier = Modifier.padding(all = 16.dp),
                    ) {
                        DeviceTypeAndOrientationItems(composeMainViewModel = composeMainViewModel)
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            Column() {
                Text(
                    text = "Icons size ",
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .fillMaxWidth(),
                    fontSize = dpToSp(dp = dimensionResource(id = R.dimen.text_size_huge)),
                    fontFamily = FontFamily.SansSerif,
                    textAlign = TextAlign.Center
                )
                // With steps = 10 the thumb snaps to 12 positions from 22 to 38, about 1.45 apart
                // (16 / 11). The dragged value is not handed to sizeChangeHandler; the slider
                // shows whatever iconSizeStateFlow holds when this recomposes.
                Slider(
                    value = composeMainViewModel.iconSizeStateFlow.value,
                    onValueChange = {
                        sizeChangeHandler(scope, composeMainViewModel)
                    },
                    valueRange = 22f..38f,
                    steps = 10,
                    colors = SliderDefaults.colors(
                        thumbColor = Color.White,
                        activeTrackColor = Color.White,
                        inactiveTrackColor = Color.LightGray,
                        activeTickColor = Color.Transparent,
                        inactiveTickColor = Color.Transparent
                    )
                )
            }
            Spacer(modifier = Modifier.height(16.dp))


            Text(
                text = "Select theme",
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .fillMaxWidth(),
                fontSize = dpToSp(dp = dimensionResource(id = R.dimen.text_size_huge)),
                textAlign = TextAlign.Center
            )
            // SelectTheme takes both view models, while SelectThemeDayNight below takes only
            // composeMainViewModel.
            SelectTheme(viewModel, composeMainViewModel)

            Spacer(modifier = Modifier.height(16.dp))
            SelectThemeDayNight(composeMainViewModel)


            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
