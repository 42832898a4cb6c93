/*
 * Supplies the trade launchpad screen with portfolio totals, trade links and a list of instrument
 * records while it is subscribed. When the subscription has no recent records of its own, it runs
 * an instrument search once and keeps up to five popular records as a fallback. getRecords returns
 * that fallback in place of the empty recent list. Listeners are registered in onSubscribe and
 * removed in onUnsubscribe, and the popular records have the record subscriber attached or
 * detached at the same points. Updates reach the fragment only when the bound fragment is a
 * TwsTradeLaunchpadFragment.
 */
package atws.activity.tradelaunchpad

import atws.activity.base.BaseFragment2
import atws.activity.portfolio.PortfolioTotalsManager
import atws.activity.portfolio.RecurringInvestmentPortfolioSubscription
import atws.impact.search.InstrumentSearch
import atws.impact.search.SearchResponse
import atws.shared.activity.base.BaseSubscription
import atws.shared.app.BaseTwsPlatform
import bb.ConstantsHolder
import atws.shared.sectype.ContractDetailsNavigator
import atws.shared.sectype.ContractId
import atws.shared.sectype.VendorQuery
import control.AppController
import control.ControlState
import control.Record
import links.CostReportListener
import mktdata.BondFlagsList
import mktdata.RequestConstants
import jc.TopicRegistry
import l8.StringUtils
import portfolio.Partition
import portfolio.PartitionAllocationDataAdapter

class TradeLaunchpadPresenter(key: BaseSubscription.SubscriptionKey) : RecurringInvestmentPortfolioSubscription(key) {

    /**
     * Filled once by the search callback and kept across subscriptions, so a later subscribe only
     * reattaches listeners instead of searching again.
     */
    private val popularList: MutableList<Record> = ArrayList()

    override fun onSubscribe() {
        super.onSubscribe()
        PortfolioTotalsManager.addListener(portfolioTotalsListener, PartitionAllocationDataAdapter.ATWS_PORTFOLIO_TOTALS_TRADE_FLAGS)
        val fragment: BaseFragment2? = fragment()
        if (fragment is TwsTradeLaunchpadFragment) {
            if (loadRecords().isEmpty()) {
                loadPopularInstruments()
            }
            fragment.refreshTradePushAds()
        }
        TopicRegistry.subscribe(ConstantsHolder.TRADE, linksListener)
    }

    override fun onUnsubscribe() {
        PortfolioTotalsManager.removeListener(portfolioTotalsListener)
        TopicRegistry.unsubscribe(ConstantsHolder.TRADE, linksListener)
        // Detaches the record subscriber from the popular records before the base class tears down
        // its own subscription.
        filterRecordsInactive()
        super.onUnsubscribe()
    }

    private fun loadPopularInstruments() {
        if (popularList.isNullOrEmpty()) {
            val vendorQuery = VendorQuery.create()
            val search = InstrumentSearch(object : InstrumentSearch.InstrumentSearchListener {
                // A failed search leaves popularList empty, so the next onSubscribe with no recent
                // records searches again.
                override fun onSearchFailed(errorMessage: String?) {}
                override fun onInstrumentsReceived(instruments: ArrayList<SearchResponse.SearchInstrument>) {
                    postTask {
                        // At most five popular instruments are shown
                        instruments.forEach { instrument ->
                            if (popularList.size < 5) {
                                // The size check caps the list at five even when the search
                                // returns more results or popularList already holds entries. With
                                // eight results, only the first five are kept.
                                val record = AppController.getInstance().getOrCreateRecord(ContractId(instrument.conid()))
                                popularList.add(record!!)
                            }
                        }
                        filterRecordsActive()
                        val fragment = fragment()
                        if (fragment is TwsTradeLaunchpadFragment) {
                            fragment.onPopularListUpdated()
                        }
                    }
                }
            })
            AppController.getInstance().searchInstruments(vendorQuery, search)
        } else {
            filterRecordsActive()
        }
    }

    private fun filterRecordsActive() {
        // filterTo registers recordSubscriber on every popular record and keeps only those whose
        // addListener call returned true. That subset becomes the applied record list.
        val filteredList = popularList.filterTo(ArrayList()) {
            it.addListener(recordSubscriber, true)
        }
        applyRecords(filteredList)
    }

    private fun filterRecordsInactive() {
        // Mirrors filterRecordsActive: each record is detached, and only those whose
        // removeListener call returned true are passed to applyRecords.
        val filteredList = popularList.filterTo(ArrayList()) {
            it.removeListener(recordSubscriber, true)
        }
        applyRecords(filteredList)
    }

    override fun createColumns(): BondFlagsList {
        return super.createColumns().apply {
            add(RequestConstants.BASE_FLAG)
            addAll(ContractDetailsNavigator.buildFieldSet())
            if (ControlState.isEnabled()) {
                add(RequestConstants.CONDITIONAL_FLAG)
            }
        }
    }

    override fun bindFragment(fragment: BaseFragment2) {
        super.bindFragment(fragment)
        if (fragment is TwsTradeLaunchpadFragment) {
            // Pushes the last known partition right away, so a newly bound fragment shows totals
            // before the next update arrives.
            PortfolioTotalsManager.getLastPartition()?.let {
                fragment.onPortfolioTotals(it)
            }
            // Before subscription, onSubscribe performs this ads refresh instead.
            if (subscribed()) {
                fragment.refreshTradePushAds()
            }
        }
    }

    // Falls back to the popular instruments while there are no recent ones
    override fun getRecords(): List<Record> {
        val records = super.getRecords()
        return records.takeIf { it.isNotEmpty() } ?: popularList
    }

    override fun onRecordsChanged() {
        val fragment: BaseFragment2? = fragment()
        if (fragment is TwsTradeLaunchpadFragment) {
            // Calls super.getRecords() because the overridden getRecords() falls back to
            // popularList and would hide whether recent records exist.
            val records = super.getRecords()
            if (records.isNotEmpty()) {
                fragment.onRecentListUpdated()
            } else {
                fragment.onPopularListUpdated()
            }
        }
    }

    private val portfolioTotalsListener = object : PortfolioTotalsManager.PortfolioTotalsListener {
        override fun onPartitionUpdate(partition: Partition) {
            // Partition updates are posted to the UI thread. If by then the fragment is gone or is
            // of another type, the cast yields null and nothing happens.
            BaseTwsPlatform.runOnUiThread {
                (fragment() as? TwsTradeLaunchpadFragment)?.onPortfolioTotals(partition)
            }
        }
    }

    private val linksListener = object : CostReportListener {
        override fun onError(errerMsg: String?) {
            logger().err(".onSubscribe Failed to get links for ${ConstantsHolder.TRADE}. Reason: ${StringUtils.nullToEmpty(errerMsg)}")
        }

        // Any links delivery rebuilds the fragment's toolbox; the map contents are not read here.
        override fun onLinks(linksMap: MutableMap<Any?, Any?>?) {
            (fragment() as? TwsTradeLaunchpadFragment)?.initToolbox()
        }
    }

    companion object
}
