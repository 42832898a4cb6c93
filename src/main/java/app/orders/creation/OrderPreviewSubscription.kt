/*
 * Runs an order preview with no views of its own. An OrderEntryManager is created with this object
 * as both subscription and rules subscriber, plus a callbacks object whose view and submission
 * hooks do nothing, and an OrderPreviewHandler wraps that manager as previewController. Callers
 * fill the public fields (orderData, conidEx, accountId, side, targetConidEx, reduceOnly), and
 * buildOrder turns them into an OrderRequest whenever a request is asked for. Resuming asks
 * previewController for a preview, suspending asks it for the initial rules, and preview data and
 * completion go to the bottom sheet preview fragment if one is attached.
 */
package app.orders.creation

import android.app.Activity
import android.view.View
import account.Account
import app.contract.select.ContractSelectedParcelable
import app.orders.label.SymbolLabelParcelable
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.orders.BaseOrderSubscriptionLogic
import atws.shared.activity.orders.OrderDataParcelable
import atws.shared.activity.orders.OrderEditProvider
import atws.shared.activity.orders.OrderEntryManager
import atws.shared.activity.orders.OrderRulesSubscriber
import atws.shared.activity.orders.OrderSubscriptionLogic
import atws.shared.orders.preview.OrderPreviewBottomSheetDialogFragment
import control.AppController
import control.Record
import java.util.concurrent.atomic.AtomicBoolean
import orders.OrderRequest
import orders.OrderRulesResponse
import preview.OrderPreview.OrderPreviewData
import l8.StringUtils

internal class OrderPreviewSubscription(subscriptionKey: BaseSubscription.SubscriptionKey?, record: Record, orderSideStr: Char): OrderSubscriptionLogic(subscriptionKey), OrderRulesSubscriber {

    /**
     * Forwards any preview data, null included, to the OrderEntryManager given as listener.
     */
    private class OrderPreviewHandler(listener: OrderEntryManager) :BaseOrderSubscriptionLogic(listener){
        override fun applyPreviewData(previewData: OrderPreviewData?) {
            listener.onOrderPreviewData(previewData)
        }
    }

    protected val previewController: BaseOrderSubscriptionLogic

    var symbol: String? = null
    var orderConfig: SymbolLabelParcelable? = null
    var orderPresenter: OrderEntryManager
    var orderRules: OrderRulesResponse? = null
    var orderPreviewData: OrderPreviewData? = null
    val submitInProgress: AtomicBoolean = AtomicBoolean(false)
    var orderStateListener: ContractSelectedParcelable? = null
    var conidEx: String? = null
    var accountId: String? = null
    /**
     * Read with !! when a preview completes, so it must be set by then; buildOrder uses the
     * presenter's side instead.
     */
    var side: Char? = null
    var orderData: OrderDataParcelable? = null
    private var orderId: Long? = null
    var targetConidEx: String? = null
    /**
     * Passed only to regular orders; swap orders always use false.
     */
    var reduceOnly: Boolean = false

    fun hasTargetConidEx(): Boolean {
        return StringUtils.isNotEmpty(targetConidEx)
    }

    /**
     * The presenter must exist before previewController, which is built around it; record and side
     * are pushed into the presenter, not kept in fields here.
     */
    init {
        orderPresenter = OrderEntryManager(this, this, createOrderPreviewCallbacks())
        orderPresenter.setRecord(record)
        orderPresenter.setSide(orderSideStr)
        previewController =  OrderPreviewHandler(orderPresenter)
    }

    private fun createOrderPreviewCallbacks(): OrderEditProvider {
        return object: OrderEditProvider {
            /**
             * This flow has no views, so every lookup returns null.
             */
            override fun findViewById(viewId: Int): View? {
                return null
            }

            override fun onOrderSubmitted(activity: Activity, orderId: Long?, warningMessage: String?) {

            }


            override fun orderRequestFailed(errorText: String?) {

            }

            override fun updateMainOrderFromOrderData() {

            }

            /**
             * Keeps the latest data, null included, and tells the preview fragment if one is
             * attached.
             */
            override fun onOrderPreviewData(orderPreviewData: OrderPreviewData?) {
                this@OrderPreviewSubscription.orderPreviewData = orderPreviewData
                getPreviewFragment()?.onOrderPreview()
            }

            override fun getActivity(): Activity? {
                return this@OrderPreviewSubscription.activity()
            }

            /**
             * Both dismiss flags are ignored; the request is always rebuilt from the current
             * fields.
             */
            override fun createOrderRequest(dismissPreview: Boolean, dismissActivity: Boolean): OrderRequest {
                return buildOrder()
            }


            override fun processOrderRules(result: OrderRulesResponse?, side: Char) {

            }

        }
    }

    override fun reloadOrderRules() {
        previewController.reloadRules()
    }

    override fun onSuspend() {
        // On suspend the controller is asked for the initial order rules.
        previewController.requestInitialRules()
    }

    override fun clearFailedOrderState() {

    }

    override fun onPreviewCompleted(orderId: Long?, previewId: Long?, errorMessage: String?) {
        // A null order id is stored as -1, while the callback gets the original value and maps
        // null to -1L itself.
        this.orderId = orderId ?: -1
        OrderDoneCallback(orderId).execute()
    }

    private inner class OrderDoneCallback(private val orderId: Long?): ActivityTaskState() {

        override fun onActivity(activity: Activity) {
            // side!! throws NullPointerException if the side field was never set.
            getPreviewFragment()?.onOrderDone(conidEx, orderId ?: -1L, side!!)
        }
    }

    override fun updateView() {
    }

    override fun createOrderRequest2(): OrderRequest {
        return buildOrder()
    }

    override fun isPreviewRequired(): Boolean {
        return true
    }
    override fun onOrderPreviewed(orderId: Long?, previewId: Long?, success: Boolean) {
        //NOP
    }

    fun buildOrder(): OrderRequest {

        // A non-empty targetConidEx selects a swap order; otherwise a regular order is built with
        // the presenter's side. For example, targetConidEx = "" builds a regular order. orderData
        // must be set, or !! throws.
        val order = if (hasTargetConidEx()) {
            OrderFactory.createSwapOrder(orderData!!, conidEx, targetConidEx)
        } else {
            OrderFactory.createOrder(orderData!!, conidEx, orderPresenter.getSide()!!, reduceOnly)
        }

        // The accountId field replaces the account the factory took from orderData, even when the
        // field is null.
        order.setAccountId(accountId)
        return order
    }

    override fun getRecord(): Record? {
        return previewController.getRecord()
    }

    fun isPreviewAllowed(): Boolean? {
        // Returns null, not false, when there is no record or no contract info.
        return getRecord()?.contractInfo()?.isFlagged()
    }

    override fun getAccount(): Account? {
        // Uses the app-wide selected account, not the accountId field.
        return AppController.getInstance().selectedAccount
    }

    override fun onResume() {
        super.onResume()
        // Runs after the base resume handling and passes the current orderData, which may still be
        // null.
        previewController.requestPreviewIfNeeded(orderData)
    }

    override fun isPreviewSupported(): Boolean {
        return true
    }

    override fun getPreviewFragment(): OrderPreviewBottomSheetDialogFragment? {
        // The safe cast turns any other fragment type into null, so the callers above skip their
        // calls.
        return super.getPreviewFragment() as? OrderPreviewBottomSheetDialogFragment
    }

    companion object

}
