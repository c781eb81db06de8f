/*
 * Immutable holder pairing a Drawable icon with title and subtitle text.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

import android.graphics.drawable.Drawable

data class IntroItem(
    val icon: Drawable,
    val title: String,
    val subtitle: String
)
