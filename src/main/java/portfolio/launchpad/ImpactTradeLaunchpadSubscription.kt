/*
 * Extends the recurring-investment portfolio subscription for the trade launchpad bottom sheet. It
 * requests one extra column flag, forwards record changes to the sheet's adapter and opens
 * contract details for a chosen record. Between onSubscribe and onUnsubscribe it also watches the
 * fund contract's account value, and asks the sheet to refresh when a numeric value arrives. UI
 * updates reach the sheet only while the bound fragment is an ImpactTradeLaunchpadBottomSheet.
 */
package portfolio.launchpad

import account.AccountInfo
import account.FundAccountSupport
import androidx.fragment.app.FragmentActivity
import atws.activity.portfolio.RecurringInvestmentPortfolioSubscription
import atws.impact.dialogs.tradelaunchpad.ImpactTradeLaunchpadBottomSheet
import atws.shared.activity.base.ActivityHolder
import atws.shared.activity.base.BaseSubscription.SubscriptionKey
import atws.shared.sectype.ContractDetailsNavigator
import atws.shared.sectype.ContractId
import control.Record
import mktdata.BondFlagsList
import mktdata.RequestConstants
import utils.NumberUtils

/**
 * [RecurringInvestmentPortfolioSubscription] extension for Impact Trade launchpad.
 */
class ImpactTradeLaunchpadSubscription(key: SubscriptionKey) : RecurringInvestmentPortfolioSubscription(key), FundAccountSupport.Listener {

    /**
     * Watches only FUND_CONTRACT_ID; every update it receives goes to onFundAccountUpdate.
     */
    private val fundAccountWatcher: FundAccountSupport.Watcher =
        FundAccountSupport.Watcher(arrayOf(FundAccountSupport.FUND_CONTRACT_ID), this::onFundAccountUpdate)

    override fun createColumns(): BondFlagsList {
        val columns = super.createColumns()
        columns.add(RequestConstants.TRADE_LAUNCHPAD_FLAG)
        return columns
    }

    override fun onRecordsChanged() {
        (boundFragment() as? ImpactTradeLaunchpadBottomSheet)?.updateAdapter()
    }

    /**
     * Opens contract details for the given record.
     */
    fun openCdDialog(record: Record, openCDCallback: Runnable) {
        val activity = activity()
        // Without an attached activity the contract is not opened and openCDCallback is never
        // passed on.
        if (activity != null) {
            ContractDetailsNavigator().openContractThen(
                ActivityHolder.DefaultLoadingState(),
                activity as FragmentActivity,
                record.conidExchange(),
                record.secType(),
                openCDCallback)
        }
    }

    override fun onFundAccountUpdate(contractId: ContractId?, reqId: String?, value: String?, details: String?, account: AccountInfo?) {
        // Updates for other contracts and non-numeric values are ignored.
        if (FundAccountSupport.FUND_CONTRACT_ID == contractId && NumberUtils.isNumber(value)) {
            (boundFragment() as? ImpactTradeLaunchpadBottomSheet)?.updateOnFundAccount()
        }
    }

    override fun onSubscribe() {
        super.onSubscribe()
        fundAccountWatcher.subscribe()
    }

    override fun onUnsubscribe() {
        // Stops watching before the base unsubscribe, which reverses the order used in
        // onSubscribe.
        fundAccountWatcher.unsubscribe()
        super.onUnsubscribe()
    }
}
