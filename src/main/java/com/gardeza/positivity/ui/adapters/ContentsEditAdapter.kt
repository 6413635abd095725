/*
 * Shows an editable list of content URIs in a RecyclerView, followed by one trailing "add" cell.
 * `contents` holds the URIs. `addContent` appends a URI and signals an insert at the end. Each
 * content row's delete button removes its bound URI from the list and then asks `AudioManager` to
 * stop that URI if it is playing. The add cell only calls `onAddClick`, so the list changes only
 * through `contents`, `addContent` or a delete.
 */
package com.gardeza.positivity.ui.adapters

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gardeza.positivity.databinding.ItemContentAddBinding
import com.gardeza.positivity.databinding.ItemContentBinding
import com.gardeza.positivity.manager.AudioManager

class ContentsEditAdapter(private val onAddClick: () -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replacing the list rebinds every row. The adapter keeps the given list instance, so later
     * additions and removals also change the caller's list.
     */
    var contents: MutableList<Uri> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun addContent(content: Uri) {
        contents.add(content)

        // The new URI is last. With 2 existing items it lands at index 2, and the add cell moves
        // to 3.
        val insertionIndex = contents.size - 1
        notifyItemInserted(insertionIndex)
    }

    private fun removeContent(content: Uri) {
        // Matching is by equality, so if the same URI appears twice, the earlier entry is removed
        // even when the later row's delete was tapped.
        val index = contents.indexOfFirst { it == content }
        contents.removeAt(index)

        notifyItemRemoved(index)
    }

    // One extra item at the end for the "add" button
    override fun getItemCount() =
        contents.size + 1

    /**
     * The position equal to `contents.size` is the extra last slot. With 3 URIs, position 3 is the
     * add cell and 0 to 2 are content rows.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            contents.size -> TYPE_ADD
            else -> TYPE_CONTENT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ADD -> {
                val binding = ItemContentAddBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                ContentAddViewHolder(binding, onAddClick)
            }

            TYPE_CONTENT -> {
                val binding = ItemContentBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                // The row reports its currently bound URI. The list entry is removed first, then
                // playback of that URI is stopped.
                ContentViewHolder(
                    binding
                ) { contentUri ->
                    removeContent(contentUri)

                    AudioManager.getInstance().stopIfPlaying(contentUri)
                }
            }

            else -> throw Exception("Unexpected viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Add cells need no binding, because their click listener is set once when they are
        // created.
        when (holder) {
            is ContentViewHolder -> {
                val content = contents[position]
                holder.bind(content)
            }
        }
    }

    class ContentAddViewHolder(
        binding: ItemContentAddBinding, onClick: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.flRoot.setOnClickListener { onClick() }
        }
    }

    class ContentViewHolder(
        val binding: ItemContentBinding,
        onDelete: (Uri) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Assigned in `bind` before the row is shown, so a delete uses the latest bound URI even
         * after the holder is recycled.
         */
        private lateinit var contentUri: Uri

        init {
            binding.delete.setOnClickListener {
                onDelete(contentUri)
            }
        }

        fun bind(contentUri: Uri) {
            this.contentUri = contentUri

            binding.content.setContent(contentUri)
        }
    }

    companion object {
        private const val TYPE_ADD = 1
        private const val TYPE_CONTENT = 2
    }
}
