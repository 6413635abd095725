package com.gardeza.positivity.ui.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.ui.activities.EventDetailsActivityV2
import com.gardeza.positivity.ui.activities.EventEditActivityV2

/**
 * The id of the event that a screen returns, -1 when none.
 */
abstract class EventIdResultContract<I> : ActivityResultContract<I, Long>() {

    override fun parseResult(resultCode: Int, intent: Intent?): Long =
        if (resultCode == Activity.RESULT_OK) intent?.getLongExtra(EXTRA_EVENT_ID, -1L) ?: -1L else -1L

    companion object {
        const val EXTRA_EVENT_ID = "extra_event_id"
    }
}

/**
 * Creates an event; the result is the saved event's id.
 */
class EventCreateContract : EventIdResultContract<Unit>() {
    override fun createIntent(context: Context, input: Unit): Intent = EventEditActivityV2.newIntent(context)
}

/**
 * Shows an event; the result is an event id to focus.
 */
class EventDetailsContract : EventIdResultContract<Event>() {
    override fun createIntent(context: Context, input: Event): Intent = EventDetailsActivityV2.newIntent(context, input)
}

/**
 * Edits an event; the result is its id.
 */
class EventEditContract : EventIdResultContract<Event>() {
    override fun createIntent(context: Context, input: Event): Intent = EventEditActivityV2.newIntent(context, input)
}
