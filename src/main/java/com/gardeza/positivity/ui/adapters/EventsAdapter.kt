/*
 * Supplies a RecyclerView with a day-grouped list of events, with an optional streak card before
 * them and an optional "add" card after them, and gives StickyHeaderAdapter a date header per day.
 * updateData swaps in the list, the streak count and the today flag, then redraws everything. Each
 * position lookup shifts by one when the streak card is shown, and the last position is the add
 * card when it is enabled. Selection state lives in isSelectionMode and selectedIds and is read at
 * bind time to colour each card. Clicks go to the OnItemClick callback through listeners that each
 * holder wires once, in its init.
 */
package com.gardeza.positivity.ui.adapters

import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import com.gardeza.positivity.R
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.databinding.ItemActionBinding
import com.gardeza.positivity.databinding.ItemEventBinding
import com.gardeza.positivity.databinding.ItemHeaderBinding
import com.gardeza.positivity.databinding.ItemStreakBinding
import com.gardeza.positivity.manager.DateFormatManager
import com.gardeza.positivity.utils.getString
import com.gardeza.positivity.utils.resolveThemedColor
import com.gardeza.positivity.utils.setTextOrHide
import java.util.Date

class EventsAdapter(
    private val callback: OnItemClick,
    private val includeAddOption: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<EventsAdapter.HeaderViewHolder> {

    private var events = listOf<Event>()
    /**
     * -1 means no streak card until updateData runs; hasStreak needs a value above 0, so 0 also
     * hides the card.
     */
    private var streak = -1
    private var includeToday = false

    var isSelectionMode = false
    val selectedIds = mutableSetOf<Long>()

    private val hasStreak get() = streak > 0
    /**
     * The add card needs at least one event; with an empty list getItemCount returns 0, so neither
     * extra card is shown.
     */
    private val hasAddOption get() = includeAddOption && events.isNotEmpty()

    init {
        // Stable ids work because getItemId gives the two extra cards the fixed ids -10 and -11,
        // and each event row uses its own event id.
        setHasStableIds(true)
    }

    fun updateData(events: List<Event>, streak: Int, includeToday: Boolean) {
        this.events = events
        this.streak = streak
        this.includeToday = includeToday
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Example: 2 events, streak 5 and add enabled give 4 rows: 0 is the streak card, 1 and
            // 2 are events, and 3 is the add card.
            position == itemCount - 1 && hasAddOption -> TYPE_ADD_OPTION
            position == 0 && hasStreak -> TYPE_STREAK
            else -> TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        return if (events.isEmpty()) {
            0
        } else {
            // Example: 3 events with no streak and add enabled give 3 + 0 + 1 = 4.
            events.size + (if (hasStreak) 1 else 0) + (if (hasAddOption) 1 else 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> {
                ItemViewHolder(
                    binding = ItemEventBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    onEventClick = callback::onEventClick,
                    onEventLongClick = callback::onLongClick,
                    onPictureClick = callback::onPictureClick
                )
            }
            TYPE_STREAK -> {
                StreakViewHolder(
                    binding = ItemStreakBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    onClick = callback::onStreakClick
                )
            }
            TYPE_ADD_OPTION -> {
                ActionViewHolder(
                    binding = ItemActionBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    onClick = callback::onAddEventClick
                )
            }
            else -> throw Exception("Unexpected viewType=$viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // ActionViewHolder has nothing to bind, because its only behaviour is the click listener
        // set in its init.
        when (holder) {
            is ItemViewHolder -> {
                val event = getEvent(position)
                // A row shows as selected only while selection mode is on, so stale ids in
                // selectedIds have no visible effect outside it.
                val isSelected = isSelectionMode && selectedIds.contains(event.id)
                holder.bind(event, isSelected)
            }
            is StreakViewHolder -> holder.bind(streak, includeToday)
        }
    }

    override fun getHeaderId(position: Int): Long {
        return when {
            // The add card reuses the header id of row 0: with a streak that id is NO_POSITION,
            // and without one it is the first event's day.
            position == itemCount - 1 && hasAddOption -> getHeaderId(0)
            position == 0 && hasStreak -> RecyclerView.NO_POSITION.toLong() // StreakViewHolder
            else -> {
                getEventOptional(position)?.let {
                    // The header id is the day value of the event's timestamp, so neighbouring
                    // rows with the same day value fall under one header.
                    DateFormatManager.getDay(it.timestamp).toLong()
                } ?: RecyclerView.NO_POSITION.toLong()
            }
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(ItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        // Rows with no event behind them, such as an out-of-range position, leave the header
        // holder as it was last bound.
        getEventOptional(position)?.let { holder.bind(it) }
    }

    override fun getItemId(position: Int): Long {
        return when {
            position == itemCount - 1 && hasAddOption -> -11L
            position == 0 && hasStreak -> -10L
            else -> getEvent(position).id
        }
    }

    fun getAdapterPositionForEvent(id: Long): Int? {
        // Returns null when no event has this id, so callers such as toggle can skip the refresh.
        val index = events.indexOfFirst { it.id == id }.takeIf { it >= 0 } ?: return null
        return index + if (hasStreak) 1 else 0 // +1 for the Streak item
    }

    private fun getEvent(position: Int): Event {
        // Throws on a position outside the event list, so it is only called for positions already
        // known to hold an event.
        return if (hasStreak) events[position - 1] else events[position]
    }

    private fun getEventOptional(position: Int): Event? {
        return if (hasStreak) events.getOrNull(position - 1) else events.getOrNull(position)
    }

    fun startSelection() {
        isSelectionMode = true
        // This does not redraw any rows; each card picks up the new state when it is next bound.
        selectedIds.clear()
    }

    fun stopSelection() {
        isSelectionMode = false
        selectedIds.clear()
        // A full redraw is needed here because any number of visible rows may have been showing
        // the selected colour.
        notifyDataSetChanged()
    }

    fun toggle(id: Long) {
        // Only the toggled row is redrawn; if the event is not in the list, only the set changes.
        if (selectedIds.contains(id)) selectedIds.remove(id) else selectedIds.add(id)
        val pos = getAdapterPositionForEvent(id)
        if (pos != null) notifyItemChanged(pos)
    }


    class ItemViewHolder(
        private val binding: ItemEventBinding,
        val onEventClick: (event: Event) -> Unit,
        val onEventLongClick: (event: Event) -> Unit,
        val onPictureClick: (Event, Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set in bind before any click can happen. The listeners from init read it when clicked,
         * so a recycled holder reports the event it currently shows.
         */
        private lateinit var event: Event
        /**
         * Both card colours are resolved from the theme once per holder rather than on every bind.
         */
        private val colorCardNormal = itemView.context.resolveThemedColor(R.attr.cardBackground)
        private val colorCardSelected = itemView.context.resolveThemedColor(R.attr.cardBackgroundSelected)

        init {
            binding.card.setOnClickListener { onEventClick(event) }
            binding.card.setOnLongClickListener {
                onEventLongClick(event); true
            }
            binding.content1.setOnClickListener { onPictureClick(event, 0) }
            binding.content2.setOnClickListener { onPictureClick(event, 1) }
            binding.content3Container.setOnClickListener { onPictureClick(event, 2) }
        }

        fun bind(newEvent: Event, isSelected: Boolean) {
            event = newEvent
            with(binding) {
                text.setTextOrHide(event.text)
                location.setTextOrHide(event.location)
                timestamp.text = DateFormatManager.formatTime(Date(event.timestamp))
                // An importance of -1 hides the icon; any other value takes its image and tint
                // from importanceEnum.
                if (event.importance == -1) {
                    importance.visibility = GONE
                } else {
                    with(event.importanceEnum) {
                        importance.setImageResource(image)
                        importance.setColorFilter(ContextCompat.getColor(itemView.context, color))
                    }
                    importance.visibility = VISIBLE
                }
                setContents(this)
            }
            setSelectBackground(isSelected)
        }

        private fun setSelectBackground(isSelected: Boolean) {
            binding.card.setCardBackgroundColor(if (isSelected) colorCardSelected else colorCardNormal)
        }

        private fun setContents(binding: ItemEventBinding) {
            if (event.hasContents()) {
                binding.contents.visibility = VISIBLE

                // Three slots are shown at most. The separators and the second and third slots
                // appear only when that many contents exist.
                val contents = event.contentUris ?: emptyList()
                binding.content1Separator.visibility = if (contents.size >= 2) VISIBLE else GONE
                binding.content2Separator.visibility = if (contents.size >= 3) VISIBLE else GONE

                binding.content1.visibility = VISIBLE
                binding.content1.setContent(contents[0])
                binding.content2.visibility = if (contents.size >= 2) VISIBLE else GONE
                binding.content3Container.visibility = if (contents.size >= 3) VISIBLE else GONE

                contents.getOrNull(1)?.let { binding.content2.setContent(it) }
                contents.getOrNull(2)?.let { binding.content3.setContent(it) }

                if (contents.size > 3) {
                    // Example: 5 contents give "+2" in the third slot, whose picture is hidden
                    // even though it was still given contents[2].
                    binding.content3Text.text = "+${contents.size - 3}"
                    binding.content3Text.visibility = if (contents.size > 3) VISIBLE else GONE
                    binding.content3.visibility = GONE
                } else {
                    binding.content3.visibility = VISIBLE
                    binding.content3Text.visibility = GONE
                }
            } else {
                binding.contents.visibility = GONE
            }
        }
    }

    class HeaderViewHolder(
        private val binding: ItemHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(event: Event) {
            with(binding) {
                val date = Date(event.timestamp)
                // The header text comes from the event at the header's position, formatted as a
                // day and as a weekday.
                title.text = DateFormatManager.formatDay(date)
                subtitle.text = DateFormatManager.formatWeekDay(date)
            }
        }
    }

    class StreakViewHolder(
        private val binding: ItemStreakBinding,
        onClick: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.card.setOnClickListener { onClick() }
        }

        fun bind(days: Int, includeToday: Boolean) {
            // The count is formatted into one of two strings, chosen by whether today counts
            // toward the streak.
            binding.text.text = getString(
                if (includeToday) R.string.streak_include_today else R.string.streak_exclude_today,
                days
            )
        }
    }

    class ActionViewHolder(
        binding: ItemActionBinding,
        onClick: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.card.setOnClickListener { onClick() }
        }
    }

    /**
     * Only onEventClick must be implemented; the other callbacks default to doing nothing.
     */
    interface OnItemClick {
        fun onEventClick(event: Event)
        fun onAddEventClick() {}
        fun onLongClick(event: Event) {}
        fun onStreakClick() {}
        fun onPictureClick(event: Event, pictureIndex: Int) {}
    }

    companion object {
        /**
         * View types returned by getItemViewType and matched in onCreateViewHolder.
         */
        private const val TYPE_ITEM = 0
        private const val TYPE_STREAK = 1
        private const val TYPE_ADD_OPTION = 2
    }
}
