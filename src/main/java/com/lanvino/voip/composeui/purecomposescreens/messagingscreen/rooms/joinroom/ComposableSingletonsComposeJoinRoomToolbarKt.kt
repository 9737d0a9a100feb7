package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.lanvino.voip.composeui.accessories.SearchExpandIconButton
import com.lanvino.voip.composeui.accessories.SearchTextField

/**
 * The first integer passed to composableLambdaInstance is the group key. It must stay unique and
 * unchanged per lambda so the composer matches the same group across recompositions.
 */
object `ComposableSingletons$ComposeJoinRoomToolbarKt` {
    // Each lambda skips its body when nothing changed and the composer allows skipping
    @JvmField
    val lambda_1 = composableLambdaInstance(
        -985536291,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
            // The two callbacks are left to their defaults (mask 12)
            ComposeJoinRoomToolbar(
                24.dp,
                true,
                null,
                null,
                composer,
                54,
                12
            )
        } else {
            // Moving past the group keeps the composer's slot positions in step when the body does
            // not run.
            composer.skipToGroupEnd()
        }
    }

    @JvmField
    val lambda_2 = composableLambdaInstance(
        -985535537,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
            // The TextFieldValue is built anew each time the body runs, so the field here starts
            // from its default value.
            SearchTextField(
                24.dp,
                TextFieldValue(),
                {},
                {},
                composer,
                3462
            )
        } else {
            composer.skipToGroupEnd()
        }
    }

    @JvmField
    val lambda_3 = composableLambdaInstance(
        -985535754,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
            SearchExpandIconButton(
                true,
                24.dp,
                {},
                composer,
                438
            )
        } else {
            composer.skipToGroupEnd()
        }
    }

    internal fun getLambda_1() = lambda_1

    internal fun getLambda_2() = lambda_2

    internal fun getLambda_3() = lambda_3
}
