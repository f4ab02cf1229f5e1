// Stand-in for the library com.github.angads25:toggle, which no registry serves here. Written from its
// caller (DataPickerAdapter), with its names.
package com.github.angads25.toggle.interfaces

import com.github.angads25.toggle.model.ToggleableView

/** Told when the user switches a toggle; setting its state in code does not tell it. */
interface OnToggledListener {
    fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean)
}
