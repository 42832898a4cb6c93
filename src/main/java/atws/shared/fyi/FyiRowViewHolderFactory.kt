/*
 * Builds FYI row holders that extend the base row binding with a second details view and their own
 * subtitle visibility. The title-only path hides the details view. The full-row path fills the
 * title, subtitle and details from the row's expand state and body-only flag.
 */
package atws.shared.fyi

import android.view.View
import atws.shared.util.BaseUIUtil
import res.ResourceIds2

class FyiRowViewHolderFactory(logic: BaseFyiListLogic) : BaseFyiRowFactory(logic) {

    class FyiRowViewHolder(view: View, subscription: FyiActionListener) : BaseFyiRowFactory.FyiRowViewHolder(view, subscription) {
        val detailsView2: View = view.findViewById(ResourceIds2.fyi_details)

        init {
            // Starts collapsed, so with no row the subtitle is hidden. detailsView2 is already
            // assigned because its initializer runs before this block.
            applyRowState(null)
        }

        override fun applyRowState(row: FyiTableRow?) {
            super.applyRowState(row)
            val isExpandedRow = row != null && row.expandState().isOpened()
            // The subtitle shows only for an opened row that has details and is not body-only. For
            // example, an opened body-only row stays GONE because its body is already in the
            // title.
            val targetBodyVisibility = when {
                !isExpandedRow -> View.GONE
                !row!!.hasDetails() -> View.GONE
                else -> if (row!!.isBodyOnly()) View.GONE else View.VISIBLE
            }
            m_subtitleView.visibility = targetBodyVisibility
        }

        override fun bindActions(row: FyiTableRow) {
            super.bindActions(row)
            if (row.hasDetails()) {
                // Expand if has details
                m_descriptionView.setOnClickListener(createToggleListener(row))
            }
        }

        override fun bindTitleOnly(row: FyiTableRow?) {
            super.bindTitleOnly(row)
            BaseUIUtil.setVisible(detailsView2, false)
        }

        override fun bindFullRow(row: FyiTableRow) {
            super.bindFullRow(row)
            val state = row.expandState()
            m_titleView.text = if (row.isBodyOnly()) row.bodyText() else row.headlineText()
            // Collapsed or body-only rows get an empty subtitle instead of the body text.
            m_subtitleView.text = if (!row.isBodyOnly() && state.isOpened()) row.bodyText() else ""
            BaseUIUtil.setVisible(detailsView2, state.isOpened())
        }
    }

    override fun createHolder(view: View, subscription: FyiActionListener): BaseFyiRowFactory.FyiRowViewHolder {
        return FyiRowViewHolder(view, subscription)
    }
}
