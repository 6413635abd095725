/*
 * Binds a list of Product items to row views. It bolds the title of the product whose id equals
 * the highlight string and swaps the price for an owned or included label. Assigning data redraws
 * the whole list. Each view holder sets its click listeners once when it is created and reads the
 * current product through content, so bind must run before a click can be handled.
 */
package com.gardeza.iap.v2.view

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gardeza.iap.R
import com.gardeza.iap.databinding.IapItemProductBinding
import com.gardeza.iap.v2.model.Product
import timber.log.Timber

internal class StoreProductsAdapter(
    private val highlight: String?,
    private val onItemClick: (Product) -> Unit,
    private val onItemLongClick: ((Product) -> Unit)?
) : RecyclerView.Adapter<StoreProductsAdapter.ProductsItemViewHolder>() {

    /**
     * Each assignment calls notifyDataSetChanged, so every visible row is rebound with no diffing.
     */
    var data = listOf<Product>()
        set(value) {
            Timber.v("Content updated to $value")

            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsItemViewHolder =
        ProductsItemViewHolder(
            listener = onItemClick,
            longClickListener = onItemLongClick,
            binding = IapItemProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: ProductsItemViewHolder, position: Int) {
        val item = data[position]
        // Compares ids by equality; for example, a highlight of "x" bolds only rows whose id is
        // "x".
        holder.bind(item, item.id == highlight)
    }

    class ProductsItemViewHolder(
        listener: (Product) -> Unit,
        longClickListener: ((Product) -> Unit)?,
        private val binding: IapItemProductBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set by bind; a click arriving before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var content: Product

        init {
            // The listeners are attached once and kept through recycling; only content changes
            // from row to row.
            binding.root.setOnClickListener { listener(content) }

            longClickListener?.let {
                // Returning true marks the long press as handled, so no ordinary click follows it.
                binding.root.setOnLongClickListener {
                    longClickListener(content)
                    true
                }
            }
        }

        fun bind(item: Product, highlight: Boolean) {
            content = item

            binding.apply {
                title.text = item.title
                title.setTypeface(
                    if (highlight) Typeface.DEFAULT_BOLD
                    else Typeface.DEFAULT
                )

                price.text = item.price

                // Clickability is reset on every bind because recycled holders keep the previous
                // row's state; OWNED and INCLUDED rows become unclickable, and NOT_OWNED rows
                // become clickable again.
                when (item.ownedState) {
                    Product.OwnedState.NOT_OWNED -> {
                        itemView.isClickable = true
                        price.text = item.price
                    }
                    Product.OwnedState.OWNED -> {
                        itemView.isClickable = false
                        price.setText(R.string.iap_owned)
                    }
                    Product.OwnedState.INCLUDED -> {
                        itemView.isClickable = false
                        price.setText(R.string.iap_included)
                    }
                }
            }
        }

    }

}
