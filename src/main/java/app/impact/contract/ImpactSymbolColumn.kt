package app.impact.contract

import android.view.Gravity
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.ui.table.CellHolder
import atws.shared.ui.table.CellRenderer
import atws.shared.ui.table.ColumnDefinition
import atws.shared.ui.table.SymbolRow
import atws.shared.util.BaseUIUtil
import atws.shared.util.TradingUtil
import control.Record
import labels.ImpactStrings
import model.ByteUtils
import model.TableRow
import utils.Logger2

/**
 * Symbol column for Impact tables, with one header label and custom cell and header layouts.
 */
class ImpactSymbolColumn(title: String?, index: Int) : ColumnDefinition(
    title, index, Gravity.START, R.id.COLUMN_0,
    arrayOf(ImpactStrings.getSymbolLabel()),
) {
    init {
        setCellLayout(R.layout.impact_contract_and_addinfo)
        setHeaderLayout(R.layout.impact_symbol_header_cell)
    }

    override fun setupHeader(tv: TextView?) {
        tv?.apply {
            text = headerText
            gravity = this@ImpactSymbolColumn.getGravity()
        }
    }

    override fun getName() = ImpactStrings.getSymbolLabel()

    override fun createRenderer(cellView: View?): CellRenderer = SymbolCellHolder(cellView)

    class SymbolCellHolder(val rootView: View?) : CellHolder(rootView) {
        val extPosView: TextView? = rootView?.findViewById<TextView>(R.id.ext_pos_holder)

        override fun bind(row: TableRow) {
            // Header rows and rows that are not SymbolRow get blank text and return early, so the
            // ext-pos view is left as it was.
            if (row !is SymbolRow || row.isHeader) {
                text = ""
                return
            }

            // The record is used only when the row is ByteUtils and its record is a Record;
            // otherwise the label is built from row fields alone.
            val record = (row as? ByteUtils)?.record()
            var labelText: CharSequence = if (record is Record) {
                // The backend symbol is preferred; the row's symbol-only string is used when it is
                // null.
                val impactSymbol: CharSequence = record.impactBackendSymbol() ?: row.symbolOnlyString
                val tradingClass = record.tradingClass
                if (TradingUtil.isEligibleForAction(
                        record.getEligibility(),
                        row.exchange,
                        row.currency,
                        tradingClass,
                        record.restrictionCode,
                        record.getPrimaryExchange(),
                        row.isRestricted,
                    )
                ) {
                    TradingUtil.symbolExchangeSpannableForImpact(
                        rootView?.context,
                        impactSymbol,
                        row.getExchangeSuffix(columnIndex),
                    )
                } else {
                    impactSymbol
                }
            } else {
                val rawSymbol = row.symbolOnlyString
                // Without a record, eligibility is passed as true with no trading class, and row
                // fields stand in the record-based arguments.
                if (TradingUtil.isEligibleForAction(
                        true,
                        row.exchange,
                        row.currency,
                        null,
                        row.extPosText,
                        row.underlyingSymbol,
                        row.isRestricted,
                    )
                ) {
                    TradingUtil.symbolExchangeSpannableForImpact(
                        rootView?.context,
                        rawSymbol,
                        row.getExchangeSuffix(columnIndex),
                    )
                } else {
                    rawSymbol
                }
            }

            // The view is null when rootView is null or the layout lacks ext_pos_holder; then this
            // update is skipped.
            extPosView?.let {
                BaseUIUtil.setTextOrHide(it, row.extPosText)
            }
            text = Logger2.toPlainString(labelText)
        }
    }
}
