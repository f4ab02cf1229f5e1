// Stand-in for the library com.afollestad:vvalidator, which no registry serves here. Written from its
// callers (LoginActivity and the copies field/seeker/SeekField.kt and g/a.kt), with their names.
package com.afollestad.vvalidator.e

import android.view.View
import androidx.annotation.StringRes
import com.afollestad.vvalidator.a

/**
 * A form field (FormField) over one view, [F] being the field's own type, [V] its view and [T] its
 * value. A null [name] falls back to the view's id name.
 */
abstract class d_2<F : d_2<F, V, T>, V : View, T>(
  private val container: a,
  private val view: V,
  name: String?
) {
  val name: String = name
    ?: runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString())
  private val assertions = mutableListOf<Assertion<V>>()

  /** The field's view. */
  fun d(): V = view

  /** Reads the view's current value (obtainValue). */
  abstract fun e(index: Int, name: String): c<T>

  /** Validates again on each change of the view, [delayMs] after the last one. */
  abstract fun j(delayMs: Int)

  /**
   * Runs the assertions (validate). The first failing one's description is shown as the field's
   * error; passing clears it.
   */
  fun l(): Boolean {
    val failed = assertions.firstOrNull { !it.isValid(view) }
    showError(failed?.describe(container))
    return failed == null
  }

  fun value(): c<T> = e(view.id, name)

  protected fun <A : Assertion<V>> addAssertion(assertion: A): A = assertion.also { assertions += it }

  protected open fun showError(message: String?) {}
}

/** One rule on a field's view, and the text shown when it fails. */
abstract class Assertion<V : View> {
  @StringRes
  private var description = 0

  fun description(@StringRes res: Int): Assertion<V> = apply { description = res }

  abstract fun isValid(view: V): Boolean

  protected abstract fun defaultDescription(): String

  fun describe(container: a): String =
    if (description != 0) container.getString(description) else defaultDescription()
}
