/*
 * Wraps one resolved color resource in a ColorStateList that gives that color for every state.
 */
package com.prineria.plo.utils.ext

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.colorList(@ColorRes id: Int): ColorStateList {
    return ColorStateList.valueOf(ContextCompat.getColor(this, id))
}
