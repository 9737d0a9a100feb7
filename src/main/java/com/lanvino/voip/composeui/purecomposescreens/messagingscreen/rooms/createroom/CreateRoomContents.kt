/*
 * Supplies the fixed composable pieces of the create-room screen. There are three
 * AnimatedVisibility contents for the checking, timed-out and created states, the text labels and
 * the empty-participants text, and two icons. Each piece is a lambda stored on the nested object,
 * built on that object's first access. Each text piece reads its string resource only when it is
 * composed, so it follows the current configuration.
 */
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
 * The outer object only namespaces ComposeCreateRoomScreenStates and has no members of its own.
 */
object CreateRoomContents {
    /**
     * Each content is created once and stored, so every recomposition receives the same instance.
     */
    object ComposeCreateRoomScreenStates {
        /**
         * The AnimatedVisibilityScope receiver lets this be passed directly as AnimatedVisibility
         * content.
         */
        internal val checkingRoomData: @Composable AnimatedVisibilityScope.() -> Unit = {
            LoadingScreen(
                stringResource(R.string.tCheckingRoomData),
            )
        }

        /**
         * Like checkingRoomData, this takes the AnimatedVisibilityScope receiver without using it,
         * so all three state contents fit the same AnimatedVisibility slot.
         */
        internal val operationTimedOut: @Composable AnimatedVisibilityScope.() -> Unit = {
            InfoScreen(
                infoText = stringResource(R.string.tOperationHasTimedOut),
            )
        }

        /**
         * The string goes into SuccessScreen's named text parameter, whereas InfoScreen takes
         * infoText and LoadingScreen takes its string positionally.
         */
        internal val chatRoomCreated: @Composable AnimatedVisibilityScope.() -> Unit = {
            SuccessScreen(
                text = stringResource(
                    R.string.tChatRoomCreated,
                ),
            )
        }

        /**
         * This matches roomOwnerPlaceholder, so a caller can use either one.
         */
        internal val roomOwnerLabel: @Composable () -> Unit = {
            Text(
                stringResource(R.string.tRoomOwner),
            )
        }
        internal val roomOwnerPlaceholder: @Composable () -> Unit = {
            Text(
                stringResource(R.string.tRoomOwner),
            )
        }
        /**
         * These are plain Text calls with no styling, so they take their look from the surrounding
         * text style.
         */
        internal val chatRoomMembersLabel: @Composable () -> Unit = {
            Text(
                stringResource(R.string.tChatRoomMembers),
            )
        }

        internal val noParticipantsText: @Composable () -> Unit = {
            Text(
                stringResource(R.string.tNoParticipants),
            )
        }
        /**
         * The tint comes from the theme, so it follows the active palette.
         */
        internal val addIcon: @Composable () -> Unit = {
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
        internal val errorTrailingIcon: @Composable AnimatedVisibilityScope.() -> Unit = {
            Icon(
                Icons.Rounded.Info,
                "Error trailing icon",
                tint = Color.Red,
            )
        }
    }
}
