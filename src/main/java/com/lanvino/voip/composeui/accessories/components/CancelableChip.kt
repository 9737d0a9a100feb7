/*
 * Renders a rounded chip for one SuggestionModel: a 28dp circular avatar, the name, and an 18dp
 * close icon. It has two tap targets, and both report suggestion.index rather than the model. The
 * caller maps that index back to its own list to open the chip or remove it.
 */
package com.lanvino.voip.composeui.accessories.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvino.common.ui.Avatar
import com.lanvino.voip.composeui.accessories.models.SuggestionModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * A chip with the avatar (the picture, or else the initials), the name and a close icon: a tap on
 * the chip calls onClick, on the icon onCancel, each with the suggestion's index.
 */
@Composable
fun CancelableChip(
    modifier: Modifier,
    suggestion: SuggestionModel,
    picture: Bitmap?,
    avatar: Avatar.Initials,
    onClick: (Int) -> Unit,
    onCancel: (Int) -> Unit,
) {
    // The clip comes before background and clickable, so the 15% primary tint and the ripple
    // follow the rounded shape. The end padding comes after clickable, so the 4dp margin is still
    // part of the tappable area.
    Row(
        modifier = modifier.clip(RoundedCornerShape(16.dp)).background(ComposeApplicationTheme.colors.primary.copy(alpha = 0.15f))
            .clickable { onClick(suggestion.index) }.padding(end = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Colour and initials come from the avatar parameter, not from the suggestion.
        Box(modifier = Modifier.size(28.dp).clip(CircleShape).background(Color(avatar.color.value)), contentAlignment = Alignment.Center) {
            // The picture is drawn inside the 28dp box and cut to its circle by the clip.
            if (picture != null) Image(bitmap = picture.asImageBitmap(), contentDescription = null)
            else Text(text = avatar.initials, color = Color.White, fontSize = 12.sp)
        }
        Text(text = suggestion.name, modifier = Modifier.padding(horizontal = 6.dp), color = ComposeApplicationTheme.colors.onPrimary)
        // The icon has its own clickable, which takes the tap, so pressing it calls onCancel and
        // not the row's onClick.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Remove ${suggestion.name}",
            modifier = Modifier.size(18.dp).clickable { onCancel(suggestion.index) },
            tint = ComposeApplicationTheme.colors.onPrimary
        )
    }
}
