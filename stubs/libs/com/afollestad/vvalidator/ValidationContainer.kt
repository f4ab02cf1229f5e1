// Stand-in for the library com.afollestad:vvalidator, which no registry serves here. Written from its
// callers (LoginActivity and the copies field/seeker/SeekField.kt and util/ViewExt.kt).
package com.afollestad.vvalidator

import android.content.Context
import androidx.annotation.StringRes

/** What a form's fields resolve their texts against. */
open class ValidationContainer(val context: Context) {
  fun getString(@StringRes res: Int): String = context.getString(res)
}
