/*
 * Lets the user pick a start and an end date on a calendar and passes both to a listener as
 * year-month-day strings. A mode flag, switched by two tab labels, decides whether a tapped day
 * becomes the start or the end. Each tap stores the string, marks the day on the calendar and
 * refreshes the confirm icon. The confirm button reports the range and dismisses only when both
 * strings are non-empty, and the lateinit listener has to be set, as create does, before confirm
 * is tapped.
 */
package ui.datepicker

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prineria.pakaryo.widget.materialcalendar.CalendarDay
import com.prineria.pakaryo.widget.materialcalendar.CalendarView
import com.prineria.pakaryo.widget.materialcalendar.listeners.OnDayClickListener
import com.prineria.plo.ViewIds
import com.prineria.plo.base.BaseFragment
import core.android.ui.UiHelper
import id.go.kemenpora.eoffice.R
import java.util.Calendar

class DateRangeFragment : BaseFragment(), View.OnClickListener, OnDayClickListener {

    companion object Factory {
        /**
         * Returns a new fragment with the listener already assigned, since onPilihTanggal is
         * lateinit and is read when confirm is tapped.
         */
        fun create(onPilihTanggal: OnDateRangeSelectedListener): DateRangeFragment {
            return DateRangeFragment().apply {
                this.onPilihTanggal = onPilihTanggal
            }
        }
    }

    /**
     * Both strings are year-month-day with a one-based month and no zero padding, as built in
     * onDayClick.
     */
    interface OnDateRangeSelectedListener {
        fun onDateRangeSelected(startDate: String, endDate: String)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_pilih_tanggal
    }

    /**
     * Empty means not yet chosen, and confirm succeeds only when both are non-empty. The setters
     * are private, so within this class only onDayClick assigns them.
     */
    var date1 = ""
        private set
    var endDate = ""
        private set

    /**
     * True while the start tab is active; onDayClick reads it to choose which string to write.
     */
    private var startSelectionActive = true

    lateinit var onPilihTanggal: OnDateRangeSelectedListener

