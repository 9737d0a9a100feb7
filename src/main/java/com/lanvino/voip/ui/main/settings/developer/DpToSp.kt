package com.lanvino.voip.ui.main.settings.developer

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** A size in dp as a text size, at the current density and font scale. */
@Composable
fun dpToSp(dp: Dp): TextUnit = with(LocalDensity.current) { dp.toSp() }

@JvmName("dpToSpOf")
@Composable
fun Dp.dpToSp(): TextUnit = dpToSp(this)
