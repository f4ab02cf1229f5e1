package com.afollestad.vvalidator.field.seeker

import android.widget.AbsSeekBar
import com.afollestad.vvalidator.a
import com.afollestad.vvalidator.e.c
import com.afollestad.vvalidator.e.d_2
import com.afollestad.vvalidator.e.f_2

internal class SeekField(
  container: a,
  view: AbsSeekBar,
  name: String?
) : d_2<SeekField, AbsSeekBar, Int>(container, view, name) {
  override fun e(
    index: Int,
    name: String
  ): c<Int> {
    // Progress is read when this is called, not cached, so each call sees the bar's current value.
    return f_2(index, name, d().progress)
  }

  override fun j(delayMs: Int) =
    com.afollestad.vvalidator.g.a(d(), delayMs) {
      l()
    }
}
