/*
 * Draws a 40dp round avatar. An outer box sets the size. An inner circle holds either the picture
 * or the initials, with the animated selection overlay on top. The presence icon is placed on the
 * outer box, so the circle clip does not cut it. The second overload always shows the presence
 * icon, is never selected, and uses empty initials on a grey colour.
 */
package com.lanvino.voip.composeui.accessories

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.PackedColor

/**
 * A round avatar: the picture, or else the initials on the avatar's colour; the presence icon at
 * its lower right while available; a check overlay while selected.
 */
@Composable
fun AvatarIconWithPresenceStatus(
    userAvatar: Bitmap? = null,
    presenceStatusIconResource: Int,
    isAvailable: Boolean,
    userAvatarWithInitials: Avatar.Initials,
    isSelected: Boolean,
) {
    // This outer box is not clipped, so the 12dp presence icon at its bottom-end corner is drawn
    // whole over the circle's edge.
    Box(modifier = Modifier.size(40.dp)) {
        // The clip comes before the background, so the initials' colour is painted only inside the
        // circle.
        Box(
            modifier = Modifier.fillMaxSize().clip(CircleShape).background(Color(userAvatarWithInitials.color.value)),
            contentAlignment = Alignment.Center
        ) {
            // A picture, when given, replaces the initials; the initials are drawn only when
            // userAvatar is null.
            if (userAvatar != null) {
                Image(bitmap = userAvatar.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxSize())
            } else {
                Text(text = userAvatarWithInitials.initials, color = Color.White)
            }
            // Composed after the picture or initials and inside the clipped box, so the overlay
            // sits on top and is round too.
            AnimatedVisibility(isSelected, content = AvatarIconOverlays.selectedOverlay)
        }
        // When not available, the presence icon is left out entirely, with nothing in its place.
        if (isAvailable) {
            Image(
                painter = painterResource(id = presenceStatusIconResource),
                contentDescription = null,
                modifier = Modifier.size(12.dp).align(Alignment.BottomEnd)
            )
        }
    }
}

/** The members list's form: the picture, or a grey circle, with its presence icon always shown. */
@Composable
fun AvatarIconWithPresenceStatus(userAvatar: Bitmap?, presenceIcon: Int) =
    AvatarIconWithPresenceStatus(userAvatar, presenceIcon, true, Avatar.Initials("", PackedColor(0xFF9E9E9E.toInt())), false)
