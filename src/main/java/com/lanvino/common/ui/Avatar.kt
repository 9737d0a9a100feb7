package com.lanvino.common.ui

/** What a contact's picture is made from: nothing (the default picture), a picture URI or a bitmap. */
sealed class Avatar {
    object None : Avatar()

    class Uri(val uri: android.net.Uri) : Avatar()

    class Bitmap(val bitmap: android.graphics.Bitmap) : Avatar()
}
