/*
 * Wraps Google Play Billing for one-time in-app products. It loads product details and purchases,
 * acknowledges completed purchases, stores purchase tokens in the default shared preferences, and
 * publishes an ordered product list with owned states through a LiveData. A sync runs in this
 * order: connect, query details, query purchases, rebuild the inventory. Purchase updates pushed
 * by the billing client run the same acknowledge, store and rebuild steps. The connection state,
 * the details map and the token map are shared by all of these paths. A successful sync must fill
 * the details before a purchase flow can start or the inventory can list anything.
 */
package com.gardeza.iap.v2.model

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.gardeza.iap.v2.model.Product.OwnedState.INCLUDED
import com.gardeza.iap.v2.model.Product.OwnedState.OWNED
import com.gardeza.iap.v2.utils.safeResume
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

/**
 * The order of availableProductIds sets the inventory order. If allFeaturesProductId holds a
 * non-blank token, every product that has no token of its own is reported as INCLUDED.
 */
class InAppPurchaseRepository(
    private val availableProductIds: List<String>,
    private val allFeaturesProductId: String?,
    private val applicationContext: Context
) {
    /**
     * Connection progress. assureConnection only starts a new connection while this is
     * DISCONNECTED.
     */
    private var currentState = State.DISCONNECTED

    /**
     * Stays empty until syncProductDetails runs. Until then launchPurchaseFlow only logs a
     * warning, and updateInventory publishes an empty list.
     */
    private var productToDetails: Map<String, ProductDetails> = emptyMap()
    /**
     * Seeded from preferences so that tokens saved in an earlier run are known before any store
     * query. An id with no saved string maps to null.
     */
    private var productToPurchaseToken: Map<String, String?> = run {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        availableProductIds.associate { productId ->
            productId to sharedPreferences.getString(productId, null).also { purchaseToken ->
                Timber.v("Product state from preferences product=$productId state=$purchaseToken")
            }
        }
    }

    private val _inventory = MutableLiveData<Resource<List<Product>>>()
    val inventory: LiveData<Resource<List<Product>>> = _inventory

    /**
     * Lazy, so the client is built on first use. Its listener sends every purchase update to
     * onPurchasesUpdateReceived.
     */
    private val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(applicationContext)
            .setListener { billingResult: BillingResult, list: MutableList<Purchase>? ->
                this@InAppPurchaseRepository.onPurchasesUpdateReceived(billingResult, list)
            }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }


    fun hasProduct(productId: String): Boolean {
        // If the inventory is not Success or the id is absent, the owned state is null and falls
        // outside the list, so the result is false.
        val productState = (inventory.value as? Resource.Success)?.data?.firstOrNull { product -> product.id == productId }

        return productState?.ownedState in listOf(OWNED, INCLUDED)
    }

    fun hasAnyProduct(): Boolean? {
        // Returns null instead of false while no Success inventory exists, so "unknown" stays
        // distinct from "owns nothing".
        val data = (inventory.value as? Resource.Success)?.data ?: return null

        return data.any { product -> product.ownedState in listOf(OWNED, INCLUDED) }
    }

    suspend fun consumeProduct(productId: String) {
        val token = productToPurchaseToken[productId]

        Timber.v("ConsumeProduct productId=$productId token=$token")

        // With no stored token there is nothing to consume, so the billing client and the
        // inventory are left alone.
        if (token == null) return

        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(token)
            .build()

        // Suspends until the consumeAsync callback fires. The result is only logged, and the
        // re-sync below runs whether or not the consume succeeded.
        val result = suspendCoroutine<Boolean> { continuation ->
            billingClient.consumeAsync(params) { billingResult, _ ->
                continuation.resume(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
            }
        }

        Timber.v("ConsumeProduct completed success=$result")

        // Uses replace mode, so a product that the store no longer returns gets a null token and
        // becomes NOT_OWNED.
        syncPurchases()
        updateInventory()
    }

    fun launchPurchaseFlow(productId: String, activity: Activity) {
        val productDetails = productToDetails[productId]

        if (productDetails != null) {
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            )

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            // The purchase outcome arrives later through the client listener, not through this
            // result.
            val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)

            Timber.v("Launched purchase flow for ${billingResult.responseCode} ${billingResult.debugMessage} $productDetails")
        } else {
            Timber.w("ProductDetails details not found for $productId")
        }
    }

    suspend fun sync(force: Boolean = false) {
        Timber.v("Syncing currentState=${inventory.value}")

        val currentState = inventory.value
        // Without force, a sync is skipped while Loading or after a Success. Only a missing value
        // or Failed leads to a new sync.
        if (!force && (currentState is Resource.Loading || currentState is Resource.Success)) return

        val data = (inventory.value as? Resource.Success)?.data
        // Keeps the previous list inside the Loading state so observers can go on showing it.
        _inventory.postValue(Resource.Loading(data))

        // If the connection fails, Failed is published and no queries run.
        if (!assureConnection()) {
            _inventory.postValue(Resource.Failed(""))
            return
        }

        syncProductDetails()
        syncPurchases()
        updateInventory()
    }

    /**
     * Resumes with true from onBillingSetupFinished, whatever its response code. The resulting
     * CONNECTED or DISCONNECTED state decides what the next call returns.
     */
    private suspend fun assureConnection(): Boolean = suspendCoroutine { continuation ->
        Timber.v("Current state $currentState ${Thread.currentThread().name}")
        if (currentState == State.DISCONNECTED) {
            currentState = State.CONNECTING
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    Timber.v("Setup finished result=${billingResult.responseCode} message=${billingResult.debugMessage}")
                    currentState = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        State.CONNECTED
                    } else {
                        State.DISCONNECTED
                    }
                    continuation.safeResume(true)
                }

                override fun onBillingServiceDisconnected() {
                    Timber.v("Billing service disconnected")

                    currentState = State.DISCONNECTED
                    continuation.safeResume(false)
                }
            })
        } else {
            // A call made while CONNECTING resumes with false at once, so an overlapping sync
            // fails instead of waiting.
            continuation.safeResume(currentState == State.CONNECTED)
        }
    }

    private suspend fun syncProductDetails() {
        val productList = availableProductIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        val productDetailsResult: ProductDetailsResult = billingClient.queryProductDetails(queryProductDetailsParams)

        // Products the store does not return are left out and drop out of the inventory. A null
        // list gives an empty map.
        productToDetails = productDetailsResult.productDetailsList?.associateBy { readyForSaleProduct -> readyForSaleProduct.productId } ?: emptyMap()
    }

    /**
     * Resumes with false on a non-OK response and leaves the tokens unchanged.
     */
    private suspend fun syncPurchases(): Boolean = suspendCoroutine { continuation ->
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { result: BillingResult, purchases: MutableList<Purchase> ->
            Timber.d("synchronizePurchases result=${result.responseCode} purchases=$purchases")

            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Acknowledgement requests are sent before the tokens are stored. Their callbacks
                // are not awaited.
                doAcknowledgements(purchases)
                storePurchases(purchases, false)
                continuation.resume(true)
            } else continuation.resume(false)
        }
    }

    private fun updateInventory() {
        // Built from the fetched details, not from availableProductIds. Example: with ids [a, b,
        // all], where only all has a token, a and b come out INCLUDED and all comes out OWNED.
        val inventory = productToDetails.values.map { details ->
            Product(
                id = details.productId,
                price = details.oneTimePurchaseOfferDetails?.formattedPrice ?: "",
                title = details.title,
                description = details.description,
                ownedState = when {
                    // OWNED is checked first, so a product's own token takes precedence over
                    // INCLUDED.
                    productToPurchaseToken[details.productId].isNullOrBlank().not() -> Product.OwnedState.OWNED
                    allFeaturesProductId?.let { productToPurchaseToken[it] }.isNullOrBlank().not() -> Product.OwnedState.INCLUDED
                    else -> Product.OwnedState.NOT_OWNED
                }
            )
        }.sortedBy { it: Product -> availableProductIds.indexOf(it.id) }

        _inventory.postValue(Resource.Success(inventory))
    }

    private fun onPurchasesUpdateReceived(result: BillingResult, purchases: MutableList<Purchase>?) {
        Timber.v("onPurchasesUpdateReceived result=$result purchases=$purchases")

        // Any non-OK result, or a null list, leaves the tokens and the inventory unchanged.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            doAcknowledgements(purchases)
            // Merge mode: tokens for products missing from this update are kept.
            storePurchases(purchases, true)
            updateInventory()
        }
    }

    private fun storePurchases(purchases: List<Purchase>, keepOldTokens: Boolean) {
        // If several purchases name the same product, toMap keeps the last one's token.
        val purchasesProductIdState = purchases.flatMap { purchase ->
            purchase.products.map { product -> product to purchase.purchaseToken }
        }.toMap()

        val storeTokens = if (keepOldTokens) {
            // Merging can add ids that are not in availableProductIds. Those are saved too, but
            // updateInventory never shows them.
            productToPurchaseToken.toMutableMap().apply {
                putAll(purchasesProductIdState)
            }
        } else {
            // Replace mode: the result has exactly the available ids, and any id the query did not
            // return maps to null.
            availableProductIds.associate { productId ->
                productId to purchasesProductIdState[productId].also {
                    Timber.v("ProductId state from store productId=$productId token=$it")
                }
            }
        }

        productToPurchaseToken = storeTokens

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        with(sharedPreferences.edit()) {
            productToPurchaseToken.forEach { (productId, purchaseToken) ->
                putString(productId, purchaseToken)
            }
            // apply writes in the background. The in-memory map is already updated before the
            // write finishes.
            apply()
        }
    }

    private fun doAcknowledgements(purchases: List<Purchase>) {
        // Only PURCHASED purchases are acknowledged. Pending ones are skipped here and are checked
        // again on a later update or sync.
        purchases.filter { purchase -> purchase.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { purchase ->
            Timber.v("Processing purchase ${purchase.products} isAcknowledge=${purchase.isAcknowledged}")

            if (purchase.isAcknowledged) return@forEach
            val acknowledgePurchaseParams: AcknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            // Sent without waiting. A failed acknowledgement is only logged, and it is retried on
            // a later update or sync if the purchase is still unacknowledged.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                Timber.v("Purchase acknowledge result=${billingResult.responseCode}")
            }
        }
    }

    /**
     * DISCONNECTED leads to a new connection attempt. CONNECTING and CONNECTED make
     * assureConnection return at once.
     */
    private enum class State {
        DISCONNECTED, CONNECTING, CONNECTED
    }
}
