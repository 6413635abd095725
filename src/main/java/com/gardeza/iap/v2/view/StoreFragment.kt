/*
 * Shows the store's products in a swipe-to-refresh list and passes the user's taps on to a
 * Koin-provided StoreViewModel. The view model's refresh, loading and product streams drive the
 * spinner, the loading indicator and the adapter's data. A tap starts a purchase with the host
 * activity. A long press consumes the product, but only if the view model allowed consuming when
 * the adapter was built. An optional highlight id passed through newInstance is read from the
 * arguments and handed to the adapter, which bolds the matching row.
 */
package com.gardeza.iap.v2.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import com.gardeza.iap.R
import com.gardeza.iap.databinding.IapFragmentStoreBinding
import com.gardeza.iap.v2.model.Product
import com.gardeza.iap.v2.utils.observe
import com.gardeza.iap.v2.utils.setArguments
import com.gardeza.iap.v2.viewmodel.StoreViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class StoreFragment : Fragment() {

    /**
     * Null when the fragment was created without a highlight, in which case no row is bolded.
     */
    private val highlight: String? by lazy {
        arguments?.getString(EXTRA_HIGHLIGHT)
    }

    /**
     * First touched in onViewCreated, so viewModel.allowConsume is read once at that point;
     * passing null leaves the rows without any long-click handling.
     */
    private val adapter by lazy {
        StoreProductsAdapter(
            highlight = highlight,
            onItemClick = ::onProductClicked,
            onItemLongClick = if (viewModel.allowConsume) ::onProductLongClicked else null
        )
    }

    private val viewModel: StoreViewModel by viewModel()

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: IapFragmentStoreBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = IapFragmentStoreBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("onViewCreated highlight=${highlight}")

        binding.productsRefresh.setColorSchemeResources(R.color.iap_spinner_color)
        // A swipe only asks for a refresh; the spinner stops when showRefresh emits false through
        // the observer below.
        binding.productsRefresh.setOnRefreshListener { viewModel.refreshProducts() }
        binding.products.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.products.adapter = adapter

        observe(viewModel.showRefresh) {
            binding.productsRefresh.isRefreshing = it
        }

        observe(viewModel.showLoading) {
            if (it) binding.loading.show()
            else binding.loading.hide()
        }
        observe(viewModel.products) {
            adapter.data = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropped so the fragment does not keep the destroyed view hierarchy; binding must not be
        // used after this point.
        _binding = null
    }

    private fun onProductClicked(product: Product) {
        Timber.d("onProductClicked $product")

        // launchPurchase needs the host activity; requireActivity throws IllegalStateException if
        // the fragment is detached.
        viewModel.launchPurchase(product, requireActivity())
    }

    private fun onProductLongClicked(product: Product) {
        Timber.d("onProductLongClicked $product")

        viewModel.consumeProduct(product)
    }

    companion object {

        /**
         * The highlight id is stored under EXTRA_HIGHLIGHT in the arguments, where the lazy
         * highlight property reads it back.
         */
        fun newInstance(highlight: String? = null) = StoreFragment().setArguments {
            putString(EXTRA_HIGHLIGHT, highlight)
        }

    }

}

private const val EXTRA_HIGHLIGHT = "EXTRA_HIGHLIGHT"
