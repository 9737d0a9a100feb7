/*
 * Builds the app's theme from a palette and a light or dark flag. composeAppColors derives the
 * app's colour set from a ColorPallet, and ComposeBriaMaterialTheme maps that same set onto
 * Material colours and publishes it through two composition locals. ComposeApplicationTheme reads
 * those locals back for the screens. Content composed outside ComposeBriaMaterialTheme gets the
 * locals' defaults instead, which are the BRIA_BRANDING palette in light mode.
 */
package com.lanvino.voip.composeui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** A colour scheme the developer screen can pick; each gives its brand colours. */
enum class ColorPallet(val showName: String, val primary: Color, val primaryVariant: Color, val accent: Color) {
    /**
     * Each entry's three colours become primary, primaryVariant and accent in composeAppColors;
     * showName is kept only as the entry's label.
     */
    BRIA_BRANDING("Branding", Color(0xFF1565C0), Color(0xFF0D47A1), Color(0xFFFF6F00)),
    GREEN("Green", Color(0xFF2E7D32), Color(0xFF1B5E20), Color(0xFFFFC107)),
    PURPLE("Purple", Color(0xFF6A1B9A), Color(0xFF4A148C), Color(0xFF00BFA5)),
    NONE("None", Color(0xFF6200EE), Color(0xFF3700B3), Color(0xFF03DAC6))
}

/**
 * Holds three of the four entries in this order; NONE is left out, so a picker built from this
 * list can't offer it, though the enum still accepts it.
 */
val listOfPossibleColorSchemes: List<ColorPallet> = listOf(ColorPallet.BRIA_BRANDING, ColorPallet.GREEN, ColorPallet.PURPLE)

/** The colours the compose screens read through ComposeApplicationTheme.colors. */
data class ComposeAppColors(
    val primary: Color,
    val primaryVariant: Color,
    val onPrimary: Color,
    val accent: Color,
    val brandDefault: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val secondaryTextColor: Color,
    val cardExpandedColor: Color,
    val iconsBottomNavigationUnselected: Color,
)

/**
 * Only primary, primaryVariant and accent come from the palette, and brandDefault repeats primary.
 * The rest depend on isDarkTheme alone, except secondaryTextColor and
 * iconsBottomNavigationUnselected, which are gray in both modes. For example, GREEN with
 * isDarkTheme true gives onPrimary White and onBackground White; with false, both are Black and
 * background is White.
 */
fun composeAppColors(colorPallet: ColorPallet, isDarkTheme: Boolean) = ComposeAppColors(
    primary = colorPallet.primary,
    primaryVariant = colorPallet.primaryVariant,
    onPrimary = if (isDarkTheme) Color.White else Color.Black,
    accent = colorPallet.accent,
    brandDefault = colorPallet.primary,
    background = if (isDarkTheme) Color(0xFF121212) else Color.White,
    onBackground = if (isDarkTheme) Color.White else Color.Black,
    surface = if (isDarkTheme) Color(0xFF1E1E1E) else Color(0xFFF5F5F5),
    secondaryTextColor = Color.Gray,
    cardExpandedColor = if (isDarkTheme) Color(0xFF2C2C2C) else Color(0xFFE3E3E3),
    iconsBottomNavigationUnselected = Color.Gray,
)

/**
 * A static local: providing a new value recomposes everything below the provider. The lambda's
 * value is used only when no provider is above the reader.
 */
private val LocalComposeAppColors = staticCompositionLocalOf { composeAppColors(ColorPallet.BRIA_BRANDING, false) }
private val LocalComposeAppTypography = staticCompositionLocalOf { ComposeAppTypography() }

/**
 * The getters are composable because they read composition locals, so they can be called only from
 * composable code.
 */
object ComposeApplicationTheme {
    val colors: ComposeAppColors
        @Composable get() = LocalComposeAppColors.current
    val typography: ComposeAppTypography
        @Composable get() = LocalComposeAppTypography.current
}

/** The app theme: the chosen palette, light or dark, for Material and the app's own colours. */
@Composable
fun ComposeBriaMaterialTheme(
    colorPallet: ColorPallet = ColorPallet.BRIA_BRANDING,
    isDarkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    // Not remembered, so it is rebuilt on every recomposition of the theme.
    val colors = composeAppColors(colorPallet, isDarkTheme)
    // accent becomes Material's secondary; the other app colours are not passed, so darkColors and
    // lightColors supply Material's own defaults for the rest.
    val materialColors = if (isDarkTheme) {
        darkColors(primary = colors.primary, primaryVariant = colors.primaryVariant, secondary = colors.accent,
            background = colors.background, surface = colors.surface)
    } else {
        lightColors(primary = colors.primary, primaryVariant = colors.primaryVariant, secondary = colors.accent,
            background = colors.background, surface = colors.surface)
    }
    // Both locals are provided around MaterialTheme, so content sees the app colours and the
    // Material colours from the same palette. Typography is always a fresh default
    // ComposeAppTypography, so the theme's arguments never change it.
    CompositionLocalProvider(
        LocalComposeAppColors provides colors,
        LocalComposeAppTypography provides ComposeAppTypography()
    ) {
        MaterialTheme(colors = materialColors, content = content)
    }
}
