package com.gardeza.iap.v2.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

/**
 * Resumes the continuation once; later calls are ignored.
 */
fun <T> Continuation<T>.safeResume(value: T) {
    try {
        resume(value)
    } catch (e: IllegalStateException) {
        Timber.v("Continuation already resumed")
    }
}

/**
 * Observes [liveData] for as long as the fragment's view lives.
 */
fun <T> Fragment.observe(liveData: LiveData<T>, observer: (T) -> Unit) {
    liveData.observe(viewLifecycleOwner) { observer(it) }
}

/**
 * The fragment, with arguments built by [block].
 */
fun <F : Fragment> F.setArguments(block: Bundle.() -> Unit): F = apply { arguments = Bundle().apply(block) }
