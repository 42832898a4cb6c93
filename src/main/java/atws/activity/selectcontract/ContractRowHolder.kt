/*
 * Binds one contract row: the row stays hidden until a Record is bound, then shows a symbol label
 * with the exchange, an optional external position holder, the description, a click hook to the
 * selection listener and a company logo. The bound record in quote is the shared state, since logo
 * results that arrive later are checked against it or redrawn from it. Calls between
 * startLogoLoading and stopLogoLoading let loader broadcasts trigger a reload; outside that span
 * only the per-request callback from loadLogo updates the icon.
 */
package atws.activity.selectcontract

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import atws.app.R
import atws.impact.quotes.ImpactQuotesPredefinedFragment
import atws.shared.logos.CompanyLogoLoader
import atws.shared.util.BaseUIUtil
import atws.shared.util.TradingUtil
import atws.shared.sectype.ContractId
import control.Record
import remotefileloader.RemoteFileLoader
import l8.StringUtils
import utils.Logger2
import utils.OrderTextFormatter
import java.util.HashMap

class ContractRowHolder(view: View) {
    private val rowView: View = view
    private val activeQuoteView: View = view.findViewById(R.id.active_quote)
    private val iconView: ImageView = view.findViewById(R.id.icon)
    private val symbolView: TextView = view.findViewById(R.id.SYMBOL)
    private val extPosHolderView: TextView = view.findViewById(R.id.ext_pos_holder)
    private val descriptionView: TextView = view.findViewById(R.id.DESCRIPTION)

    private var quote: Record? = null
    /**
     * Keys are conidExch strings; an entry set to true means the small mark has already been
     * requested for that key by this holder.
     */
    private val marksLoaded: MutableMap<String, Boolean> = HashMap()
    private val logoUpdatedListener: RemoteFileLoader.LogoCallback =
        RemoteFileLoader.LogoCallback { ric, logoPath -> onLogoUpdated(ric, logoPath) }

    init {
        // Starts hidden so an unbound holder shows nothing; bind is what makes it visible.
        rowView.visibility = View.GONE
    }

    val isVisible: Boolean
        get() = rowView.visibility == View.VISIBLE

    fun startLogoLoading() {
        CompanyLogoLoader.getInstance().addCallback(logoUpdatedListener)
    }

    fun stopLogoLoading() {
        CompanyLogoLoader.getInstance().removeCallback(logoUpdatedListener)
    }

    /**
     * Ignores which logo changed and reloads the logo for the bound record on the UI thread; if
     * nothing is bound yet, it does nothing.
     */
    private fun onLogoUpdated(ric: String?, logoPath: String?) {
        val record = quote ?: return
        BaseUIUtil.runOnUiThread { refreshExchange(this, record) }
    }

    fun bind(record: Record, quoteSelectionListener: ImpactQuotesPredefinedFragment.QuoteSelectionListener) {
        // Stored first so that logo callbacks started below compare against this record and not a
        // previous one.
        quote = record
        rowView.visibility = View.VISIBLE
        val symbolPlaceholder = OrderTextFormatter.formatSymbol(record)
        val descriptionPlaceholder = BaseUIUtil.getExchangeForDisplay(
            rowView.context,
            record.listingExchange(),
            record.conidExchObj().exchange,
            record.routingExchange(),
            record.exchangeSuffix()
        )
        symbolView.text = TradingUtil.buildSizedLabel(rowView.context, symbolPlaceholder, descriptionPlaceholder)
        BaseUIUtil.setTextOrHide(extPosHolderView, record.extPosHolder())
        descriptionView.text = record.description()
        activeQuoteView.setOnClickListener { view: View -> onQuoteClicked(quoteSelectionListener, record, view) }
        val contractId = record.conidExchObj()
        loadLogo(contractId)
        // Requests the small mark at most once per conidExch for this holder and only when the
        // record has a logo key; the flag is set right after the request, so a second bind of the
        // same contract skips it.
        if (StringUtils.isNotEmpty(record.logoKey()) && !Logger2.booleanOrDefault(
            marksLoaded[record.conidExch()],
            false
        )
        ) {
            CompanyLogoLoader.getInstance().requestLogoIfPresent(record.contractInfo(), CompanyLogoLoader.CompanyLogoType.MARK_SMALL)
            marksLoaded[record.conidExch()] = true
        }
    }

    /**
     * With no conid it falls back to the empty-company image at once; otherwise the icon is set
     * later by the loader callback.
     */
    private fun loadLogo(contractId: ContractId) {
        if (!StringUtils.isEmpty(contractId.getConId())) {
            CompanyLogoLoader.getInstance().requestLogoForConid(
                contractId.getConId(), CompanyLogoLoader.CompanyLogoType.MARK_SMALL, CompanyLogoLoader.CompanyLogoType.MARK_SMALL.largestSupportedSizeDp()
            ) { logoBitmap: Bitmap? ->
                    if (quote?.conidExchObj()?.getConId() == contractId.getConId()) {
                        this@ContractRowHolder.setLogoBitmap(
                            logoBitmap
                        )
                    }
                }
        } else {
            iconView.setImageResource(R.drawable.logo_empty_company)
        }
    }

    companion object {
        private fun refreshExchange(holder: ContractRowHolder, quote: Record) {
            val contractId = quote.conidExchObj()
            holder.loadLogo(contractId)
        }

        /**
         * The click view is unused; the record captured at bind time is what gets passed to the
         * listener.
         */
        private fun onQuoteClicked(
            quoteSelectionListener: ImpactQuotesPredefinedFragment.QuoteSelectionListener,
            record: Record,
            view: View
        ) {
            quoteSelectionListener.onQuoteSelected(record)
        }
    }

    /**
     * A null bitmap shows the empty-company placeholder, the same image used when there is no
     * conid.
     */
    private fun setLogoBitmap(logoBitmap: Bitmap?) {
        if (logoBitmap != null) {
            iconView.setImageBitmap(logoBitmap)
        } else {
            iconView.setImageResource(R.drawable.logo_empty_company)
        }
    }
}
