/*
 * Reduces the repository inventory to one flag that is true when any product is OWNED or INCLUDED.
 */
package com.gardeza.iap.v2.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import com.gardeza.iap.v2.model.InAppPurchaseRepository
import com.gardeza.iap.v2.model.Product
import com.gardeza.iap.v2.model.Resource

import timber.log.Timber

/**
 * Return a LiveData which indicate whether the user has products purchase or not.
 */
class ProductsStateViewModel(repository: InAppPurchaseRepository) : ViewModel() {

    val hasAnyProduct: LiveData<Boolean>

    init {
        Timber.v("ProductsStateViewModel init")
        // Any non-success result maps to false, and distinctUntilChanged passes on only changes of
        // the flag, not every inventory update.
        hasAnyProduct = repository.inventory.map {
            Timber.v("Inventory update $it")
            val validState = listOf(Product.OwnedState.OWNED, Product.OwnedState.INCLUDED)
            (it as? Resource.Success)?.data?.any {
                it.ownedState in validState
            } ?: false
        }.distinctUntilChanged()
    }
}
