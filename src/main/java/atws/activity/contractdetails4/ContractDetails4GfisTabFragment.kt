/*
 * Extends the tab fragment with a forecast trader disclosure text view. The view gets an upgrade
 * link once the fragment's view is built, and it is shown only while the current record is an
 * event trader.
 */
package atws.activity.contractdetails4

import android.os.Bundle
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.util.OrderViewUtil
import control.Record
import control.RecordUiCallback

/**
 * Tab fragment with a forecast trader disclosure that is shown depending on the record.
 */
open class ContractDetails4GfisTabFragment : ContractDetails4TabFragment() {

    /**
     * Null until the view is created, so record updates that arrive earlier skip the visibility
     * change.
     */
    private var forecastTraderDisclosure: TextView? = null

    override fun allSectionsContainerId() = R.id.sections_wrapper

    override fun getLayout(): Int {
        return R.layout.contract_details_4_tab_gfis
    }

    override fun loggerName() = "ContractDetails4GfisTabFragment"

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(view, savedInstanceState)
        // requireViewById throws if the layout lacks this view, so the tab layout must contain it.
        forecastTraderDisclosure = view.requireViewById<TextView>(R.id.forecast_trader_disclosure)
        forecastTraderDisclosure?.apply {
            OrderViewUtil.setUpgradeLink(this)
        }
    }

    override fun updateFromRecordUi(r: Record, callback: RecordUiCallback?) {
        super.updateFromRecordUi(r, callback)
        forecastTraderDisclosure?.apply {
            // Runs after the base update on every record, so the visibility tracks the latest
            // record.
            this.visibility = if (r.isEventTrader) View.VISIBLE else View.GONE
        }
    }
}
