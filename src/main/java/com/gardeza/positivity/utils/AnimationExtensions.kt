/*
 * Activity extensions that pick the enter and exit animations for the next transition.
 */
package com.gardeza.positivity.utils

import androidx.fragment.app.FragmentActivity
import com.gardeza.positivity.R

fun FragmentActivity.slideFromBottom() {
    overridePendingTransition(R.anim.slide_bottom_in, R.anim.nothing)
}

/**
 * Exit always uses slide_discard, and fromNothing keeps the incoming screen still.
 */
fun FragmentActivity.slideDiscard(fromNothing: Boolean) {
    if (fromNothing) {
        overridePendingTransition(R.anim.nothing, R.anim.slide_discard)
    } else {
        overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_discard)
    }
}
