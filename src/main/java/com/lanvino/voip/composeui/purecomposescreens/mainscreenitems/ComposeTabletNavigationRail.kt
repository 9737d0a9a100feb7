/*
 * Draws a tablet navigation rail with one item for each screen in the view model's list, marks the
 * item whose route equals the current route as selected, and passes the tapped screen to
 * navigateTo. Each icon shows either its selected or its unselected drawable, wrapped in a red
 * text badge when the screen asks for one. A label under the icon depends on the view model's text
 * setting. Sizes and settings are read from the view model on every composition, and no state is
 * kept here.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BadgedBox
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.NavigationRail
import androidx.compose.material.NavigationRailItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

@Composable
fun ComposeTabletNavigationRail(
    mainViewModel: ComposeMainViewModel,
    currentRouteSelected: String,
    navigateTo: (ComposeScreens) -> Unit
) {
    // One modifier is built once and shared by every icon, so all rail icons have the same size.
    val iconModifier = Modifier.size(mainViewModel.iconSize)
    NavigationRail {
        mainViewModel.tabletNavigationRailItems.forEach { screen: ComposeScreens ->
            val target = screen.route
            // Plain string equality on the route; if no route matches, no item is selected and
            // every icon shows its unselected drawable.
            val isCurrentRouteSelected = target == currentRouteSelected
            NavigationRailItem(
                selected = isCurrentRouteSelected,
                onClick = { navigateTo(screen) },
                icon = {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {

                        // Both branches draw the same icon, so the badge flag only decides whether
                        // a badge is drawn over it.
                        if(screen.showBadge) {
                            // The badge square is scaled from the icon size, for example a 24 dp
                            // icon gives (24 + 2) / 1.2, about 21.7 dp.
                            BadgedBox(
                                badge = {
                                    Card(
                                        modifier = Modifier.size(((mainViewModel.iconSize.value + 2) / 1.2f).dp),
                                        shape = RoundedCornerShape(9.dp)
                                    ) {
                                        // The red background is applied to the full card size, so
                                        // the card's 9 dp corners give the badge its rounded red
                                        // shape.
                                        Text(
                                            modifier = Modifier
                                                .background(Color.Red)
                                                .fillMaxSize(),
                                            text = screen.badgeText,
                                            color = Color.White,
                                            fontSize = mainViewModel.badgeTextSize,
                                            textAlign = TextAlign.Center
                                        )
                                    }

                                }

                            ) {
                                Icon(
                                    painterResource(id = if (isCurrentRouteSelected) screen.iconSelected else screen.iconUnselected),
                                    contentDescription = "",
                                   modifier = iconModifier
                                )
                            }
                        }else{
                            Icon(
                                painterResource(id = if (isCurrentRouteSelected) screen.iconSelected else screen.iconUnselected),
                                contentDescription = "",
                                modifier = iconModifier
                            )
                        }

                        // The label shows always under SHOW_ALL_TIME, only on the selected item
                        // under WHEN_SELECTED, and never under any other setting.
                        if (
                            (isCurrentRouteSelected && mainViewModel.navigationIconsShowText == ShowTextUnderNavigationIcons.WHEN_SELECTED) ||
                            mainViewModel.navigationIconsShowText == ShowTextUnderNavigationIcons.SHOW_ALL_TIME) {
                            // The label reuses the badge text size, so changing that size affects
                            // both.
                            Text(
                                text = screen.label,
                                fontSize = mainViewModel.badgeTextSize
                            )
                        }


                    }

                },
            )
        }
    }
}
