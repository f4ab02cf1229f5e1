/*
 * Validates an AbsSeekBar as an integer form field, using the bar's current progress as the value
 * and rerunning validate() whenever the debounced progress-change helper fires.
 */
package com.afollestad.vvalidator.field.seeker

import android.widget.AbsSeekBar
import com.afollestad.vvalidator.ValidationContainer
import com.afollestad.vvalidator.field.FieldValue
import com.afollestad.vvalidator.field.FormField
import com.afollestad.vvalidator.field.IntFieldValue
import com.afollestad.vvalidator.util.onProgressChanged

internal class SeekField(
  container: ValidationContainer,
  view: AbsSeekBar,
  name: String?
) : FormField<SeekField, AbsSeekBar, Int>(container, view, name) {
  override fun obtainValue(
    id: Int,
    name: String
  ): FieldValue<Int> {
    return IntFieldValue(id, name, view.progress)
  }

  /**
   * The debounce delay is passed straight through, so 0 validates on every change.
   */
  override fun startRealTimeValidation(debounce: Int) =
    onProgressChanged(view, debounce) {
      validate()
    }
}
