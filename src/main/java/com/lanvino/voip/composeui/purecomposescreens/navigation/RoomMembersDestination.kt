package com.lanvino.voip.composeui.purecomposescreens.navigation

import android.os.Bundle
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.COMPOSE_ROOM_MEMBERS
import com.lanvino.voip.composeui.accessories.COMPOSE_STARTING_SCREEN
import com.lanvino.voip.composeui.accessories.ROOM_MEMBERS_ROOM_ID
import com.lanvino.voip.composeui.accessories.SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM
import com.lanvino.voip.composeui.accessories.screenstates.ErrorScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members.ComposeRoomMembersScreen

/**
 * Room members destination. When no non-zero room id can be found, it shows an error screen
 * instead.
 */
internal class RoomMembersDestination(
    private val startBundle: Bundle?,
    private val mainViewModel: ComposeMainViewModel,
    private val navHostController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        Log.d(
            TAG,
            "ComposeNavHostControllerPrimary: ${it.arguments?.getLong(COMPOSE_ROOM_MEMBERS)} ${
                it.arguments?.getLong(
                    ROOM_MEMBERS_ROOM_ID
                )
            }",
        )
        // The room id comes from the route arguments, or else from the view model's navigation bundle
        val roomId = remember {
            // Nothing is keyed, so the id is read only once and kept across recompositions.
            // getLong returns 0 for a missing key.
            it.arguments?.getLong(
                COMPOSE_ROOM_MEMBERS
            )
        }
        val bundleRoomId = remember {
            mainViewModel.navigationBundle?.getLong(
                ROOM_MEMBERS_ROOM_ID
            )
        }
        // getInt returns 0 for a missing key, so a null bundle and a zero value both fall back to
        // SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM.
        val startingScreen =
            if (startBundle != null && startBundle.getInt(COMPOSE_STARTING_SCREEN) != 0) {
                startBundle.getInt(COMPOSE_STARTING_SCREEN).toString()
            } else {
                SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM.toString()
            }

        if (roomId != null && roomId != 0L ||
            bundleRoomId != null && bundleRoomId != 0L
        ) {
            // The !! is reached only when roomId is null or 0, and the check above then guarantees
            // bundleRoomId is non-zero.
            ComposeRoomMembersScreen(
                roomId = roomId?.takeIf { it != 0L } ?: bundleRoomId!!,
                navigateToComposeAddMembersScreen = roomMembersAddMembersAction(
                    startingScreen, navHostController
                )
            )
        } else {
            ErrorScreen(stringResource(R.string.tRoomNotAvailable))
        }
    }
}
