/*
 * Table column labelled Instrument that shows a contract's symbol with exchange text, a company
 * logo, external position text and, for quote rows, a description line. Each row goes to an
 * InstrumentCellHolder, which prefers the row's record for symbol and contract id and falls back
 * to the row. It loads the logo asynchronously and applies only the reply for the latest con id
 * requested. The init block sets the cell and header layouts.
 */
package atws.activity.selectcontract

import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import atws.app.R
import atws.shared.logos.CompanyLogoLoader
import atws.shared.ui.table.CellHolder
import atws.shared.ui.table.CellRenderer
import atws.shared.ui.table.SymbolRow
import atws.shared.ui.table.TableColumn
import atws.shared.util.BaseUIUtil
import atws.shared.util.TradingUtil
import app.quotes.page.QuotesRow
import atws.shared.sectype.ContractId
import atws.shared.sectype.SecurityType
import control.Record
import eb.TickType
import l8.StringUtils
import m.RecordRow
import m.TableRow
import u3.Holder
import utils.Logger2
import resources.StringResources

internal class InstrumentColumn(columnName: String?, columnId: Int) : TableColumn(columnName, columnId, Gravity.START, R.id.COLUMN_0, arrayOf(Holder.symbolTitle())) {

    override fun bindTextView(tv: TextView?) {
        tv?.let {
            it.text = title
            it.gravity = alignment
        }
    }

    override fun getColumnIds(): Array<Int> {
        return arrayOf(TickType.SYMBOL, TickType.SEC_TYPE, TickType.EXTERNAL_POSITION_HOLDER)
    }

    override fun getName(): String {
        // The header name comes from the INSTRUMENT string, while the titles passed to the
        // constructor use the symbol title.
        return StringResources.getString(R.string.INSTRUMENT)
    }

    override fun createRenderer(rowForMeasure: View?): CellRenderer {
        return InstrumentCellHolder(rowForMeasure)
    }

    internal class InstrumentCellHolder(private val view: View?) : CellHolder(view) {

        private val icon = view?.findViewById<View>(R.id.icon) as ImageView?
        private val extPosHolder = view?.findViewById<View>(R.id.ext_pos_holder) as TextView?
        private val description = view?.findViewById<View>(R.id.DESCRIPTION) as TextView?
        private var pendingLogoConid: Any? = null

        override fun bind(row: TableRow) {
            // Header rows and non-SymbolRow rows get empty text; icon, position and description
            // views are left unchanged.
            if (row !is SymbolRow || row.isHeader()) {
                setText("")
                return
            }
            val text: CharSequence
            val cid: ContractId?
            val record = (row as? RecordRow)?.record() as? Record
            if (record != null) {
                cid = record.getContractId() ?: row.getContractId()
                // Exchange text is applied with no eligibility check. Forex records use the forex
                // symbol and others the plain symbol, either falling back to the row's symbol when
                // null.
                text = TradingUtil.symbolExchangeSpannableForImpact(view?.context, (if (SecurityType.isForex(SecurityType.fromCode(record.secType()))) record.forexSymbol() else record.symbol())
                        ?: row.getSymbolOnlyString(), row.getExchangeText(getLayoutMode()))
            } else {
                cid = row.getContractId()
                text = TradingUtil.symbolExchangeSpannableForImpact(view?.context, row.getSymbolOnlyString(), row.getExchangeText(getLayoutMode()))
            }

            loadCompanyLogo(cid, row.getLogoKey())
            setText(Logger2.notNull(text))
            extPosHolder?.let { BaseUIUtil.setTextOrHide(it, row.getPositionText()) }
            // Rows that are not QuotesRow, or have a null description, clear the description view.
            description?.`let` { it.text = (row as? QuotesRow)?.description() ?: "" }
        }

        fun loadCompanyLogo(cid: ContractId?, extCid: String?) {
            val logoSize = CompanyLogoLoader.CompanyLogoType.MARK_SMALL
            // A missing contract id or empty con id resets the pending id so a reply still in
            // flight is dropped, and shows the placeholder logo.
            if (cid != null && !StringUtils.isEmpty(cid.getConId())) {
                val conId = cid.getConId()
                pendingLogoConid = conId
                CompanyLogoLoader.getInstance().requestLogoForConid(conId, logoSize, logoSize.largestSupportedSizeDp()) { if (conId == pendingLogoConid) this.onLogoLoaded(it) }
            } else {
                pendingLogoConid = null
                icon?.`let` { it.setImageResource(R.drawable.logo_empty_company) }
            }
        }

        private fun onLogoLoaded(logoBitmap: Bitmap?) {
            logoBitmap?.let {
                // A null bitmap shows the placeholder image instead.
                icon?.setImageBitmap(it)
            } ?: icon?.let { it.setImageResource(R.drawable.logo_empty_company) }
        }
    }

    init {

        setLayoutId(R.layout.contract_and_addinfo_with_icon)
        setHeaderLayout(R.layout.table_header_cell)
    }
}
