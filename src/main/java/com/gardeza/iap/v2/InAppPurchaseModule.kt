/*
 * Wires the in-app purchase feature into Koin and gives host code static entry points to its
 * screens and view models. init registers one shared repository, two view models and a per-call
 * product view model factory, then starts a background sync. Every other method resolves from that
 * Koin context, so init must run first.
 */
package com.gardeza.iap.v2

import android.content.Context

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager

import com.gardeza.iap.v2.model.InAppPurchaseRepository
import com.gardeza.iap.v2.view.StoreActivity
import com.gardeza.iap.v2.view.StoreDialogFragment
import com.gardeza.iap.v2.view.StoreFragment
import com.gardeza.iap.v2.viewmodel.ProductStateViewModel
import com.gardeza.iap.v2.viewmodel.ProductsStateViewModel
import com.gardeza.iap.v2.viewmodel.StoreViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

import timber.log.Timber

object InAppPurchaseModule : KoinComponent {

    @JvmStatic
    fun init(context: Context,
             availableProductIds: List<String>,
             fullProductId: String?,
             allowConsume: Boolean) {
        Timber.v("InAppPurchaseModule init availableProductId=$availableProductIds fullProductId=$fullProductId allowConsume=$allowConsume")
        // startKoin creates a process-wide context, so a second init call fails instead of
        // replacing the module.
        startKoin {
            androidContext(context)
            modules(module {
                // As a single, one repository is shared by every view model resolved below.
                single { InAppPurchaseRepository(availableProductIds, fullProductId, androidContext()) }
                viewModel { StoreViewModel(get(), allowConsume) }
                viewModel { ProductsStateViewModel(get()) }
                // Each request builds a new instance, taking productId, which may be null, from
                // parametersOf.
                factory { (productId: String?) -> ProductStateViewModel(productId, get()) }
            })
        }
        // The delegate is lazy, so the repository is first resolved inside the coroutine.
        val repository by inject<InAppPurchaseRepository>()
        // GlobalScope ties the sync to the process rather than to any screen.
        GlobalScope.launch(Dispatchers.IO) {
            repository.sync(false)
        }
    }

    @JvmStatic
    fun launchStoreActivity(context: Context, highlight: String? = null) {
        Timber.v("InAppPurchaseModule launchStoreActivity highlight=$highlight")
        context.startActivity(StoreActivity.newIntent(context, highlight))
    }

    @JvmStatic
    fun showStoreDialog(fragmentManager: FragmentManager, highlight: String?) {
        // The tag lets the host find the dialog later with findFragmentByTag.
        StoreDialogFragment.newInstance(highlight).show(fragmentManager, "store_fragment")
    }

    @JvmStatic
    fun createStoreFragment(highlight: String?): StoreFragment {
        return StoreFragment.newInstance(highlight)
    }

    @JvmStatic
    fun createProductsViewModel(storeOwner: ComponentActivity): ProductsStateViewModel {
        // The activity's ViewModelStore keeps this instance, so repeated calls on the same
        // activity return it.
        return storeOwner.getViewModel<ProductsStateViewModel>()
    }

    @JvmStatic
    fun createProductViewModel(productId: String?): ProductStateViewModel {
        // Unlike createProductsViewModel, no ViewModelStore holds this result, so each call
        // returns a new instance.
        return get {
            parametersOf(productId)
        }
    }
}
