// Stand-in for the library com.github.angads25:toggle, which no registry serves here. Written from its
// caller (DataPickerAdapter), with its names.
package com.github.angads25.toggle.model

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.angads25.toggle.interfaces.OnToggledListener

/** A view with an on/off state that a click flips. */
abstract class ToggleableView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** Setting it redraws the view without telling the listener. */
    var isOn = false
        set(value) {
            field = value
            invalidate()
        }

    private var onToggledListener: OnToggledListener? = null

    init {
        isClickable = true
    }

    fun setOnToggledListener(listener: OnToggledListener?) {
        onToggledListener = listener
    }

    override fun performClick(): Boolean {
        isOn = !isOn
        onToggledListener?.onSwitched(this, isOn)
        return super.performClick()
    }
}
