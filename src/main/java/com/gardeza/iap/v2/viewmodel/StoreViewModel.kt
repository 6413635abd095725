/*
 * Backs a store screen. It mirrors the repository inventory into a product list plus loading and
 * refresh flags, and forwards purchase, consume and refresh actions to the repository. Each
 * inventory emission goes through fold to exactly one of onLoading, onSuccess or onError, and that
 * handler updates the flags and the list. sync, consume and refresh run on the IO dispatcher in
 * viewModelScope, so they are cancelled when the view model is cleared.
 */
package com.gardeza.iap.v2.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.gardeza.iap.v2.model.InAppPurchaseRepository
import com.gardeza.iap.v2.model.Product

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class StoreViewModel(
    private val repository: InAppPurchaseRepository,
    val allowConsume: Boolean
) : ViewModel() {

    private val _products = MediatorLiveData<List<Product>>()
    private val _showLoading = MutableLiveData<Boolean>()
    private val _showRefresh = MutableLiveData<Boolean>()

    val products: LiveData<List<Product>>
        get() = _products

    val showLoading: LiveData<Boolean>
        get() = _showLoading

    val showRefresh: LiveData<Boolean>
        get() = _showRefresh

    init {
        _products.addSource(repository.inventory) {
            it.fold(::onLoading, ::onSuccess, ::onError)
        }
        Timber.d("Created")
        viewModelScope.launch(Dispatchers.IO) {
            repository.sync()
        }
    }

    fun launchPurchase(product: Product, activity: FragmentActivity) {
        Timber.v("Launch purchase for $product")
        repository.launchPurchaseFlow(product.id, activity)
    }

    fun consumeProduct(product: Product) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.consumeProduct(product.id)
        }
    }

    fun refreshProducts() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.sync(true)
        }
    }

    internal fun onSuccess(products: List<Product>) {
        Timber.v("onSuccess products=$products")
        _showLoading.value = false
        _showRefresh.value = false
        _products.value = products
    }

    internal fun onLoading(products: List<Product>?) {
        Timber.v("onLoading products=$products")
        // A null list means there is nothing to show yet, so the full loading indicator is shown.
        // A non-null list keeps products visible and shows the refresh indicator instead.
        _showLoading.value = products == null
        _showRefresh.value = products != null
        products?.let {
            _products.value = it
        }
    }

    /**
     * The product list is left unchanged on error, so the last products loaded stay on screen.
     */
    internal fun onError(message: String) {
        Timber.v("onError message=$message")
        _showLoading.value = false
        _showRefresh.value = false
    }

}