    /**
     * Needs the view to exist, because every step looks views up through requireView. Selecting
     * the start tab first makes the first tap set the start date.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        selectTab(true)

        requireView().findViewById<TextView>(ViewIds.tv_mulai).setOnClickListener {
            selectTab(true)
        }

        requireView().findViewById<TextView>(ViewIds.tv_selesai).setOnClickListener {
            selectTab(false)
        }

        requireView().findViewById<ImageView>(ViewIds.btn_close).setOnClickListener {
            // Otherwise a toast is shown and the dialog stays open, so the listener never gets a
            // half-filled range.
            if (date1 != "" && endDate != "") {
                onPilihTanggal.onDateRangeSelected(date1, endDate)
                dismiss()
            } else {
                UiHelper.showToast(requireContext(), "Lengkapi rentang tanggal terlebih dahulu")
            }
        }

        // Day taps are handled by this fragment's onDayClick.
        requireView().findViewById<CalendarView>(ViewIds.calendarView).setOnDayClickListener(this)

        requireView().findViewById<CalendarView>(ViewIds.calendarView).setPreviousButtonImage(ContextCompat.getDrawable(requireContext(), R
                .drawable.ic_chevron_left_black_24dp))
        requireView().findViewById<CalendarView>(ViewIds.calendarView).setForwardButtonImage(ContextCompat.getDrawable(requireContext(), R
                .drawable.ic_baseline_chevron_right_24))

        // Restores the start and end markers from the stored strings when both exist.
        if (date1 != "" && endDate != "") {
            val getStartCalendar = Calendar.getInstance()
            try {
                // The month part minus one gives Calendar's zero-based month, so 3 becomes 2. If
                // any part fails to parse, set is skipped and the Calendar keeps the current date.
                getStartCalendar.set(
                        Integer.valueOf(date1.split("-")[0]),
                        Integer.valueOf(date1.split("-")[1]) - 1,
                        Integer.valueOf(date1.split("-")[2])
                )
            } catch (e: Exception) {

            }

            requireView().findViewById<CalendarView>(ViewIds.calendarView).selectStartDay(
                    CalendarDay(
                            getStartCalendar,
                            resources.getDrawable(R.drawable.calendarview_color_circle),
                            resources.getColor(R.color.white),
                            "1"
                    ),
                    resources.getDrawable(R.drawable.calendarview_color_circle),
                    resources.getColor(R.color.white)
            )

            val getEndCalendar = Calendar.getInstance()
            try {
                getEndCalendar.set(
                        Integer.valueOf(endDate.split("-")[0]),
                        Integer.valueOf(endDate.split("-")[1]) - 1,
                        Integer.valueOf(endDate.split("-")[2])
                )

            } catch (e: Exception) {

            }
            requireView().findViewById<CalendarView>(ViewIds.calendarView).selectEndDay(
                    context,
                    CalendarDay(
                            getEndCalendar,
                            resources.getDrawable(R.drawable.calendarview_color_circle),
                            resources.getColor(R.color.white),
                            "2"
                    ),
                    resources.getDrawable(R.drawable.calendarview_color_circle),
                    resources.getColor(R.color.white)
            )
        }

        // Brings the confirm icon in line with the current strings.
        updateConfirmIcon()
    }

    override fun onClick(v: View) {
        when (v.id) {

        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Sets the orientation on the hosting activity, so it applies to the whole activity and
        // not only to this fragment.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Copies the tapped day into a new Calendar, then writes either date1 or endDate according to
     * the active tab and marks that day as the start or end marker.
     */
    override fun onDayClick(dayContainer: CalendarDay?) {

        val getStartCalendar = Calendar.getInstance()
        try {
            // Only year, month and day are copied, so the time of day stays at the current time.
            getStartCalendar.set(
                    dayContainer!!.calendar.get(Calendar.YEAR),
                    dayContainer.calendar.get(Calendar.MONTH),
                    dayContainer.calendar.get(Calendar.DATE)
            )
        } catch (e: Exception) {

        }

        if (startSelectionActive) {
            // The month is stored one-based and unpadded: Calendar month 0 and day 5 give
            // year-1-5, which matches what the restore code parses.
            date1 = "${dayContainer!!.calendar.get(Calendar.YEAR)}-${dayContainer.calendar.get(Calendar.MONTH) + 1}-${dayContainer.calendar.get(Calendar.DATE)}"


            requireView().findViewById<CalendarView>(ViewIds.calendarView).selectStartDay(
                    CalendarDay(
                            getStartCalendar,
                            resources.getDrawable(R.drawable.calendarview_color_circle),
                            resources.getColor(R.color.white),
                            "1"
                    ),
                    resources.getDrawable(R.drawable.calendarview_color_circle),
                    resources.getColor(R.color.white)
            )
        } else {
            // Each tap in end mode overwrites the previous end string.
            endDate = "${dayContainer!!.calendar.get(Calendar.YEAR)}-${dayContainer.calendar.get(Calendar.MONTH) + 1}-${dayContainer.calendar.get(Calendar.DATE)}"
            requireView().findViewById<CalendarView>(ViewIds.calendarView).selectEndDay(
                    this.context,
                    CalendarDay(
                            getStartCalendar,
                            resources.getDrawable(R.drawable.calendarview_color_circle),
                            resources.getColor(R.color.white),
                            "2"
                    ),
                    resources.getDrawable(R.drawable.calendarview_color_circle),
                    resources.getColor(R.color.white)
            )
        }

        updateConfirmIcon()

    }

