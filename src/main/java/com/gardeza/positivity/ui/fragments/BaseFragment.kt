/*
 * Gives subclasses a view binding that exists from onCreateView to onDestroyView, and optionally
 * registers the fragment on the default EventBus between onStart and onStop. Reading binding
 * outside that window throws NullPointerException.
 */
package com.gardeza.positivity.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.EventBus

/**
 * Fragment with a view binding, registered on the EventBus while started when [requireEventBus] is set.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    /**
     * Read in both onStart and onStop, so it must be set before onStart and keep the same value
     * while the fragment is started.
     */
    protected var requireEventBus = false

    private var _binding: VB? = null
    protected val binding: VB
        get() = _binding!!

    abstract fun provideViewBinding(): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        provideViewBinding().also { _binding = it }.root

    override fun onStart() {
        super.onStart()
        if (requireEventBus) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (requireEventBus) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped because the fragment can outlive its view; reading binding after this point
        // throws.
        _binding = null
    }
}
