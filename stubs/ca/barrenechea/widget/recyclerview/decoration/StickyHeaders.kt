// Small replacement for ca.barrenechea.widget.recyclerview.decoration (not served here): sticky section headers
// for a RecyclerView with a vertical LinearLayoutManager.
package ca.barrenechea.widget.recyclerview.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives each item the id of its section (-1: no header) and the section's header view.
 */
interface StickyHeaderAdapter<T : RecyclerView.ViewHolder> {
    fun getHeaderId(position: Int): Long
    fun onCreateHeaderViewHolder(parent: ViewGroup): T
    fun onBindHeaderViewHolder(holder: T, position: Int)
}

/**
 * Draws the adapter's header above the first item of each section and keeps the current one stuck at the top.
 */
class StickyHeaderDecoration(adapter: StickyHeaderAdapter<*>) : RecyclerView.ItemDecoration() {

    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as StickyHeaderAdapter<RecyclerView.ViewHolder>
    /**
     * The stub creates one holder lazily, then rebinds and re-measures it for every header it
     * measures or draws; the library's decoration instead caches a holder per header id.
     */
    private var holder: RecyclerView.ViewHolder? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && hasHeader(position) && startsSection(position)) {
            outRect.top = header(parent, position).height
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (layoutPosition in 0 until parent.childCount) {
            val child = parent.getChildAt(layoutPosition)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) continue
            if (layoutPosition != 0 && !startsSection(position)) continue
            val header = header(parent, position)
            var top = child.y.toInt() - header.height
            if (layoutPosition == 0) {
                top = maxOf(top, 0)
                // pushed up by the next section's header
                for (next in 1 until parent.childCount) {
                    val nextChild = parent.getChildAt(next)
                    val nextPosition = parent.getChildAdapterPosition(nextChild)
                    if (nextPosition != RecyclerView.NO_POSITION &&
                        adapter.getHeaderId(nextPosition) != adapter.getHeaderId(position)
                    ) {
                        val nextTop = nextChild.y.toInt() - (if (hasHeader(nextPosition)) header.height else 0)
                        top = minOf(top, nextTop - header.height)
                        break
                    }
                }
            }
            canvas.save()
            canvas.translate(child.left.toFloat(), top.toFloat())
            header.draw(canvas)
            canvas.restore()
        }
    }

    private fun hasHeader(position: Int) = adapter.getHeaderId(position) != NO_HEADER_ID

    private fun startsSection(position: Int) =
        position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)

    private fun header(parent: RecyclerView, position: Int): View {
        val holder = holder ?: adapter.onCreateHeaderViewHolder(parent).also { holder = it }
        adapter.onBindHeaderViewHolder(holder, position)
        val view = holder.itemView
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    companion object {
        const val NO_HEADER_ID = -1L
    }
}
