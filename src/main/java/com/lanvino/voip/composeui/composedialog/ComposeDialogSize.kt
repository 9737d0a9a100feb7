/*
 * Size modes for a Compose dialog. ComposeDialogCreator stores the chosen constant's name under
 * "composeDialogSize" in the dialog arguments and defaults to SEVENTY_PERCENT_SCREEN_SIZE.
 */
package com.lanvino.voip.composeui.composedialog

enum class ComposeDialogSize(value: String) {
    DEFAULT("default"),
    FULL_SCREEN("full_screen"),
    WRAP_CONTENT("wrap_content"),
    FULL_SCREEN_TABLET_WITH_PADDING("full_screen_tablet_with_padding"),
    FIXED_SIZE("fixed_size"),
    MAX_HEIGHT_MIN_WIDTH("max_height_min_width"),
    MIN_HEIGHT_MAX_WIDTH("min_height_max_width"),
    SEVENTY_PERCENT_SCREEN_SIZE("seventy_percent_screen_size"),
    HALF_SCREEN_SIZE("half_screen_size")
}
