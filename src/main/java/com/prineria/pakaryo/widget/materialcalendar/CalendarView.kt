package com.prineria.pakaryo.widget.materialcalendar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prineria.pakaryo.widget.materialcalendar.listeners.OnDayClickListener
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A month view: a header with the previous and next month buttons around the month's name, the
 * weekday names from Sunday, and six weeks of day cells. Tapping a day of the shown month calls the
 * OnDayClickListener. A selected start and end day are drawn with the drawable and text colour given
 * for them, and the days between them with a faint copy of the start drawable.
 */
class CalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val locale = Locale("id", "ID")
    private val density = resources.displayMetrics.density

    /** The first day of the shown month. */
    private val month = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        clearTime()
    }

    private val previousButton = ImageView(context)
    private val forwardButton = ImageView(context)
    private val title = TextView(context)
    private val dayCells = List(42) { TextView(context) }
    private val dayTextColors: ColorStateList = title.textColors

    private var onDayClickListener: OnDayClickListener? = null
    private var start: Mark? = null
    private var end: Mark? = null

    private class Mark(val day: Calendar, val background: Drawable, val labelColor: Int)

    init {
        orientation = VERTICAL

        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        previousButton.contentDescription = "Bulan sebelumnya"
        previousButton.setOnClickListener { showMonth(-1) }
        forwardButton.contentDescription = "Bulan berikutnya"
        forwardButton.setOnClickListener { showMonth(1) }
        title.gravity = Gravity.CENTER
        title.setTypeface(title.typeface, Typeface.BOLD)
        header.addView(previousButton, LayoutParams(dp(48), dp(48)))
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(forwardButton, LayoutParams(dp(48), dp(48)))
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val weekdays = DateFormatSymbols(locale).shortWeekdays
        addView(row((Calendar.SUNDAY..Calendar.SATURDAY).map { day ->
            TextView(context).apply {
                text = weekdays[day]
                alpha = 0.6f
            }
        }))

        dayCells.forEachIndexed { index, cell ->
            cell.setOnClickListener { dayClicked(index) }
        }
        dayCells.chunked(7).forEach { addView(row(it)) }

        render()
    }

    fun setOnDayClickListener(listener: OnDayClickListener?) {
        onDayClickListener = listener
    }

    fun setPreviousButtonImage(drawable: Drawable?) {
        previousButton.setImageDrawable(drawable)
    }

    fun setForwardButtonImage(drawable: Drawable?) {
        forwardButton.setImageDrawable(drawable)
    }

    /**
     * Marks [day] as the start of the range with [background] behind it and its number in
     * [labelColor], and shows its month.
     */
    fun selectStartDay(day: CalendarDay, background: Drawable, labelColor: Int) {
        start = Mark(day.calendar, copyOf(background, context), labelColor)
        month.set(day.calendar.get(Calendar.YEAR), day.calendar.get(Calendar.MONTH), 1)
        render()
    }

    /**
     * Marks [day] as the end of the range with [background] behind it and its number in
     * [labelColor]. The drawable is copied against [context]'s resources, or the view's own when
     * it is null.
     */
    fun selectEndDay(context: Context?, day: CalendarDay, background: Drawable, labelColor: Int) {
        end = Mark(day.calendar, copyOf(background, context ?: this.context), labelColor)
        render()
    }

    private fun showMonth(offset: Int) {
        month.add(Calendar.MONTH, offset)
        render()
    }

    /** Index of the cell holding the month's first day. */
    private fun firstCell() = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY

    /** The day shown in the cell at [index], or null when the cell lies outside the month. */
    private fun dayAt(index: Int): Calendar? {
        val dayOfMonth = index - firstCell() + 1
        if (dayOfMonth !in 1..month.getActualMaximum(Calendar.DAY_OF_MONTH)) return null
        return (month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, dayOfMonth) }
    }

    private fun dayClicked(index: Int) {
        val day = dayAt(index) ?: return
        val cell = dayCells[index]
        val mark = when {
            end?.let { sameDay(it.day, day) } == true -> "2"
            start?.let { sameDay(it.day, day) } == true -> "1"
            else -> ""
        }
        onDayClickListener?.onDayClick(CalendarDay(day, cell.background, cell.currentTextColor, mark))
    }

    private fun render() {
        title.text = SimpleDateFormat("MMMM yyyy", locale).format(month.time)
        val from = start?.let { dayKey(it.day) }
        val to = end?.let { dayKey(it.day) }
        val between = if (from != null && to != null) minOf(from, to)..maxOf(from, to) else null

        dayCells.forEachIndexed { index, cell ->
            val day = dayAt(index)
            cell.text = day?.get(Calendar.DAY_OF_MONTH)?.toString() ?: ""
            cell.isClickable = day != null
            cell.background = null
            cell.setTextColor(dayTextColors)
            if (day == null) return@forEachIndexed

            val mark = listOfNotNull(end, start).firstOrNull { sameDay(it.day, day) }
            if (mark != null) {
                cell.background = copyOf(mark.background, context)
                cell.setTextColor(mark.labelColor)
            } else if (between != null && dayKey(day) in between) {
                cell.background = copyOf(start!!.background, context).apply { alpha = 0x40 }
            }
        }
    }

    private fun row(cells: List<TextView>) = LinearLayout(context).apply {
        cells.forEach {
            it.gravity = Gravity.CENTER
            addView(it, LayoutParams(0, dp(40), 1f))
        }
    }

    /** Each cell gets its own copy, so that one cell's bounds and alpha do not change another's. */
    private fun copyOf(drawable: Drawable, context: Context): Drawable =
        drawable.constantState?.newDrawable(context.resources)?.mutate() ?: drawable

    private fun dayKey(day: Calendar) =
        day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100 + day.get(Calendar.DAY_OF_MONTH)

    private fun sameDay(a: Calendar, b: Calendar) = dayKey(a) == dayKey(b)

    private fun dp(value: Int) = (value * density).toInt()

    private fun Calendar.clearTime() {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
