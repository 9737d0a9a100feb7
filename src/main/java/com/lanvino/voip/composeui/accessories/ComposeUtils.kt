package com.lanvino.voip.composeui.accessories

import android.content.Context
import android.util.Log
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

object ComposeUtils {
    /**
     * Estimates the physical diagonal in inches from pixel counts and the per-axis dpi. Example:
     * 1080x2340 px at 420 dpi gives about 2.57 by 5.57 in, so a diagonal near 6.1, which is a
     * phone.
     */
    fun getDetectScreenSizeAndReturnDeviceType(context: Context) : DeviceType{
        Log.d(TAG, "returnAdditionalNumberOfRowsForRecyclerViewPortrait: starts")
        try {
            val displayMetrics = context.resources.displayMetrics
            val wi: Float = displayMetrics.widthPixels / displayMetrics.xdpi
            val hi: Float = displayMetrics.heightPixels / displayMetrics.ydpi
            val x = Math.pow(wi.toDouble(), 2.0)
            val y = Math.pow(hi.toDouble(), 2.0);
            val screenInches = Math.sqrt(x + y);
            // The ranges share end points and the first match wins, so exactly 7.0 is a phone. A
            // size above 100, or a zero dpi giving infinity or NaN, matches no range.
            return when (screenInches) {
                in 0.0..7.0 -> {
                    return DeviceType.Phone
                }
                in 7.0..8.5 ->{
                    return DeviceType.LargeTablet
                }
                in 8.5..100.0 ->{
                    return DeviceType.LargeTablet
                }
                else -> {
                    return DeviceType.Unknown
                }
            }
        } catch (ex: Throwable) {
            return DeviceType.Unknown
        }
    }

    /**
     * Reads theme colours, so it must run in composition. Disabled states are always gray and
     * error states always red, whatever the theme.
     */
    @Composable
    fun textFieldBrandedColors(): TextFieldColors{

        return  TextFieldDefaults.textFieldColors(
            textColor = ComposeApplicationTheme.colors.onPrimary,
            disabledTextColor = Color.Gray,
            backgroundColor = ComposeApplicationTheme.colors.background,
            cursorColor = ComposeApplicationTheme.colors.primary,
            errorCursorColor = Color.Red,
            focusedIndicatorColor = ComposeApplicationTheme.colors.primary,
            unfocusedIndicatorColor = Color.Gray,
            disabledIndicatorColor = Color.Gray,
            errorIndicatorColor = Color.Red,
            leadingIconColor = ComposeApplicationTheme.colors.primary,
            disabledLeadingIconColor = Color.Gray,
            errorLeadingIconColor = Color.Red,
            trailingIconColor = ComposeApplicationTheme.colors.primary,
            disabledTrailingIconColor = Color.Gray,
            errorTrailingIconColor = Color.Red,
            focusedLabelColor = ComposeApplicationTheme.colors.primary,
            unfocusedLabelColor = Color.Gray,
            disabledLabelColor = Color.Gray,
            errorLabelColor = Color.Red,
            placeholderColor = Color.Gray,
            disabledPlaceholderColor = Color.Gray
        )
    }
}
