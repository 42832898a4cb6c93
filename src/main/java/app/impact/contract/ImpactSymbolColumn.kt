/*
 * Renders the symbol column of a contract table. The column registers the symbol, security-type
 * and external-position-holder tick ids, sets its own cell and header layouts, and hands each cell
 * to SymbolCellHolder. That holder builds a label from the row's Record when there is one, and
 * from the row's own fields otherwise. It adds exchange styling only when a TradingUtil
 * eligibility check passes, and shows the row's position text in a secondary view.
 */
package app.impact.contract

import android.view.Gravity
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.ui.table.CellHolder
import atws.shared.ui.table.CellRenderer
import atws.shared.ui.table.SymbolRow
import atws.shared.ui.table.TableColumn
import atws.shared.util.BaseUIUtil
import atws.shared.util.TradingUtil
import control.Record
import labels.ImpactStrings
import eb.TickType
import m.RecordRow
import m.TableRow
import utils.Logger2

/**
 * Cells are start-aligned and use the COLUMN_0 id, and the symbol label is the only header string.
 */
class ImpactSymbolColumn(title: String?, index: Int) : TableColumn(
    title, index, Gravity.START, R.id.COLUMN_0,
    arrayOf(ImpactStrings.getSymbolLabel()),
) {
    init {
        setLayoutId(R.layout.impact_contract_and_addinfo)
        setHeaderLayout(R.layout.impact_symbol_header_cell)
    }

    override fun getColumnIds(): Array<Int> = arrayOf(TickType.SYMBOL, TickType.SEC_TYPE, TickType.EXTERNAL_POSITION_HOLDER)

    /**
     * A null view is skipped; otherwise the header shows the column title with the same alignment
     * as the cells.
     */
    override fun bindTextView(tv: TextView?) {
        tv?.apply {
            text = title
            gravity = this@ImpactSymbolColumn.alignment
        }
    }

    override fun getName() = ImpactStrings.getSymbolLabel()

    override fun createRenderer(cellView: View?): CellRenderer = SymbolCellHolder(cellView)

    /**
     * Binds one symbol cell; the same holder is rebound as rows change, so each bind must set
     * every view it owns.
     */
    class SymbolCellHolder(val rootView: View?) : CellHolder(rootView) {
        val extPosView: TextView? = rootView?.findViewById<TextView>(R.id.ext_pos_holder)

        override fun bind(row: TableRow) {
            // Non-symbol rows and header rows get empty text and return before the position view
            // is touched, so that view keeps whatever it showed from the previous bind.
            if (row !is SymbolRow || row.isHeader()) {
                setText("")
                return
            }

            // The record is used only when the row is a RecordRow and its record is a Record;
            // otherwise the label is built from row fields alone.
            val record = (row as? RecordRow)?.record()
            var labelText: CharSequence = if (record is Record) {
                // A Record without a symbol falls back to the row's symbol-only string.
                val impactSymbol: CharSequence = record.symbol() ?: row.symbolOnlyString
                if (TradingUtil.isRecordEligible(record)) {
                    TradingUtil.symbolExchangeSpannableForImpact(
                        rootView?.context,
                        impactSymbol,
                        row.getExchangeText(layoutMode),
                    )
                } else {
                    impactSymbol
                }
            } else {
                val rawSymbol = row.symbolOnlyString
                // Without a Record, eligibility is judged from the row's own flags, with null
                // passed as the fourth argument.
                if (TradingUtil.isEligibleForAction(
                        true,
                        row.tradable,
                        row.logoKey,
                        null,
                        row.positionText,
                        row.tradingFlag,
                        row.isEnabled,
                    )
                ) {
                    TradingUtil.symbolExchangeSpannableForImpact(
                        rootView?.context,
                        rawSymbol,
                        row.getExchangeText(layoutMode),
                    )
                } else {
                    rawSymbol
                }
            }

            // Runs only when the inflated cell contains the ext_pos_holder view.
            extPosView?.let {
                BaseUIUtil.setTextOrHide(it, row.positionText)
            }
            setText(Logger2.notNull(labelText))
        }
    }
}
