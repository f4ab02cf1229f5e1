/*
 * Forwards each value of this LiveData into a new LiveDataHolder.
 */
package com.prineria.plo.utils

import androidx.lifecycle.LiveData

fun <T> LiveData<T>.toSingleEvent(): LiveDataHolder<T> {
    val holder = LiveDataHolder<T>()
    holder.addSource(this) { holder.value = it }
    return holder
}
