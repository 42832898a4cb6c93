/*
 * Table column base that shows a contract's symbol in the first column slot, with exchange text, a
 * company logo and external position text. Each row goes to a SymbolCellHolder. It takes the
 * symbol and contract id from the row's record when there is one, and from the row otherwise. It
 * then requests the logo asynchronously and applies only the reply for the con id it asked for
 * last. Subclasses supply the layout through setupLayout.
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
import atws.shared.sectype.ContractId
import control.Record
import eb.TickType
import l8.StringUtils
import m.RecordRow
import m.TableRow
import u3.Holder
import utils.Logger2

internal abstract class AbstractSymbolColumn(name: String?, id: Int) : TableColumn(name, id, Gravity.START, R.id.COLUMN_0, arrayOf(Holder.symbolTitle())) {

    /**
     * Called from the base init block, so it runs before any subclass property initializers;
     * implementations should only configure the column, not read subclass state.
     */
    abstract fun setupLayout()

    override fun getColumnIds(): Array<Int> = arrayOf(TickType.SYMBOL, TickType.SEC_TYPE, TickType.EXTERNAL_POSITION_HOLDER)

    init {
        setupLayout()
    }

    override fun getName(): String = Holder.symbolTitle()

    override fun bindTextView(tv: TextView?) {
        tv?.let {
            it.text = title
            it.gravity = alignment
        }
    }

    override fun createRenderer(rowForMeasure: View?): CellRenderer {
        return SymbolCellHolder(rowForMeasure)
    }

    internal class SymbolCellHolder(private val view: View?) : CellHolder(view) {

        private val icon = view?.findViewById<View>(R.id.icon) as ImageView?
        private val extPosHolder = view?.findViewById<View>(R.id.ext_pos_holder) as TextView?
        private var pendingLogoConid: Any? = null

        override fun bind(row: TableRow) {
            // Header rows and rows that are not SymbolRow get empty text; the icon and position
            // views keep what they last showed.
            if (row !is SymbolRow || row.isHeader()) {
                setText("")
                return
            }

            var text: CharSequence
            val cid: ContractId?

            val record = (row as? RecordRow)?.record() as? Record
            // Record values take priority, each falling back to the row's value when null.
            if (record != null) {
                text = record.symbol() ?: row.getSymbolOnlyString()
                cid = record.getContractId() ?: row.getContractId()

                // Only eligible records get the exchange text appended; otherwise the plain symbol
                // stays.
                if (TradingUtil.isRecordEligible(record)) {
                    text = TradingUtil.symbolExchangeSpannableForImpact(view?.context, text, row.getExchangeText(getLayoutMode()))
                }
            } else {

                text = row.getSymbolOnlyString()
                cid = row.getContractId()
                // Without a record, eligibility is judged from the row's own tradable, logo key,
                // position, trading flag and enabled state.
                if (TradingUtil.isEligibleForAction(true, row.getTradable(), row.getLogoKey(), null, row.getPositionText(), row.getTradingFlag(), row.isEnabled())) {
                    text = TradingUtil.symbolExchangeSpannableForImpact(view?.context, text, row.getExchangeText(getLayoutMode()))
                }

            }
            loadCompanyLogo(cid, row.getLogoKey())
            setText(Logger2.notNull(text))
            extPosHolder?.let { BaseUIUtil.setTextOrHide(it, row.getPositionText()) }
        }

        private fun loadCompanyLogo(cid: ContractId?, extCid: String?) {
            val logoSize = CompanyLogoLoader.CompanyLogoType.MARK_SMALL
            // A null contract id or empty con id clears the pending id, so any reply still in
            // flight is ignored, and shows the placeholder logo.
            if (cid != null && !StringUtils.isEmpty(cid.getConId())) {
                val conId = cid.getConId()
                pendingLogoConid = conId
                CompanyLogoLoader.getInstance().requestLogoForConid(conId, logoSize, logoSize.largestSupportedSizeDp()) { if (conId == pendingLogoConid) this.onLogoLoaded(it) }
            } else {
                pendingLogoConid = null
                icon?.`let` { it.setImageResource(R.drawable.logo_empty_company) }
            }
        }

        /**
         * A null bitmap falls back to the placeholder image.
         */
        private fun onLogoLoaded(logoBitmap: Bitmap?) {
            logoBitmap?.let {
                icon?.setImageBitmap(it)
            } ?: icon?.let { it.setImageResource(R.drawable.logo_empty_company) }
        }
    }
}
