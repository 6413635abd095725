/*
 * Puts a lock image over its child views and hides it while a product is owned. The constructor
 * reads lock drawables and a product id from XML, inflates the lock, and observes the view model's
 * ownership LiveData to switch the lock between GONE and VISIBLE. setProductId forwards the id to
 * the view model through updateLock. Clicks are split: content children get one listener, the lock
 * another.
 */
package com.gardeza.iap.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner

import com.gardeza.iap.R
import com.gardeza.iap.v2.viewmodel.ProductStateViewModel

import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

import timber.log.Timber

/**
 * Layout that provides the overlay.
 */
class PremiumLayout(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    private var productId: String? = null
    /**
     * Injected lazily with a single null parameter; the first access happens in init, during
     * construction.
     */
    private val productStateViewModel: ProductStateViewModel by KoinJavaComponent.inject(
        ProductStateViewModel::class.java,
        parameters = { parametersOf(null) },
    )

    init {
        this.init(attrs)
    }

    /**
     * Runs once from the constructor; the final observe call needs the context to be a
     * LifecycleOwner such as an activity, otherwise the cast throws ClassCastException.
     */
    private fun init(attrs: AttributeSet) {
        // retrieve attributes from xml
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.PremiumLayout, 0, 0)
        val unlockOverlay = a.getDrawable(R.styleable.PremiumLayout_unlockOverlay)
        val unlockImage = a.getDrawable(R.styleable.PremiumLayout_unlockImage)
        this.productId = a.getString(R.styleable.PremiumLayout_productId)
        a.recycle()
        // inflate lock overlay
        inflate(context, R.layout.iap_lock_overlay, this)
        // setup xml defined attributes
        val lock = findViewById<ImageView>(R.id.iv_lock)
        if (unlockOverlay != null) {
            lock.background = unlockOverlay
        }
        if (unlockImage != null) {
            lock.setImageDrawable(unlockImage)
        }
        // observe the state of the correlated product
        productStateViewModel.hasProduct.observe(context as LifecycleOwner) { isOwned ->
            Timber.v("Product state update productId=$productId isOwned=$isOwned")
            lock.visibility = if (isOwned) {
                GONE
            } else {
                VISIBLE
            }
        }
    }

    /**
     * Set productId whose ownership controls the lock.
     */
    fun setProductId(productId: String) {
        Timber.v("setProductId($productId)")
        this.productId = productId
        this.updateLock()
    }

    /**
     * The lock, inflated first, would draw under children added from XML later; moving it to the
     * end of the child order puts it on top.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // bring unlock icon to the front
        bringChildToFront(findViewById(R.id.iv_lock))
    }

    /**
     * Sets the click listener on all children except the lock
     */
    override fun setOnClickListener(l: OnClickListener?) {
        // Skips super, so the layout itself gets no listener; only direct children present at call
        // time receive it.
        for (child in children) {
            if (child.id != R.id.iv_lock) {
                child.setOnClickListener(l)
            }
        }
    }

    /**
     * Set click listener when locked view clicked
     */
    fun setUnlockClickListener(l: OnClickListener?) {
        findViewById<View>(R.id.iv_lock).setOnClickListener(l)
    }

    /**
     * Whether the product is owned right now.
     */
    fun isUnlocked(): Boolean {
        // Asks the view model for its current value rather than waiting for the observed LiveData.
        return this.productStateViewModel.hasProductNow()
    }

    private fun updateLock() {
        val productId = this.productId
        if (productId == null) {
            throw RuntimeException("productId undefined, it must be")
        }
        productStateViewModel.setProductId(productId)
    }
}
