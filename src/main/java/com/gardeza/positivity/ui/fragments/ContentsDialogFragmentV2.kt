/*
 * A dialog without a title, using a transparent style, that pages through an event's content URIs
 * at FIT_CENTER and opens on a chosen page. newInstance packs the event and start index into
 * arguments. Lazy properties read them back on first use, after the fragment is attached.
 * onViewCreated connects the pager, its indicator and the starting page.
 */
package com.gardeza.positivity.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import com.gardeza.positivity.R
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.databinding.FragmentContentsDialogBinding
import com.gardeza.positivity.ui.adapters.ContentsPagerAdapter

class ContentsDialogFragmentV2 : DialogFragment() {

    /**
     * Lazy because arguments are only readable once the fragment exists with its arguments set.
     */
    private val focusIndex: Int by lazy {
        requireArguments().getInt(EXTRA_FOCUS_INDEX)
    }

    private val event: Event by lazy {
        // Throws if the arguments hold no Event under EXTRA_EVENT.
        BundleCompat.getParcelable(requireArguments(), EXTRA_EVENT, Event::class.java)!!
    }

    private val adapter: ContentsPagerAdapter by lazy {
        // Built with childFragmentManager, so the pages are managed inside this dialog rather than
        // by the host.
        ContentsPagerAdapter(childFragmentManager, event.contentUris, ImageView.ScaleType.FIT_CENTER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style applies before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.TransparentDialog)
    }

    private var _binding: FragmentContentsDialogBinding? = null
    /**
     * Throws if used before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {
        _binding = FragmentContentsDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            vpPictures.adapter = adapter
            indicator.setViewPager(vpPictures)
            // Set after the adapter is attached, since the pager has no pages to select before
            // that.
            vpPictures.currentItem = focusIndex
        }
    }


    companion object {
        private const val EXTRA_FOCUS_INDEX: String = "extra_focus_index"
        private const val EXTRA_EVENT: String = "extra_event"

        /**
         * Callers should build the dialog here so focusIndex and the event are always present in
         * its arguments.
         */
        fun newInstance(event: Event, focusIndex: Int): ContentsDialogFragmentV2 = ContentsDialogFragmentV2().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_FOCUS_INDEX, focusIndex)
                putParcelable(EXTRA_EVENT, event)
            }
        }
    }
}
