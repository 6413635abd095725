/*
 * Shows a single event passed in the launch intent: a picture pager, its text, its location, its
 * full date and an importance icon, plus menu actions to edit or delete it. The event field is set
 * in onCreate and replaced when the edit screen returns. Each time, setupUiComponents rebinds
 * every view from it. Deleting asks for confirmation and then closes the screen, and the
 * overridden finish plays a left slide on exit.
 */
package com.gardeza.positivity.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.gardeza.positivity.R
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.databinding.ActivityEventDetailsBinding
import com.gardeza.positivity.manager.DateFormatManager
import com.gardeza.positivity.ui.adapters.ContentsPagerAdapter
import com.gardeza.positivity.ui.components.BaseActivity
import com.gardeza.positivity.ui.contracts.EventEditContract
import com.gardeza.positivity.ui.fragments.ContentsDialogFragmentV2
import com.gardeza.positivity.utils.getBaseMaterialDialog
import com.gardeza.positivity.utils.getParcelableCompat
import com.gardeza.positivity.utils.setTextOrHide
import java.util.Date

class EventDetailsActivityV2 : BaseActivity() {

    private lateinit var event: Event

    // Reloads the event after editing so the details reflect the changes
    private val eventEdit = registerForActivityResult(EventEditContract()) {
        // The contract's result is ignored. The event is fetched again by id, so the screen shows
        // whatever eventManager now stores, even when editing was cancelled.
        event = eventManager.getEvent(event.id)
        setupUiComponents()
    }

    private val binding by lazy { ActivityEventDetailsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // This must run before setupUiComponents, which reads the lateinit event.
        event = intent.getParcelableCompat(EXTRA_EVENT, Event::class.java)

        setupUiComponents()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_details_event, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Nothing is deleted unless the positive button is pressed. The dialog's positive
            // action removes the event and then closes this screen.
            R.id.action_delete -> getBaseMaterialDialog()
                .title(R.string.delete_confirmation_title)
                .content(R.string.delete_confirmation_content)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive { _, _ ->
                    eventManager.deleteEvents(setOf(event.id))
                    finish()
                }
                .show()
            R.id.action_edit -> {
                eventEdit.launch(event)
                overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out)
            }
            else -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_side_left_out)
    }

    /**
     * This also runs after editing, so each branch sets visibility explicitly. If the pictures
     * were removed, the frame is hidden again.
     */
    private fun setupUiComponents() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.vpPictures.setOnItemClickListener {
            ContentsDialogFragmentV2.newInstance(event, it).show(supportFragmentManager, "frag_pictures")
        }

        if (event.hasContents()) {
            binding.vpPictures.adapter = ContentsPagerAdapter(
                supportFragmentManager,
                event.contentUris,
                ImageView.ScaleType.CENTER_CROP
            )
            binding.indicator.setViewPager(binding.vpPictures)
            binding.flPictures.visibility = View.VISIBLE
        } else {
            binding.flPictures.visibility = View.GONE
        }

        binding.tvText.setTextOrHide(event.text)

        binding.tvLocation.setTextOrHide(event.location)

        binding.tvTimestamp.text = DateFormatManager.formatFullDate(Date(event.timestamp))

        // A value of -1 means no importance and hides the icon. Any other value is mapped through
        // importanceEnum to its image and tint color.
        if (event.importance == -1) {
            binding.ivImportance.visibility = View.GONE
        } else {
            binding.ivImportance.visibility = View.VISIBLE
            val importance = event.importanceEnum
            binding.ivImportance.setImageResource(importance.image)
            binding.ivImportance.setColorFilter(ContextCompat.getColor(this, importance.color))
        }
    }

    override fun hasActionBar() = true

    companion object {

        /**
         * newIntent writes the event under this key and onCreate reads it back.
         */
        private const val EXTRA_EVENT = "extra_event"

        fun newIntent(context: Context, event: Event) =
            Intent(context, EventDetailsActivityV2::class.java)
                .putExtra(EXTRA_EVENT, event)
    }
}
