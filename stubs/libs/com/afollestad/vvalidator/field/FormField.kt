// Stand-in for the library com.afollestad:vvalidator, which no registry serves here. Written from its
// callers (LoginActivity and the copies field/seeker/SeekField.kt and util/ViewExt.kt).
package com.afollestad.vvalidator.field

import android.view.View
import com.afollestad.vvalidator.ValidationContainer
import com.afollestad.vvalidator.assertion.Assertion

/**
 * A form field over one [view], [F] being the field's own type, [V] its view and [T] its value. A
 * null [name] falls back to the view's id name.
 */
abstract class FormField<F : FormField<F, V, T>, V : View, T>(
  private val container: ValidationContainer,
  val view: V,
  name: String?
) {
  val name: String = name
    ?: runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString())
  private val assertions = mutableListOf<Assertion<V>>()

  /** Reads the view's current value. */
  abstract fun obtainValue(id: Int, name: String): FieldValue<T>

  /** Validates again on each change of the view, [debounce] ms after the last one. */
  abstract fun startRealTimeValidation(debounce: Int)

  /**
   * Runs the assertions. The first failing one's description is shown as the field's error;
   * passing clears it.
   */
  fun validate(): Boolean {
    val failed = assertions.firstOrNull { !it.isValid(view) }
    showError(failed?.describe(container))
    return failed == null
  }

  fun value(): FieldValue<T> = obtainValue(view.id, name)

  protected fun <A : Assertion<V>> addAssertion(assertion: A): A = assertion.also { assertions += it }

  protected open fun showError(message: String?) {}
}
