/*
 * Lists store products in a Material alert dialog and turns clicks into purchases and, when the
 * view model allows consuming, long clicks into consumption. The binding is inflated in
 * onCreateDialog, handed to the dialog, and returned again from onCreateView so the fragment's
 * view callbacks run on it. onViewCreated wires the list adapter and mirrors the view model's
 * loading flag and product list.
 */
package com.gardeza.iap.v2.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gardeza.iap.R
import com.gardeza.iap.databinding.IapFragmentStoreDialogBinding
import com.gardeza.iap.v2.model.Product
import com.gardeza.iap.v2.utils.observe
import com.gardeza.iap.v2.utils.setArguments
import com.gardeza.iap.v2.viewmodel.StoreViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * [DialogFragment] that shows the store products
 */
class StoreDialogFragment : DialogFragment() {

    private var _binding: IapFragmentStoreDialogBinding? = null
    /**
     * Throws if read before onCreateDialog or after onDestroyView clears the backing field.
     */
    private val binding get() = _binding!!

    /**
     * Created on first use in onViewCreated, so allowConsume is read once at that point.
     */
    private val adapter by lazy {
        StoreProductsAdapter(
            highlight = highlight,
            onItemClick = this::onProductClicked,
            onItemLongClick = if (viewModel.allowConsume) this::onProductLongClicked else null
        )
    }

    private val highlight: String? by lazy { arguments?.getString(EXTRA_HIGHLIGHT) }

    private val viewModel by viewModel<StoreViewModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = IapFragmentStoreDialogBinding.inflate(layoutInflater)
        return MaterialAlertDialogBuilder(requireContext(), R.style.DialogStyle)
            .setView(binding.root)
            .create()
    }

    /**
     * Relies on DialogFragment calling onCreateDialog before onCreateView, so the binding already
     * exists and the same root serves as both the dialog content and the fragment view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): LinearLayout {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("onViewCreated highlight=$highlight")

        val binding = this.binding

        binding.title.text = getString(R.string.iap_activity_title)

        binding.products.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.products.adapter = adapter

        observe(viewModel.showLoading) { show ->
            if (show) {
                binding.loading.show()
            } else {
                binding.loading.hide()
            }
        }
        // Each emitted list replaces the adapter's whole data set.
        observe(viewModel.products) { products ->
            adapter.data = products
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding and its views are not held after the view is gone; later reads of
        // binding throw.
        _binding = null
    }

    private fun onProductClicked(product: Product) {
        Timber.d("onProductClicked $product")
        viewModel.launchPurchase(product, requireActivity())
    }

    private fun onProductLongClicked(product: Product) {
        Timber.d("onProductLongClicked $product")
        viewModel.consumeProduct(product)
    }

    companion object {
        private const val EXTRA_HIGHLIGHT = "EXTRA_HIGHLIGHT"

        /**
         * @param highlight productId to highlight
         */
        fun newInstance(highlight: String? = null) =
            StoreDialogFragment().setArguments {
                putString(EXTRA_HIGHLIGHT, highlight)
            }
    }
}
