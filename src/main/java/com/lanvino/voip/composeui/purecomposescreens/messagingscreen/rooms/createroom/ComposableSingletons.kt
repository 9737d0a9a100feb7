package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.rounded.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.screenstates.InfoScreen
import com.lanvino.voip.composeui.accessories.screenstates.LoadingScreen
import com.lanvino.voip.composeui.accessories.screenstates.SuccessScreen
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The backtick names break the object property naming check, so that warning is silenced here.
 */
@Suppress("ObjectPropertyName")
object ComposableSingletons {
    /**
     * Each lambda is created once and stored, so every recomposition receives the same instance.
     */
    object ComposeCreateRoomScreenStates {
        /**
         * The AnimatedVisibilityScope receiver lets this be passed directly as AnimatedVisibility
         * content.
         */
        internal val `lambda-1`: @Composable AnimatedVisibilityScope.() -> Unit = {
            LoadingScreen(
                stringResource(R.string.tCheckingRoomData),
            )
        }

        internal val `lambda-2`: @Composable AnimatedVisibilityScope.() -> Unit = {
            InfoScreen(
                infoText = stringResource(R.string.tOperationHasTimedOut),
            )
        }

        internal val `lambda-3`: @Composable AnimatedVisibilityScope.() -> Unit = {
            SuccessScreen(
                text = stringResource(
                    R.string.tChatRoomCreated,
                ),
            )
        }

        /**
         * This matches lambda-5, so a caller can use either one.
         */
        internal val `lambda-4`: @Composable () -> Unit = {
            Text(
                stringResource(R.string.tRoomOwner),
            )
        }
        internal val `lambda-5`: @Composable () -> Unit = {
            Text(
                stringResource(R.string.tRoomOwner),
            )
        }
        internal val `lambda-6`: @Composable () -> Unit = {
            Text(
                stringResource(R.string.tChatRoomMembers),
            )
        }

        internal val `lambda-7`: @Composable () -> Unit = {
            Text(
                stringResource(R.string.tNoParticipants),
            )
        }
        /**
         * The tint comes from the theme, so it follows the active palette.
         */
        internal val `lambda-8`: @Composable () -> Unit = {
            Icon(
                Icons.Filled.Add,
                "contentDescription",
                Modifier.size(32.dp),
                ComposeApplicationTheme.colors.onBackground,
            )
        }
        /**
         * The tint is fixed red, so it stays the same under every theme.
         */
        internal val `lambda-9`: @Composable AnimatedVisibilityScope.() -> Unit = {
            Icon(
                Icons.Rounded.Info,
                "Error trailing icon",
                tint = Color.Red,
            )
        }
    }
}
