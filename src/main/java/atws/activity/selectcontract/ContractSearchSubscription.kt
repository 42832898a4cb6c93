/*
 * Search subscription that also follows one optional contract record, found by name from the id
 * passed in, and pushes it to a QuoteListContainerFragment as the active contract. The record is
 * sent when the fragment attaches and again on each change reported between onStart and onStop,
 * with the listener asking for DEFAULT_COLUMNS ticks.
 */
package atws.activity.selectcontract

import atws.activity.base.BaseFragment2
import atws.impact.search.ImpactSearchSubscription
import atws.shared.activity.base.BaseSubscription
import control.AppController
import control.RecordListener
import control.Record
import mktdata.BondFlagsList
import eb.TickType
import l8.StringUtils

internal class ContractSearchSubscription(symbolKey: BaseSubscription.SubscriptionKey, quotesOnly: Boolean, title: String?, id: String?) : ImpactSearchSubscription(symbolKey, quotesOnly, title) {

    /**
     * A null or empty id leaves record null, which disables all record tracking below.
     */
    private val record: Record? = if (StringUtils.isNotEmpty(id)) AppController.getInstance().findRecordByName(id) else null

    override fun onAttachFragment(fragment: BaseFragment2) {
        super.onAttachFragment(fragment)
        record?.takeIf { fragment is QuoteListContainerFragment }?.let { (fragment as QuoteListContainerFragment).updateActiveContract(it) }
    }

    private val recordListener = object : RecordListener {
        override fun flags() = DEFAULT_COLUMNS
        override fun onRecordChanged(record: Record) {
            getContainerFragment().takeIf { it is QuoteListContainerFragment }?.let {
                (it as QuoteListContainerFragment).updateActiveContract(record)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Record subscriptions are refreshed only when adding the listener returns true.
        record?.takeIf { it.addListener(recordListener, true) }?.let { AppController.getInstance().updateRecordSubscriptions(listOf(it)) }
    }

    override fun onStop() {
        // The listener is removed before super.onStop, the reverse of onStart's order.
        record?.takeIf { it.removeListener(recordListener, true) }?.let { AppController.getInstance().updateRecordSubscriptions(listOf(it)) }
        super.onStop()
    }


    companion object {
        private val DEFAULT_COLUMNS = BondFlagsList(TickType.SYMBOL, TickType.SEC_TYPE, TickType.ASK, TickType.LAST, TickType.EXTERNAL_POSITION_HOLDER, TickType.PREV_CLOSE, TickType.HALT)
    }
}
