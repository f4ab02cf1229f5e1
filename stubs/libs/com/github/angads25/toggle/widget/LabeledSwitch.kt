// Stand-in for the library com.github.angads25:toggle, which no registry serves here. Written from its
// caller (DataPickerAdapter, inflated from adapter_data_picker), with its names.
package com.github.angads25.toggle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import com.github.angads25.toggle.model.ToggleableView

/**
 * A switch drawn as a rounded track with a round thumb, right when on and left when off, and the
 * label of its state on the free side.
 */
class LabeledSwitch(context: Context, attrs: AttributeSet?) : ToggleableView(context, attrs) {

    private val density = resources.displayMetrics.density
    /** The theme's accent colour, or a plain blue when the theme has none. */
    private val onColor = TypedValue().let {
        val resolved = context.theme.resolveAttribute(android.R.attr.colorAccent, it, true)
        if (resolved && it.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) it.data
        else Color.rgb(0x1E, 0x88, 0xE5)
    }
    private val offColor = Color.rgb(0xBD, 0xBD, 0xBD)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val track = RectF()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize((64 * density).toInt(), widthMeasureSpec),
            resolveSize((28 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        val w = width.toFloat()
        track.set(0f, 0f, w, h)
        paint.color = if (isOn) onColor else offColor
        canvas.drawRoundRect(track, h / 2, h / 2, paint)

        val inset = 3 * density
        val radius = h / 2 - inset
        val thumbX = if (isOn) w - h / 2 else h / 2
        paint.color = Color.WHITE
        canvas.drawCircle(thumbX, h / 2, radius, paint)

        // The label sits centred in the part of the track the thumb leaves free.
        val label = if (isOn) "ON" else "OFF"
        paint.textSize = h * 0.4f
        paint.textAlign = Paint.Align.CENTER
        val labelX = if (isOn) (w - h) / 2 else h + (w - h) / 2
        canvas.drawText(label, labelX, h / 2 - (paint.ascent() + paint.descent()) / 2, paint)
    }
}
