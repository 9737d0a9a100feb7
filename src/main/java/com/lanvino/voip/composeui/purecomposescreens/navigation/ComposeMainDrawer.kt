/*
 * Draws the app's navigation drawer as one scrollable column with an app icon, one row per entry
 * in the view model's drawerNavigationItems, and then fixed menu rows for log out and exit. The
 * caller supplies the current destination string and a navigateToRoute callback, so route rows
 * never navigate on their own. The log-out and exit rows instead report to the hosting context.
 * The log-out row tracks the view model's mainDrawer.isLogOutVisible flow. DrawerMenuItemRow gives
 * both fixed rows the same spacing and gray styling.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.lanvino.voip.ui.main.shared.IDrawerNavigationEvents

/**
 * The drawer highlights the item whose route equals the current destination. A tap passes that
 * item's route to navigateToRoute.
 */
@Composable
fun ComposeMainDrawer(
    viewModel: ComposeMainViewModel = viewModel(),
    navBackStackEntryCurrentDestination: String,
    navigateToRoute: (String) -> Unit
) {
    // Modifiers apply outside in, so the background is drawn only inside the 24dp start and 48dp
    // top padding. The padding sits within the scrolled content and scrolls away with it.
    Column(
        modifier = Modifier.fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 24.dp, top = 48.dp)
            .background(ComposeApplicationTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // One remembered interaction source is shared by every route row, and it survives
        // recomposition.
        val interactionSource = remember { MutableInteractionSource() }
        Image(
            painter = painterResource(id = R.drawable.ic_image),
            contentDescription = "App icon"
        )
        // Rows follow the order of drawerNavigationItems. An empty list leaves only the icon, then
        // the log-out and exit rows.
        for (screens in viewModel.drawerNavigationItems) {
            // This is exact string equality. A destination that differs in any character, such as
            // one with arguments appended, matches no item, and every row then draws unselected.
            val selected = navBackStackEntryCurrentDestination == screens.route
            // The spacer comes before each row, including the first, so the icon is also followed
            // by a 24dp gap.
            Spacer(modifier = Modifier.height(24.dp))
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding( vertical = 8.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            navigateToRoute(screens.route)
                        }
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Selection picks both the icon resource and its tint. The label doubles as the
                // content description for accessibility.
                Icon(
                    painter = painterResource(
                        if (selected) screens.iconSelected else screens.iconUnselected
                    ),
                    contentDescription = screens.label,
                    tint = if (selected) {
                        MaterialTheme.colors.primary
                    } else {
                        Color.Gray
                    }
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The label uses the same primary or gray choice as the icon and is extra bold
                // only when selected.
                Text(
                    text = screens.label,
                    color = if (selected) {
                        MaterialTheme.colors.primary
                    } else {
                        Color.Gray
                    },
                    fontWeight = if (selected) {
                        FontWeight.ExtraBold
                    } else {
                        FontWeight.Normal
                    }
                )
            }
        }
        // The drawer menu's own items go to the activity's IDrawerNavigationEvents.
        val context = LocalContext.current
        // The initial value false keeps the log-out row hidden until the flow emits true. A later
        // false removes the row again.
        val logOutVisible by viewModel.mainDrawer.isLogOutVisible.collectAsState(false)
        if (logOutVisible) {
            // The cast runs only when the row is tapped. It requires the context to implement
            // IDrawerNavigationEvents, and any other context type throws ClassCastException at
            // that tap.
            DrawerMenuItemRow(stringResource(R.string.tLogOut)) {
                (context as IDrawerNavigationEvents).onMenuItemClick(IDrawerNavigationEvents.DrawerMenuItem.LOG_OUT)
            }
        }
        // Exit is always shown, unlike log out.
        DrawerMenuItemRow(stringResource(R.string.tExit)) {
            (context as IDrawerNavigationEvents).onMenuItemClick(IDrawerNavigationEvents.DrawerMenuItem.EXIT)
        }
    }
}

/**
 * The spacer and text are emitted straight into the caller's Column, which stacks them. The
 * clickable keeps its default indication, so these rows ripple on tap, unlike the route rows.
 */
@Composable
private fun DrawerMenuItemRow(label: String, onClick: () -> Unit) {
    Spacer(modifier = Modifier.height(24.dp))
    Text(text = label, color = Color.Gray, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).clickable(onClick = onClick))
}
