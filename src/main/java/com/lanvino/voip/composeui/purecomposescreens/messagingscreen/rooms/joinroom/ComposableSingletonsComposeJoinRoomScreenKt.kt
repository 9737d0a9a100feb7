package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.dp

/**
 * Each composable lambda is one shared instance, so callers always get the same object and
 * recomposition can compare it by identity rather than allocating a new lambda.
 */
object `ComposableSingletons$ComposeJoinRoomScreenKt` {
    // Each lambda skips its body when nothing changed and the composer allows skipping
    @JvmField
    val lambda_1 = composableLambdaInstance(
        -985550408,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
            // Uses fixed sample strings and no-op callbacks, so the output never depends on live
            // room data.
            Room(
                ComposeJoinRoomViewModel.RoomItem(
                    "TestRoom",
                    "Creation text",
                    "Description text",
                    "Topic text"
                ),
                "",
                false,
                false,
                24.dp,
                {},
                {},
                true,
                {},
                {},
                composer,
                920350136
            )
        } else {
            // When the body is skipped, the composer must still move past this group, or later
            // groups would read the wrong slots.
            composer.skipToGroupEnd()
        }
    }

    @JvmField
    val lambda_2 = composableLambdaInstance(
        -985550193,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
            RoomItemUnExpanded(
                ComposeJoinRoomViewModel.RoomItem(
                    "TestRoom",
                    "Creation text",
                    "Description text",
                    "Topic text"
                ),
                24.dp,
                "Searching for room",
                false,
                false,
                {},
                {},
                composer,
                1797560
            )
        } else {
            composer.skipToGroupEnd()
        }
    }

    @JvmField
    val lambda_3 = composableLambdaInstance(
        -985548953,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
            RoomItemsExpanded(
                ComposeJoinRoomViewModel.RoomItem(
                    "TestRoom",
                    "Creation text",
                    "Description text",
                    "Topic text"
                ),
                composer,
                8
            )
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Returns the shared instance, never a new lambda.
     */
    internal fun getLambda_1() = lambda_1

    internal fun getLambda_2() = lambda_2

    internal fun getLambda_3() = lambda_3
}
