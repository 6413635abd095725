/*
 * Shows a month calendar filled from the host MainActivityV2's events, with a list of events for
 * the selected day. Data is reloaded on every resume and whenever an EventListMessage.Update
 * arrives. loadData turns each app Event into a coloured calendar event that carries the original
 * Event, replaces the calendar's contents, then calls updateListContent. updateListContent reads
 * the selected day back out of the calendar. selectedDate is shared by day clicks, the list
 * refresh and both "add event" actions.
 */
package com.gardeza.positivity.ui.fragments

import android.view.View
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import com.gardeza.positivity.R
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.databinding.FragmentCalendarBinding
import com.gardeza.positivity.manager.DateFormatManager
import com.gardeza.positivity.manager.events.EventListMessage
import com.gardeza.positivity.ui.activities.EventDetailsActivityV2
import com.gardeza.positivity.ui.activities.EventEditActivityV2
import com.gardeza.positivity.ui.activities.MainActivityV2
import com.gardeza.positivity.ui.adapters.EventsAdapter
import com.gardeza.positivity.utils.resolveThemedColor
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CalendarFragmentV2 : BaseFragment<FragmentCalendarBinding>() {

    /**
     * Starts as the fragment's creation time and changes only on a day click, not on a month
     * scroll.
     */
    private var selectedDate: Date = Date()

    init {
        requireEventBus = true
    }

    override fun provideViewBinding(): FragmentCalendarBinding =
        FragmentCalendarBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUiComponents()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up changes made in the details or edit screens opened
        // from here.
        loadData()
    }

    //region Events

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventsUpdated(message: EventListMessage.Update) {
        // ThreadMode.MAIN delivers this on the main thread, which loadData needs because it
        // touches views.
        loadData()
    }

    //endregion

    //region UI

    private val listCallback = object : EventsAdapter.OnItemClick {
        // Opens the details screen only after the host's interstitial callback runs, then applies
        // a side-slide transition.
        override fun onEventClick(event: Event) {
            (requireActivity() as MainActivityV2).showInterstitial {
                startActivity(EventDetailsActivityV2.newIntent(requireContext(), event))
                requireActivity().overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out)
            }
        }

        override fun onAddEventClick() {
            super.onAddEventClick()
            (requireActivity() as MainActivityV2).showInterstitial {
                // Passes the selected day as epoch milliseconds for the new event.
                startActivity(EventEditActivityV2.newIntent(requireContext(), selectedDate.time))
            }
        }
    }

    private val adapter: EventsAdapter by lazy {
        EventsAdapter(listCallback, false)
    }

    private fun setupUiComponents() {
        with(binding) {
            // List
            rvContent.adapter = adapter
            rvContent.setHasFixedSize(false)

            // Calendar
            calendarView.apply {
                shouldSelectFirstDayOfMonthOnScroll(false)
                shouldScrollMonth(true)
                shouldDrawIndicatorsBelowSelectedDays(true)
                setListener(object : CompactCalendarView.CompactCalendarViewListener {
                    override fun onDayClick(dateClicked: Date) {
                        selectedDate = dateClicked
                        updateListContent()
                    }

                    override fun onMonthScroll(firstDayOfNewMonth: Date) {
                        // Only the title follows the scroll; the list keeps showing the last
                        // clicked day.
                        tvTitle.text = DateFormatManager.formatMonthYear(firstDayOfNewMonth)
                    }
                })
            }
            tvTitle.text = DateFormatManager.formatMonthYear(selectedDate)
            // Unlike onAddEventClick, this path opens the editor directly, without an
            // interstitial.
            tvEmpty.setOnClickListener {
                startActivity(
                    EventEditActivityV2.newIntent(
                        requireContext(),
                        selectedDate.time
                    )
                )
            }
        }
    }

    /**
     * A null event list from the host becomes an empty list through orEmpty, which clears the
     * calendar.
     */
    private fun loadData() {
        (requireActivity() as MainActivityV2).events
        ?.map {
            // Importance -1 uses the theme's secondary text colour; any other value uses its
            // importanceEnum colour resource.
            val color = when (it.importance) {
                -1 -> requireContext().resolveThemedColor(R.attr.textSecondary)
                else -> {
                    ContextCompat.getColor(requireContext(), it.importanceEnum.color)
                }
            }
            // The original Event is stored as the data, so updateListContent can get it back from
            // the calendar.
            com.github.sundeepk.compactcalendarview.domain.Event(color, it.timestamp, it)
        }
        .orEmpty()
        .let { events ->
            with(binding.calendarView) {
                // Clearing first stops repeated loads from adding duplicate indicators.
                removeAllEvents()
                addEvents(events)
            }
        }

        // Runs after the calendar is refilled because the list is read from the calendar's events.
        updateListContent()
    }

    private fun updateListContent() {
        with(binding) {
            // The safe cast drops any calendar event whose data is not an app Event.
            calendarView.getEvents(selectedDate).map { it.data as? Event }.filterNotNull()
            .let { events ->
                adapter.updateData(events, 0, false)
                // Exactly one of the empty view and the list is visible at a time.
                tvEmpty.isVisible = events.isEmpty()

                rvContent.isVisible = events.isNotEmpty()
            }
        }
    }

    //endregion

    companion object {
        fun newInstance() = CalendarFragmentV2()
    }
}
