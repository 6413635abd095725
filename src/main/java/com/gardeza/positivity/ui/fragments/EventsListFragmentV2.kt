/*
 * Shows the user's events in a list with sticky headers, using the events, streak and today flag
 * held by the host MainActivityV2, and reloads whenever an EventListMessage.Update arrives on the
 * event bus. A tap opens an event's details, or toggles it while selecting. A long press starts an
 * action mode whose delete action removes the selected events through the activity's eventManager
 * and then posts a Request message. The create and details screens both return an id, kept in
 * focusOnId, which the next loadData scrolls to and then clears. Opening either screen first goes
 * through the activity's showInterstitial callback.
 */
package com.gardeza.positivity.ui.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
import com.gardeza.positivity.R
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.databinding.FragmentEventsListBinding
import com.gardeza.positivity.manager.events.EventListMessage
import com.gardeza.positivity.ui.activities.MainActivityV2
import com.gardeza.positivity.ui.adapters.EventsAdapter
import com.gardeza.positivity.ui.components.BaseActivity
import com.gardeza.positivity.ui.contracts.EventCreateContract
import com.gardeza.positivity.ui.contracts.EventDetailsContract
import com.gardeza.positivity.utils.slideFromBottom
import com.gardeza.positivity.utils.getBaseMaterialDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class EventsListFragmentV2 : BaseFragment<FragmentEventsListBinding>() {

  /**
   * -1 means no event to focus on; any other value is used once by loadData and then reset.
   */
  private var focusOnId: Long = -1L

  init {
    // Set in the init block, so it is in place before any lifecycle callback runs.
    requireEventBus = true
  }

  /**
   * Both launchers only record the returned id; the scroll happens later, in loadData.
   */
  private val eventCreate = registerForActivityResult(EventCreateContract()) {
    focusOnId = it
  }
  private val eventDetails = registerForActivityResult(EventDetailsContract()) {
    focusOnId = it
  }

  /**
   * Hides the create button while selecting. Whenever the mode is destroyed, it ends selection and
   * shows the button again.
   */
  private val actionMode = object : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
      requireActivity().menuInflater.inflate(R.menu.menu_main_action_mode, menu)
      binding.fabCreate.visibility = View.GONE
      return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
      // The menu never changes after creation, so nothing is updated here.
      return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
      when (item.itemId) {
        R.id.action_delete -> {
          requireContext().getBaseMaterialDialog()
            .title(R.string.delete_confirmation_title)
            .content(R.string.delete_confirmation_content)
            .positiveText(R.string.delete)
            .negativeText(R.string.cancel)
            .onPositive { dialog, _ ->
              if (adapter.selectedIds.isNotEmpty()) {
                (requireActivity() as BaseActivity).eventManager.deleteEvents(adapter.selectedIds)
                // The list is not reloaded here; it reloads only when onEventsUpdated receives an
                // Update.
                EventBus.getDefault()
                  .post(EventListMessage.Request())
              }
              // Finishing the mode triggers onDestroyActionMode, which clears the selection and
              // restores the button.
              mode.finish()
              dialog.dismiss()
            }
            .onNegative { dialog, _ ->
              dialog.dismiss()
            }
            .show()
        }
      }
      // Returns false even for delete. The mode stays open until the positive button finishes it,
      // and cancelling leaves the selection intact.
      return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
      adapter.stopSelection()
      binding.fabCreate.visibility = View.VISIBLE
    }

  }

  private val listCallback = object : EventsAdapter.OnItemClick {

    override fun onStreakClick() {
      createEvent()
    }

    override fun onAddEventClick() {
      super.onAddEventClick()
    }

    override fun onEventClick(event: Event) {
      // While selecting, a tap toggles the event instead of opening it.
      if (adapter.isSelectionMode) {
        adapter.toggle(event.id)
      } else {

          (requireActivity() as MainActivityV2).showInterstitial {
              eventDetails.launch(event)
              requireActivity().overridePendingTransition(
                  R.anim.slide_side_right_in,
                  R.anim.slide_side_right_out
              )
          }

      }
    }

    override fun onPictureClick(event: Event, pictureIndex: Int) {
      if (adapter.isSelectionMode) {
        adapter.toggle(event.id)
      } else {
        ContentsDialogFragmentV2.newInstance(event, pictureIndex)
          .show(childFragmentManager, "frag_pictures")
      }
    }

    // Only the first long press enters selection and starts the action mode. Every long press
    // toggles the event, so a second long press on the same item deselects it.
    override fun onLongClick(event: Event) {
      if (!adapter.isSelectionMode) {
        adapter.startSelection()
        (requireActivity() as BaseActivity).startSupportActionMode(actionMode)
      }
      adapter.toggle(event.id)
    }
  }
  /**
   * Lazy, so the callbacks and onViewCreated share one adapter, created on first use.
   */
  private val adapter: EventsAdapter by lazy {
    EventsAdapter(listCallback, false)
  }

  override fun provideViewBinding(): FragmentEventsListBinding =
    FragmentEventsListBinding.inflate(layoutInflater)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    with(binding) {
      content.setAdapter(adapter)
      content.setHasFixedSize(true)
      // The same adapter also supplies the sticky headers.
      content.addItemDecoration(StickyHeaderDecoration(adapter))
      fabCreate.setOnClickListener { createEvent() }
      emptyView.setOnClickListener { createEvent() }
    }
    // Loads once when the view is created; later loads come from onEventsUpdated.
    loadData()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEventsUpdated(message: EventListMessage.Update) {
    loadData()
  }

  private fun createEvent() {
      (requireActivity() as MainActivityV2).showInterstitial {
          Timber.v("createEvent")
          eventCreate.launch(Unit)
          requireActivity().slideFromBottom()
      }
  }

  private fun loadData() {
    Timber.v("loadData $focusOnId")
    // Returns without changes when the fragment is not attached to a MainActivityV2.
    val activity = activity as? MainActivityV2 ?: return
    activity.let {
      // Null events become an empty list, and the empty view is shown for both null and empty.
      adapter.updateData(it.events ?: emptyList(), it.streak, it.includesToday)
      binding.run {
        emptyView.visibility =
          if (it.events.isNullOrEmpty()) View.VISIBLE else View.GONE
        content.visibility =
          if (it.events.isNullOrEmpty()) View.GONE else View.VISIBLE
      }
      // Example: after details returns id 42, this scrolls to that event's position if the adapter
      // finds it. It then resets to -1 in either case, so later reloads don't jump again.
      if (focusOnId != -1L) {
        adapter.getAdapterPositionForEvent(focusOnId)?.let {
          binding.content.scrollToPosition(it)
        }
        focusOnId = -1
      }
    }
  }

  companion object {
    fun newInstance(): EventsListFragmentV2 {
      return EventsListFragmentV2()
    }
  }

}
