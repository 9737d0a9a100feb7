package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.ui.main.settings.developer.dpToSp
import kotlinx.coroutines.CoroutineScope

/**
 * Implements a composable extension function type on BoxWithConstraintsScope, so it must be passed
 * as content to a BoxWithConstraints; that scope supplies the maxWidth used to choose the badge
 * button layout.
 */
internal class PhoneNavigationSettingsContentLambda(
    private val configuration: Configuration,
    private val composeMainViewModel: ComposeMainViewModel,
    private val viewModel: ComposeDeveloperScreenViewModel,
    private val coroutineScope: CoroutineScope
) :
    @Composable BoxWithConstraintsScope.() -> Unit {

    /**
     * The orientation comes from the Configuration passed to the constructor, not read during
     * composition, so an instance kept across a rotation keeps the old spacer height.
     */
    @Composable
    override fun BoxWithConstraintsScope.invoke() {
        Column(modifier = Modifier.padding(8.dp)) {
            // A Spacer has no content, so it takes the minimum height here: 35dp in landscape,
            // 45dp in portrait, and 75dp for any other orientation value, such as undefined.
            Spacer(modifier = Modifier.heightIn(
                min = when (configuration.orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> 35.dp
                    Configuration.ORIENTATION_PORTRAIT -> 45.dp
                    else -> 75.dp
                }
            ))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Show navigation",
                    modifier = Modifier, fontSize = dimensionResource(id = R.dimen.text_size_huge).dpToSp(),
                    fontFamily = FontFamily.SansSerif, textAlign = TextAlign.Center
                )

                // Switch keeps no state of its own; it shows the view model flag, so a tap only
                // shows up once the returned callback changes that flag.
                Switch(
                    checked = composeMainViewModel.devForcePhoneNavigationVisibility,
                    onCheckedChange = phoneNavigationVisibilityToggle(
                        coroutineScope,
                        composeMainViewModel
                    )
                )

            }

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Force bottom navigation visibility",
                    modifier = Modifier, fontSize = dimensionResource(id = R.dimen.text_size_huge).dpToSp(),
                    fontFamily = FontFamily.SansSerif, textAlign = TextAlign.Center
                )

                Switch(
                    checked = composeMainViewModel.devForcePhoneBottomNavigation,
                    onCheckedChange = phoneBottomNavigationToggle(
                        coroutineScope,
                        composeMainViewModel
                    )
                )
            }

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Force side navigation visibility",
                    modifier = Modifier, fontSize = dimensionResource(id = R.dimen.text_size_huge).dpToSp(),
                    fontFamily = FontFamily.SansSerif, textAlign = TextAlign.Center
                )

                Switch(
                    checked = composeMainViewModel.devForcePhoneSideNavigation,
                    onCheckedChange = phoneSideNavigationToggle(
                        coroutineScope,
                        composeMainViewModel
                    )
                )
            }

            Text(
                text = "ADD-REMOVE Badge",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                textAlign = TextAlign.Center
            )
            // Narrow layouts stack the badge button pairs vertically
            if (maxWidth < 300.dp) {
                // Under 300dp each button pair gets its own row, 8dp apart, so the pairs never
                // share one line.
                Column {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        AddRemoveBadgesButtonsFirstPair(composeMainViewModel)
                    }
                    Spacer(Modifier.height(8.dp))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        AddRemoveBadgesButtonsSecondPair(composeMainViewModel)
                    }
                }

            } else {
                // At 300dp or wider both pairs share one full-width row, spaced evenly; the same
                // two composables are used in both branches, so the buttons act the same.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    AddRemoveBadgesButtonsFirstPair(composeMainViewModel)
                    AddRemoveBadgesButtonsSecondPair(composeMainViewModel)
                }

            }
            // Messaging controls come after the badge buttons, whichever layout was chosen.
            addOrRemoveMessaging(composeMainViewModel = composeMainViewModel)


            Text(
                text = "Show text under icons",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                textAlign = TextAlign.Center
            )
            DropdownSelectWhenToShowTextWithNavigationIcon(composeMainViewModel, viewModel)
        }
    }
}
