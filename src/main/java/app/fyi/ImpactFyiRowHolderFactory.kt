package app.fyi

import android.view.View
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

        override fun applyRowState(row: FyiTableRow?) {
            // The base state is applied first, so the disclaimer visibility set below is the one
            // that stays.
            super.applyRowState(row)
            // The disclaimer is only shown for an opened row that does not hide it
            val show =
                row != null && row.expandState().isOpened() && !row.notification().isDisclaimerHidden()
            m_disclaimerText.setVisibility(if (show) View.VISIBLE else View.GONE)
        }

        init {
            // A new holder has no row yet, so the disclaimer starts hidden.
            applyRowState(null)
        }

        override fun bindFullRow(row: FyiTableRow) {
            super.bindFullRow(row)
            // These run after the base binding, so the title and subtitle set here are the ones
            // shown.
            titleView.setText(row.titleText())
            subtitleView.setText(row.subtitleText())
            descriptionView.stripUnderLines()
        }
    }
}
