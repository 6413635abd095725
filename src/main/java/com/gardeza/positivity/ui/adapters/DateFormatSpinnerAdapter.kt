/*
 * Lists every `DateFormatType` as a row showing one fixed date in that format, for a spinner-style
 * picker. A row click only reports its position through `callback`. The caller then applies the
 * choice with `setSelectedIndex`, which redraws the rows, and `selectionText` formats the same
 * date with the chosen index.
 */
package com.gardeza.positivity.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gardeza.positivity.databinding.ItemMaterialSpinnerBinding
import com.gardeza.positivity.manager.DateFormatManager
import com.gardeza.positivity.manager.DateFormatType
import java.util.Date

class DateFormatSpinnerAdapter(
    private val callback: (position: Int) -> Unit
) : RecyclerView.Adapter<DateFormatSpinnerAdapter.ItemViewHolder>() {

    /**
     * Index into the `DateFormatType` entries, passed to `DateFormatManager` as the format index.
     * It starts at the first format.
     */
    private var selectedIndex = 0

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    /**
     * Captured once when the adapter is created, so every row and `selectionText` format the same
     * moment.
     */
    private val currentDate = Date()

    val selectionText: String
        get() = DateFormatManager.formatFullDate(currentDate, selectedIndex)

    override fun getItemCount(): Int {
        return DateFormatType.entries.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemMaterialSpinnerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding,  callback)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val dateText = DateFormatManager.formatFullDate(currentDate, position)
        holder.setData(dateText, position)
    }

    /**
     * Each position maps to exactly one format entry, so the position doubles as the item id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ItemViewHolder(
        val binding: ItemMaterialSpinnerBinding,
        val callback: (Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Refreshed on every bind, so the listener set once in `init` reports the row's current
         * position after recycling.
         */
        private var position = 0

        init {
            binding.root.setOnClickListener {
                callback(position)
            }
        }

        fun setData(text: String, position: Int) {
            this.position = position
            binding.tvOption.text = text
        }
    }
}
