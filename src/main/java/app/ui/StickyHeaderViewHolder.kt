package app.ui

import android.view.View

/** The view that a StickyHeaderDecoration draws on top of its list. */
interface StickyHeaderViewHolder {
    fun getView(): View
}
