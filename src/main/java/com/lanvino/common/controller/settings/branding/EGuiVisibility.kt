package com.lanvino.common.controller.settings.branding

/**
 * How a piece of the GUI is offered: shown, shown read-only, or hidden.
 */
enum class EGuiVisibility { Visible, ReadOnly, Hidden }
