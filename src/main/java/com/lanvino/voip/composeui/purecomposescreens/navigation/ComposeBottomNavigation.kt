/*
 * Draws the app's bottom navigation bar in Compose, but only on the history route or when the view
 * model's developer flags force phone-style navigation. The entry point reads the current route
 * from the NavHostController's back stack and hands it to a builder that walks the view model's
 * item list. That builder marks the item whose route matches, then picks its icon, tint, badge and
 * label from that choice and from sizing and text-mode fields on the view model. A second, branded
 * builder draws items through a custom item composable that hides badges with alpha and whose
 * click action does nothing.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BadgedBox
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.voip.composeui.DeviceOrientation
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ShowTextUnderNavigationIcons
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

@Composable
internal fun ComposeBottomNavigation(
    navHostController: NavHostController,
    composeMainViewModel: ComposeMainViewModel,
) {
    // currentBackStackEntryAsState turns the back stack into Compose state, so any navigation
    // recomposes this function; the route is null while no destination is on the stack.
    val actualRoute = navHostController.currentBackStackEntryAsState().value?.destination?.route

    // The bar is shown if any one of three cases holds. The first is that the route is the history
    // screen. The second is that devForcePhoneNavigationVisibility is set, the real or forced
    // orientation is Portrait, and the real or forced device type is Phone. The third is that
    // devForcePhoneBottomNavigation is set. For example, a tablet held in portrait, with a forced
    // device type of Phone and the visibility flag on, shows the bar on every route.
    if (actualRoute == ComposeScreens.ComposeHistoryScreen.route ||
        (
                (composeMainViewModel.devForcePhoneNavigationVisibility) &&
                        (composeMainViewModel.currentDeviceOrientation == DeviceOrientation.Portrait || composeMainViewModel.devForceOrientation == DeviceOrientation.Portrait) &&
                        (composeMainViewModel.deviceType == DeviceType.Phone || composeMainViewModel.devForceDeviceType == DeviceType.Phone)
                ) ||
        composeMainViewModel.devForcePhoneBottomNavigation
    ) {
        // Landscape and portrait configurations draw the same portrait bar; any other orientation
        // value draws nothing, because this when has no else branch.
        when (LocalConfiguration.current.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // The null check is needed because the portrait builder takes a non-null String to
                // compare against each item's route.
                if (actualRoute != null) {
                    ComposeBottomNavigationPortrait(composeMainViewModel, actualRoute, navHostController)
                }
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                if (actualRoute != null) {
                    ComposeBottomNavigationPortrait(composeMainViewModel, actualRoute, navHostController)
                }
            }
        }
    }
}

@Composable
private fun ComposeBottomNavigationPortrait(composeMainViewModel: ComposeMainViewModel, actualRoute: String, navController: NavController) {
    // The bar height is bottomNavigationTrackSize taken as a dp count, so a value of 56 gives a
    // 56.dp bar.
    BottomNavigation(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 0.dp)
            .height(composeMainViewModel.bottomNavigationTrackSize.dp),
        backgroundColor = ComposeApplicationTheme.colors.background,
    ) {
        // Items appear in list order and the index is ignored. Selection is exact string equality
        // with the current route, so two items sharing one route would both show as selected.
        composeMainViewModel.bottomNavigationItems.forEachIndexed { _, composeScreens ->
            val selected: Boolean = actualRoute == composeScreens.route
            // Choosing the drawable by selection swaps the artwork itself, on top of the tint
            // change made below.
            val imageId: Int = if (!selected) {
                composeScreens.iconUnselected
            } else {
                composeScreens.iconSelected
            }

            BottomNavigationItem(
                onClick = { navigateTo(navController, composeScreens) },
                icon = {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        AnimatedVisibility(
                            visible = selected,
                        ) {
                        }

                        // With showBadge set, the icon is wrapped in a BadgedBox whose badge is a
                        // rounded red card of badgeSize holding badgeText in white. Otherwise the
                        // same icon is drawn alone. Both branches tint it with the theme primary
                        // colour when selected and with iconsBottomNavigationUnselected when not.
                        if (composeScreens.showBadge) {
                            BadgedBox(
                                badge = {
                                    Card(
                                        modifier = Modifier
                                            .size(composeMainViewModel.badgeSize),
                                        shape = RoundedCornerShape(23.dp)
                                    ) {
                                        Text(
                                            text = composeScreens.badgeText,
                                            modifier = Modifier
                                                .background(Color.Red)
                                                .fillMaxSize(),
                                            color = Color.White,
                                            fontSize = composeMainViewModel.badgeTextSize,
                                            textAlign = TextAlign.Center
                                        )
                                    }

                                },
                            ) {
                                Icon(
                                    painter = painterResource(imageId),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(composeMainViewModel.iconSize),
                                    tint = if(selected) { ComposeApplicationTheme.colors.primary } else { ComposeApplicationTheme.colors.iconsBottomNavigationUnselected },
                                )
                            }
                        } else {
                            Icon(
                                painter = painterResource(imageId),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(composeMainViewModel.iconSize),
                                tint = if(selected) { ComposeApplicationTheme.colors.primary } else { ComposeApplicationTheme.colors.iconsBottomNavigationUnselected },
                            )
                        }

                        // The label appears when the mode is SHOW_ALL_TIME, or when the mode is
                        // WHEN_SELECTED and this item is selected; any other mode hides every
                        // label.
                        if ((
                                    (selected && composeMainViewModel.navigationIconsShowText == ShowTextUnderNavigationIcons.WHEN_SELECTED) ||
                                             composeMainViewModel.navigationIconsShowText == ShowTextUnderNavigationIcons.SHOW_ALL_TIME
                            )
                        ) {
                            // The label reuses badgeTextSize rather than a size of its own.
                            Text(text = composeScreens.label, fontSize = composeMainViewModel.badgeTextSize)
                        }
                    }
                },
                selected = selected,
                selectedContentColor = MaterialTheme.colors.primary,
                unselectedContentColor = Color.Gray,
            )
        }
    }
}

@Suppress("UNUSED_PARAMETER")
@Composable
private fun ComposeBottomNavigationLandscape(branding: Branding, composeMainViewModel: ComposeMainViewModel, actualRoute: String, listOfItemsToShowInBottomNavigationBar: List<ComposeScreens>, navController: NavController) {
    // The bar is twice the icon size, so an iconSize of 24.dp gives a 48.dp bar. Its background is
    // built from the raw value of branding.toolbarBackColor.
    BottomNavigation(
        modifier = Modifier
            .height((composeMainViewModel.iconSize.value * 2).dp),
        backgroundColor = Color(branding.toolbarBackColor.value)
    )
    {
        // The index passed as positionInBottomBar counts items skipped by the
        // showInPortraitBottomNavigation check, so positions can have gaps. For example, if the
        // second item is hidden, the third still gets position 2.
        listOfItemsToShowInBottomNavigationBar.forEachIndexed { index, composeScreens ->

            val selected = actualRoute == composeScreens.route

            if (composeScreens.showInPortraitBottomNavigation) {
                ComposeBottomNavigationItem(
                    composeScreens = composeScreens,
                    title = composeScreens.label,
                    imageId = if (selected) { composeScreens.iconSelected } else { composeScreens.iconUnselected },
                    selected = selected,
                    positionInBottomBar = index,
                    composeMainViewModel = composeMainViewModel,
                    badgeText = composeScreens.badgeText,
                    branding = branding,
                    clickAction = {}
                )
            }
        }
    }
}

@Composable
private fun ComposeBottomNavigationItem(composeScreens: ComposeScreens, title: String, imageId: Int, selected: Boolean, positionInBottomBar: Int, composeMainViewModel: ComposeMainViewModel, badgeText: String, branding: Branding, clickAction: () -> Unit) {
    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        // remember keeps one interaction source across recompositions, so the ripple's press state
        // survives redraws of this item.
        val interactionSource = remember { MutableInteractionSource() }
        // An unbounded ripple spreads past the column's bounds instead of being clipped to them.
        val indication = ripple(bounded = false)
        Column(
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = indication,
                onClick = clickAction
            ).padding(horizontal = 0.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box {
                // ImageVector.vectorResource parses a vector drawable, so imageId must refer to a
                // vector resource and not a bitmap.
                Image(
                    imageVector = ImageVector.vectorResource(imageId),
                    contentDescription = "",
                    modifier = Modifier
                        .size(composeMainViewModel.iconSize),
                )
                // The badge sits over the icon's top-end corner and measures iconSize / 1.75; a
                // 28.dp icon gives a 16.dp badge. It is hidden with alpha 0 rather than left out,
                // so the item's layout is the same whether or not showBadge is set.
                Card(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size((composeMainViewModel.iconSize.value / 1.75f).dp)
                        .alpha(if (composeScreens.showBadge) 1.0f else 0.0f),
                    shape = RoundedCornerShape(9.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .background(Color.Red)
                            .alpha(if (composeScreens.showBadge) 1.0f else 0.0f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                            // The font size is iconSize / 2.6 in sp, so a 26.dp icon gives 10.sp
                            // text. Color.Unspecified makes the text fall back to the white colour
                            // in the style.
                            Text(
                                text = composeScreens.badgeText,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .alpha(if (!composeScreens.showBadge) 0.0f else 1.0f),
                                color = Color.Unspecified,
                                fontSize = (composeMainViewModel.iconSize.value / 2.6).sp,
                                textAlign = TextAlign.Center,
                                style = TextStyle(color = Color.White)
                            )
                    }
                }
            }
            // Only the selected item shows its title, at a fixed 10.sp, so unselected items are
            // icon-only.
            if (selected) {
                Text(text = title, fontSize = 10.sp)
            }
        }
    }
}
