/*
 * Row factory for the FYI list. Its holders fill the title and subtitle from the row's headline
 * and body text, and add a disclaimer view whose visibility follows each row's state.
 */
package app.fyi

import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.fyi.BaseFyiListLogic
import atws.shared.fyi.BaseFyiRowFactory
import atws.shared.fyi.FyiActionListener
import atws.shared.fyi.FyiTableRow

class ImpactFyiRowHolderFactory(logic: BaseFyiListLogic) : BaseFyiRowFactory(logic) {
    override fun createHolder(
        view: View,
        subscription: FyiActionListener
    ): FyiRowViewHolder {
        return ImpactFyiRowHolder(view, subscription)
    }

    class ImpactFyiRowHolder(view: View, subscription: FyiActionListener) :
        FyiRowViewHolder(view, subscription) {
        val m_disclaimerText: TextView = view.findViewById(R.id.fyi_disclaimer)

        override fun applyRowState(row: FyiTableRow?) {
            super.applyRowState(row)
            // The disclaimer is only shown for an opened row that does not hide it
            val show =
                row != null && row.expandState().isOpened() && !row.message().isDisclaimerHidden()
            m_disclaimerText.setVisibility(if (show) View.VISIBLE else View.GONE)
        }

        /**
         * With a null row show is false, so the disclaimer starts hidden. m_disclaimerText is
         * already assigned here because property initializers run before this later init block.
         */
        init {
            applyRowState(null)
        }

        /**
         * Runs the base binding first, then overwrites the title and subtitle texts and strips
         * underlines from the description view.
         */
        override fun bindFullRow(row: FyiTableRow) {
            super.bindFullRow(row)
            m_titleView.setText(row.headlineText())
            m_subtitleView.setText(row.bodyText())
            m_descriptionView.stripUnderLines()
        }
    }
}
