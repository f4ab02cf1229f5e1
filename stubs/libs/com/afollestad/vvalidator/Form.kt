// Stand-in for the library com.afollestad:vvalidator, which no registry serves here. Written from its
// callers (LoginActivity and the copies field/seeker/SeekField.kt and util/ViewExt.kt).
package com.afollestad.vvalidator

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.afollestad.vvalidator.field.FieldValue
import com.afollestad.vvalidator.field.FormField
import com.afollestad.vvalidator.field.input.InputField

/** Builds a form over this activity's views. */
fun Activity.form(builder: Form.() -> Unit): Form = Form(ValidationContainer(this)).apply(builder)

class Form(private val container: ValidationContainer) {
  private val fields = mutableListOf<FormField<*, *, *>>()

  /** Adds the text field [view] under [name]; [builder] adds its assertions. */
  fun input(view: EditText, name: String, builder: InputField.() -> Unit): InputField =
    InputField(container, view, name).apply(builder).also { fields += it }

  /**
   * Validates every field when [view] is clicked. [onSubmit] gets the values only when all pass;
   * each failing field shows its error instead.
   */
  fun submitWith(view: View, onSubmit: (FormResult) -> Unit) {
    view.setOnClickListener {
      val result = validate()
      if (result.success()) onSubmit(result)
    }
  }

  private fun validate(): FormResult {
    // All fields run, not only up to the first failure, so every error shows at once.
    val passed = fields.map { it.validate() }.all { it }
    val values = fields.map { it.value() }.associateBy { it.name }
    return FormResult(passed, values)
  }
}

/** The outcome of one submit: whether every field passed, and each field's value by its name. */
class FormResult(private val success: Boolean, private val values: Map<String, FieldValue<*>>) {
  fun success(): Boolean = success

  operator fun get(name: String): FieldValue<*>? = values[name]
}
