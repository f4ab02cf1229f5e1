// Stand-in for the library com.afollestad:vvalidator, which no registry serves here. Written from its
// callers (LoginActivity and the copies field/seeker/SeekField.kt and g/a.kt), with their names.
package com.afollestad.vvalidator.field.input

import android.widget.EditText
import com.afollestad.vvalidator.a
import com.afollestad.vvalidator.e.Assertion
import com.afollestad.vvalidator.e.c
import com.afollestad.vvalidator.e.d_2

/** A text field; its value is the text as typed. */
class InputField(
  container: a,
  view: EditText,
  name: String?
) : d_2<InputField, EditText, String>(container, view, name) {

  /** Fails while the text is empty. */
  fun isNotEmpty(): Assertion<EditText> = addAssertion(object : Assertion<EditText>() {
    override fun isValid(view: EditText) = view.text.isNotEmpty()
    override fun defaultDescription() = "cannot be empty"
  })

  override fun e(index: Int, name: String): c<String> = c(index, name, d().text.toString())

  override fun j(delayMs: Int) = com.afollestad.vvalidator.g.b(d(), delayMs) { l() }

  override fun showError(message: String?) {
    d().error = message
  }
}
