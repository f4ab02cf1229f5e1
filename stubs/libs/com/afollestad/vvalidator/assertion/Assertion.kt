// Stand-in for the library com.afollestad:vvalidator, which no registry serves here. Written from its
// callers (LoginActivity and the copies field/seeker/SeekField.kt and util/ViewExt.kt).
package com.afollestad.vvalidator.assertion

import android.view.View
import androidx.annotation.StringRes
import com.afollestad.vvalidator.ValidationContainer

/** One rule on a field's view, and the text shown when it fails. */
abstract class Assertion<V : View> {
  @StringRes
  private var description = 0

  fun description(@StringRes res: Int): Assertion<V> = apply { description = res }

  abstract fun isValid(view: V): Boolean

  protected abstract fun defaultDescription(): String

  fun describe(container: ValidationContainer): String =
    if (description != 0) container.getString(description) else defaultDescription()
}
