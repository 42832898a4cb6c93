package app.ui

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the rows at the top of a list drawn over them: the callback binds the header
 * of the first visible row into the holder's view, which is then drawn at the top; the next header
 * pushes it up as it arrives.
 */
class StickyHeaderDecoration(
    private val callback: Callback,
    private val holder: StickyHeaderViewHolder,
) : RecyclerView.ItemDecoration() {

    interface Callback {
        fun isHeader(position: Int): Boolean
        fun bindHeader(position: Int, vh: StickyHeaderViewHolder)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val top = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(top)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        callback.bindHeader(position, holder)
        val header = holder.getView()
        header.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        var shift = 0
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            if (childPosition != RecyclerView.NO_POSITION && callback.isHeader(childPosition)) {
                if (child.top < header.measuredHeight) {
                    shift = child.top - header.measuredHeight
                }
                break
            }
        }
        c.save()
        c.translate(0f, shift.toFloat())
        header.draw(c)
        c.restore()
    }
}
