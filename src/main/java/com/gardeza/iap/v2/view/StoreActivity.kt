/*
 * Shows the store screen by placing a StoreFragment, built with an optional product id to
 * highlight taken from the launching intent, into the content frame; closing through the up button
 * or finish slides it out to the side.
 */
package com.gardeza.iap.v2.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.gardeza.iap.R
import com.gardeza.iap.databinding.IapActivityStoreBinding

/**
 * [AppCompatActivity] that hosts a [StoreFragment]
 */
class StoreActivity : AppCompatActivity() {

    private lateinit var binding: IapActivityStoreBinding

    private val highlight: String? by lazy { intent.getStringExtra(EXTRA_HIGHLIGHT) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = IapActivityStoreBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager restores the existing fragment, so adding only on
        // first creation keeps a single copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(
                            R.id.fl_content,
                            StoreFragment.newInstance(highlight),
                            "store_fragment"
                    )
                    .commit()
        }
    }

    /**
     * Every menu item, including home as up, closes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_side_left_out)
    }

    companion object {
        private const val EXTRA_HIGHLIGHT = "extra_highlight"

        /**
         * A null highlight is stored as a null extra, which the highlight property reads back as
         * null.
         */
        fun newIntent(context: Context, highlight: String?): Intent {
            return Intent(context, StoreActivity::class.java)
                    .putExtra(EXTRA_HIGHLIGHT, highlight)
        }
    }
}
