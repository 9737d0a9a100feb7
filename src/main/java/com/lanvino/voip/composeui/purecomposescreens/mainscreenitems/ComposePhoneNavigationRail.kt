/*
 * Draws a vertical navigation rail with one item per entry in the view model's
 * phoneNavigationRailItems list, in list order. The caller passes the current route, which decides
 * the selected item, and a callback that receives the tapped screen, so the rail itself keeps no
 * navigation state. Icon size, badge text size and label visibility all come from the view model,
 * so every item is styled from the same settings.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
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
fun ComposePhoneNavigationRail(
    mainViewModel: ComposeMainViewModel,
    currentRouteSelected: String,
    navigateTo: (screen: ComposeScreens) -> Unit
) {
    // Built once per composition and shared by every icon below, so all items draw at the same
    // size.
    val iconModifier = Modifier.size(mainViewModel.iconSize)

    NavigationRail(modifier = Modifier.wrapContentWidth(Alignment.CenterHorizontally)) {
        mainViewModel.phoneNavigationRailItems.forEach { screen ->
            val itemIsSelected = screen.route == currentRouteSelected
            NavigationRailItem(
                selected = itemIsSelected,
                onClick = { navigateTo(screen) },
                icon = {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Only the wrapper differs between the two branches; each picks the
                        // selected or unselected drawable the same way.
                        if (screen.showBadge) {
                            BadgedBox(
                                badge = {
                                    Card(
                                        modifier = Modifier.size(((mainViewModel.iconSize.value + 2) / 1.75f).dp),
                                        shape = RoundedCornerShape(9.dp)
                                    ) {
                                        // Text inside the badge fills the card, so the red
                                        // background covers the whole badge behind the centred
                                        // white text.
                                        Text(
                                            text = screen.badgeText,
                                            modifier = Modifier
                                                .background(Color.Red)
                                                .fillMaxSize(),
                                            color = Color.White,
                                            fontSize = mainViewModel.badgeTextSize,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            ) {
                                val drawable =
                                    if (itemIsSelected) screen.iconSelected else screen.iconUnselected
                                Icon(
                                    painter = painterResource(id = drawable),
                                    contentDescription = "",
                                    modifier = iconModifier
                                )
                            }
                        } else {
                            val painterResourceIcon =
                                if (itemIsSelected) screen.iconSelected else screen.iconUnselected
                            Icon(
                                painter = painterResource(id = painterResourceIcon),
                                contentDescription = "",
                                modifier = iconModifier,
                            )
                        }
                        // Label is shown either only for the selected item or for every item
                        if (itemIsSelected
                            && mainViewModel.navigationIconsShowText == ShowTextUnderNavigationIcons.WHEN_SELECTED
                            || mainViewModel.navigationIconsShowText == ShowTextUnderNavigationIcons.SHOW_ALL_TIME
                        ) {
                            Text(
                                text = screen.label,
                                fontSize = mainViewModel.badgeTextSize
                            )
                        }
                    }
                }
            )
        }
    }
}
