// Stand-in for the library com.afollestad:vvalidator, which no registry serves here. Written from its
// callers (LoginActivity and the copies field/seeker/SeekField.kt and util/ViewExt.kt).
package com.afollestad.vvalidator.field.input

import android.widget.EditText
import com.afollestad.vvalidator.ValidationContainer
import com.afollestad.vvalidator.assertion.Assertion
import com.afollestad.vvalidator.field.FieldValue
import com.afollestad.vvalidator.field.FormField
import com.afollestad.vvalidator.util.onTextChanged

/** A text field; its value is the text as typed. */
class InputField(
  container: ValidationContainer,
  view: EditText,
  name: String?
) : FormField<InputField, EditText, String>(container, view, name) {

  /** Fails while the text is empty. */
  fun isNotEmpty(): Assertion<EditText> = addAssertion(object : Assertion<EditText>() {
    override fun isValid(view: EditText) = view.text.isNotEmpty()
    override fun defaultDescription() = "cannot be empty"
  })

  override fun obtainValue(id: Int, name: String): FieldValue<String> =
    FieldValue(id, name, view.text.toString())

  override fun startRealTimeValidation(debounce: Int) = onTextChanged(view, debounce) { validate() }

  override fun showError(message: String?) {
    view.error = message
  }
}
