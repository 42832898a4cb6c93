/*
 * Adapts the launchpad's list of recent trades, inflating one row layout per item and binding each
 * record's symbol label, market data indicator and company logo. Each view holder first runs the
 * base holder's bind and then sets the symbol text to the underlying symbol. For eligible records
 * that text is a sized label combined with the exchange label. Logos are requested from the shared
 * logo loader with a callback. A placeholder drawable is shown when the record has no logo key or
 * the loader delivers no bitmap.
 */
package portfolio.launchpad

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import atws.activity.portfolio.BaseTradeLaunchpadAdapter
import atws.activity.portfolio.BaseTradeLaunchpadAdapter.BaseTradeLaunchpadViewHolder
import atws.activity.portfolio.BaseTradeLaunchpadFragment
import atws.activity.portfolio.RecurringInvestmentPortfolioSubscription
import atws.app.R
import atws.shared.logos.CompanyLogoLoader
import atws.shared.util.BaseUIUtil
import atws.shared.util.TradingUtil
import atws.shared.util.ViewUtils
import control.Record
import l8.StringUtils
import utils.inflate

class RecentTradeLaunchpadAdapter(sub: RecurringInvestmentPortfolioSubscription, context: Context) :
    BaseTradeLaunchpadAdapter(sub, context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentItemViewHolder {
        val view = parent.inflate(R.layout.impact_trade_launchpad_recent_item)
        return RecentItemViewHolder(view, this@RecentTradeLaunchpadAdapter)
    }

    class RecentItemViewHolder(itemView: View, adapter: RecentTradeLaunchpadAdapter) :
        BaseTradeLaunchpadViewHolder(itemView, adapter) {

        init {
            // Kotlin runs init blocks and property initializers in declaration order, so this runs
            // before companyLogo and marketDataIndicator are assigned and must not use them.
            ViewUtils.setupItemView(itemView)
        }

        val companyLogo: ImageView = itemView.findViewById(R.id.company_logo)
        val marketDataIndicator: ImageView = itemView.findViewById(R.id.mkt_data_indicator)

        private fun loadCompanyLogo(record: Record) = if (StringUtils.isNotEmpty(record.logoKey())) {
            CompanyLogoLoader.getInstance()
                .requestLogoForContract(record, BaseTradeLaunchpadFragment.RECENT_COMPANY_LOGO_TYPE, companyLogo.hashCode()) { bitmap ->
                    applyLogoBitmap(bitmap)
                }
        } else {
            companyLogo.setImageResource(R.drawable.logo_empty_company)
        }

        /**
         * A null bitmap falls back to the same empty-company drawable used for records without a
         * logo key.
         */
        fun applyLogoBitmap(bitmap: Bitmap?) {
            if (bitmap != null) {
                companyLogo.setImageBitmap(bitmap)
            } else {
                companyLogo.setImageResource(R.drawable.logo_empty_company)
            }
        }

        /**
         * The icon comes from the record's state, derived from its status with the third flag
         * false; that state also picks the accessibility description.
         */
        override fun updateMarketDataIndicator(record: Record) {
            val marketDataType = BaseUIUtil.recordState(record, record.status(), false)
            val marketDataIcon = BaseUIUtil.getStatusIcon(marketDataType)
            // 0 means there is no icon to show
            if (marketDataIcon == 0) {
                marketDataIndicator.apply { visibility = View.GONE }
            } else {
                marketDataIndicator.apply { visibility = View.VISIBLE }.setImageResource(marketDataIcon)
                // The description is set only when an icon is shown; hiding the indicator leaves
                // the previous description on the view.
                marketDataIndicator.contentDescription = marketDataIndicator.context.getString(BaseUIUtil.getStatusDescription(marketDataType))
            }
        }

        override fun bind(record: Record) {
            super.bind(record)
            // Without contract details the record's own symbol shows.
            val underlying = record.contractDetails()?.getUnderlying() ?: record.symbol() ?: ""
            // Eligible records get a label built from the underlying and the record's exchange
            // label; others show the bare underlying, which may be an empty string.
            if (TradingUtil.isRecordEligible(record)) {
                symbolView.text = TradingUtil.buildSizedLabel(symbolView.context, underlying, BaseUIUtil.exchangeLabel(symbolView.context, record))
            } else {
                symbolView.text = underlying
            }
            // The logo is requested on every bind, so a recycled holder either gets the
            // placeholder at once or the new record's bitmap through the callback.
            loadCompanyLogo(record)
        }
    }

}
