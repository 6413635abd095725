/*
 * Tracks whether one product id, given at construction or later through setProductId, is owned, by
 * turning each repository inventory emission into a boolean. hasProductNow answers at once, asking
 * the repository directly when no value has been posted yet.
 */
package com.gardeza.iap.v2.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.gardeza.iap.v2.model.InAppPurchaseRepository
import com.gardeza.iap.v2.model.Product
import com.gardeza.iap.v2.model.Resource

import timber.log.Timber

/**
 * Return a LiveData which indicates whether the user purchased a product or not.
 * The monitored product is looked up in [InAppPurchaseRepository.inventory].
 */
class ProductStateViewModel (
    private var monitorProductId: String?,
    private val repository: InAppPurchaseRepository
) {

    private val _hasProduct = MediatorLiveData<Boolean>()
    val hasProduct: LiveData<Boolean>
        get() = _hasProduct

    init {
        Timber.v("ProductStateViewModel init productId=$monitorProductId")
        monitorProductId?.let { setProductId(it) }
    }

    fun hasProductNow() : Boolean {
        return _hasProduct.value ?: monitorProductId?.let {
            repository.hasProduct(it)
        } ?: false
    }

    fun setProductId(productId: String) {
        monitorProductId = productId
        Timber.v("Monitoring productId=$monitorProductId")

        // Removing the earlier observer first keeps a single inventory source when setProductId is
        // called again; the lambda reads monitorProductId when it runs, so it checks the latest
        // id.
        _hasProduct.removeSource(repository.inventory)
        _hasProduct.addSource(repository.inventory) {
            val validState = listOf(Product.OwnedState.OWNED, Product.OwnedState.INCLUDED)
            // Loading, error, a null list or an id not in the list all give null, which is not in
            // validState, so false is posted.
            val ownedState = (it as? Resource.Success)?.data?.firstOrNull { it.id == monitorProductId }?.ownedState

            _hasProduct.postValue( validState.contains(ownedState))
        }
    }

}
