/*
 * Turns change events from seek bars, rating bars and text fields into one debounced callback.
 * Each helper installs one listener that owns one Runnable. Every event cancels the pending
 * Runnable and then either runs it at once when delayMs is 0 or posts it again after delayMs. Only
 * the last event in a burst reaches the callback, which reads the view's current value rather than
 * the event's arguments.
 */
package com.afollestad.vvalidator.util

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.AbsSeekBar
import android.widget.EditText
import android.widget.RatingBar
import android.widget.SeekBar

fun onProgressChanged(
  view: AbsSeekBar,
  delayMs: Int,
  callback: (Int) -> Unit
) {
  when (view) {
    is SeekBar -> {
      // setOnSeekBarChangeListener replaces any earlier listener, so calling this twice on one bar
      // keeps only the newest callback.
      view.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        private val runnable = ProgressRunnable()

        override fun onProgressChanged(
          seekBar: SeekBar,
          progress: Int,
          fromUser: Boolean
        ) {
          // Cancelling first restarts the wait: with delayMs 300, changes at 0, 100 and 200 ms
          // give one callback at about 500 ms.
          view.removeCallbacks(runnable)
          if (delayMs == 0) runnable.run() else view.postDelayed(runnable, delayMs.toLong())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}

        private inner class ProgressRunnable : Runnable {
          override fun run() {
            callback(view.progress)
          }
        }
      })
    }
    is RatingBar -> {
      view.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
        private val runnable = RatingRunnable()

        override fun onRatingChanged(
          ratingBar: RatingBar?,
          rating: Float,
          fromUser: Boolean
        ) {
          // Only rating changes made by the user schedule the callback; changes made in code are
          // ignored.
          if (!fromUser) return
          view.removeCallbacks(runnable)
          if (delayMs == 0) runnable.run() else view.postDelayed(runnable, delayMs.toLong())
        }

        private inner class RatingRunnable : Runnable {
          override fun run() {
            callback(view.progress)
          }
        }
      })
    }
    else -> Log.w("SeekField", "Don't know how to do real-time validation for ${view::class.java.name}")
  }
}

fun onTextChanged(
  view: EditText,
  delayMs: Int,
  callback: (String) -> Unit
) {
  // addTextChangedListener adds rather than replaces, so repeated calls stack several watchers,
  // each with its own Runnable.
  view.addTextChangedListener(object : TextWatcher {
    private val runnable = TextRunnable()

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(
      s: CharSequence,
      start: Int,
      count: Int,
      after: Int
    ) {
    }

    override fun onTextChanged(
      s: CharSequence,
      start: Int,
      before: Int,
      count: Int
    ) {
      view.removeCallbacks(runnable)
      if (delayMs == 0) runnable.run() else view.postDelayed(runnable, delayMs.toLong())
    }

    private inner class TextRunnable : Runnable {
      override fun run() {
        // The text is trimmed, so "  ab " reaches the callback as "ab".
        callback(view.text.trim().toString())
      }
    }
  })
}