    /**
     * Sets the mode for later taps. The chosen label gets the filled style with white text, and
     * the other gets the outlined style with primary-colored text.
     */
    fun selectTab(start: Boolean) {
        startSelectionActive = start
        if (start) {
            requireView().findViewById<TextView>(ViewIds.tv_mulai).background = requireContext().resources.getDrawable(R.drawable.rounded_bg)
            requireView().findViewById<TextView>(ViewIds.tv_mulai).setTextColor(requireContext().resources.getColor(R.color.white))
            requireView().findViewById<TextView>(ViewIds.tv_selesai).background = requireContext().resources.getDrawable(R.drawable.button_rounded_stroke_primary)
            requireView().findViewById<TextView>(ViewIds.tv_selesai).setTextColor(requireContext().resources.getColor(R.color.colorPrimary))
        } else {
            requireView().findViewById<TextView>(ViewIds.tv_mulai).background = requireContext().resources.getDrawable(R.drawable.button_rounded_stroke_primary)
            requireView().findViewById<TextView>(ViewIds.tv_mulai).setTextColor(requireContext().resources.getColor(R.color.colorPrimary))
            requireView().findViewById<TextView>(ViewIds.tv_selesai).background = requireContext().resources.getDrawable(R.drawable.rounded_bg)
            requireView().findViewById<TextView>(ViewIds.tv_selesai).setTextColor(requireContext().resources.getColor(R.color.white))
        }

        // Padding is set after the backgrounds because assigning a drawable background can replace
        // a view's padding with the drawable's own; the values are in pixels.
        requireView().findViewById<TextView>(ViewIds.tv_mulai).setPaddingRelative(30, 10, 30, 10)
        requireView().findViewById<TextView>(ViewIds.tv_selesai).setPaddingRelative(30, 10, 30, 10)
    }

    /**
     * Shows the green check when both strings are set and the plain check otherwise. It is called
     * after setup and after each day tap, the points where the strings change.
     */
    fun updateConfirmIcon() {
        if (date1 != "" && endDate != "") {
            requireView().findViewById<ImageView>(ViewIds.btn_close).setImageResource(R.drawable
                    .ic_baseline_check_circle_green_24)
        } else {
            requireView().findViewById<ImageView>(ViewIds.btn_close).setImageResource(R.drawable
                    .ic_baseline_check_circle_24)
        }
    }

    /**
     * Marks the given year-month-day pair on the calendar without touching date1 or endDate, so
     * the confirm icon and listener still see the stored values. The date1 parameter shadows the
     * field of the same name.
     */
    fun showSelectedRange(date1: String, date2: String) {
        val getStartCalendar = Calendar.getInstance()
        val getEndCalendar = Calendar.getInstance()
        // Both parses share one try. A failure in the first string skips both sets, so each
        // Calendar keeps the current date; a failure in the second leaves only the end at the
        // current date.
        try {
            getStartCalendar.set(
                    Integer.parseInt(date1.split("-")[0]),
                    Integer.parseInt(date1.split("-")[1]) - 1,
                    Integer.parseInt(date1.split("-")[2])
            )

            getEndCalendar.set(
                    Integer.parseInt(date2.split("-")[0]),
                    Integer.parseInt(date2.split("-")[1]) - 1,
                    Integer.parseInt(date2.split("-")[2])
            )
        } catch (e: Exception) {

        }

        requireView().findViewById<CalendarView>(ViewIds.calendarView).selectStartDay(
                CalendarDay(
                        getStartCalendar,
                        resources.getDrawable(R.drawable.calendarview_color_circle),
                        resources.getColor(R.color.white),
                        "1"
                ),
                resources.getDrawable(R.drawable.calendarview_color_circle),
                resources.getColor(R.color.white)
        )
        requireView().findViewById<CalendarView>(ViewIds.calendarView).selectEndDay(
                this.context,
                CalendarDay(
                        getEndCalendar,
                        resources.getDrawable(R.drawable.calendarview_color_circle),
                        resources.getColor(R.color.white),
                        "2"
                ),
                resources.getDrawable(R.drawable.calendarview_color_circle),
                resources.getColor(R.color.white)
        )
    }

}
