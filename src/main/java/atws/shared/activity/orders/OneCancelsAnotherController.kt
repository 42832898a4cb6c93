/*
 * Runs the one-cancels-another (OCA) section of an order entry row. It decides from the order
 * rules whether the section may appear, lists the orders staged for the group, and opens the OCA
 * editor. Staged orders and the group type live in the AccountManager singleton. The controller
 * keeps the values it last read and rebuilds its rows only when onStagedOrdersChanged finds they
 * differ. Adding goes onAddOrderClicked, then an optional currency-quantity dialog answered
 * through resultListener, then submitOrder and commitStagedOrder, which stages the current order
 * as primary and opens the editor through activityLauncher; a modified result from the editor ends
 * in notifyOcaChanged.
 */
package atws.shared.activity.orders

import utils.AccountUtils
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import atws.activity.orders.AttachedOrderType
import atws.activity.orders.AttachedOrderViews
import atws.activity.orders.oca.OneCancelsAnotherGroupType
import atws.activity.orders.oca.OneCancelsAnotherRules
import atws.shared.app.BaseTwsPlatform
import atws.shared.persistent.OrderEntryIntro
import atws.shared.ui.GroupTypeSelector
import atws.shared.util.ActivityResults
import atws.shared.util.BaseUIUtil
import l8.StringUtils
import app.contract.select.ContractSelectedParcelable
import control.AppController
import control.Record
import control.TransactionType
import messages.InvalidDataException
import navigation.Navigator
import oca.OcaOrderListArgs
import accounts.AccountManager
import ocastaging.StagedOrder
import orders.OrderRequest
import orders.OrderRulesResponse
import orders.OrderSubscription
import res.LayoutIds
import res.ResourceIds2
import atws.shared.sectype.SecurityType
import texts.StringKeys
import utils.JsonMapper
import utils.Logger
import utils.OrderTextFormatter
import utils.dialog.TwsDialogFragment
import java.util.concurrent.atomic.AtomicBoolean

/**
 * holder may be null; then adding, submitting, committing and saving all return without effect and
 * updateVisibility keeps the section hidden.
 */
internal class OneCancelsAnotherController(
    private val row: View,
    private val orderEditProvider: OrderEditProvider,
    private val holder: BaseOrderEntryDataHolder?,
) : BaseOrderEntryController(row, orderEditProvider.getActivity()) {

    /**
     * Last rules given to updateRules; getOrderRules returns this only when there is no holder.
     */
    private var orderRulesResponse: OrderRulesResponse? = null
    /**
     * OCA sec type codes computed by updateVisibility and passed to the OCA editor in
     * commitStagedOrder; null until updateVisibility first runs.
     */
    private var allowedOcaSecTypes: Array<String>? = null
    /**
     * Set by onOrderStatusChanged when the order already belongs to an "oco-" group; while true,
     * updateVisibility keeps the editable section hidden.
     */
    private var isOcaOrder = false
    private val logger = Logger("OneCancelsAnotherController")
    /**
     * Group type last read from AccountManager, compared in onStagedOrdersChanged to detect a
     * change.
     */
    var groupType: OneCancelsAnotherGroupType = AccountManager.instance().stagedGroupType()
        private set
    /**
     * Staged list last read from AccountManager; hasStagedOrders reads this field, while
     * canShowOca, stagedOrderRequests and updateRules read the live list.
     */
    private var stagedOrders: List<StagedOrder> = AccountManager.instance().stagedOrders()

    /**
     * All badge views are toggled together by refreshBadges.
     */
    private val badgeViews = listOf(
        row.findViewById<View>(ResourceIds2.ocaBadge),
    )
    /**
     * These lookups are used with ?. so a layout lacking any of them skips that view.
     */
    private val emptyStateView = row.findViewById<View>(ResourceIds2.ocaEmptyState)
    private val addRowButton = row.findViewById<View>(ResourceIds2.ocaAddRow)
    private val removeButton = row.findViewById<View>(ResourceIds2.ocaRemove)
    private val editableGroup = row.findViewById<ViewGroup>(ResourceIds2.ocaEditable)
    private val ordersContainer = row.findViewById<ViewGroup>(ResourceIds2.ocaOrders)
    private val summaryContainer = row.findViewById<ViewGroup>(ResourceIds2.ocaSummary)
    private val groupTypeSelector = GroupTypeSelector(
        row.findViewById(ResourceIds2.ocaGroupType),
    )

    /**
     * Hosts the pending OCA order list fragment that onOrderStatusChanged adds or removes.
     */
    private val listFragmentContainer = row.findViewById<FrameLayout>(ResourceIds2.ocaPendingList)

    private val ocaSectionContainer = row.findViewById<ViewGroup>(ResourceIds2.ocaSection)

    /**
     * Submits only when the dialog answers with result code 1 under the same request key used by
     * onAddOrderClicked and registerResultListener; any other answer drops the add.
     */
    private val resultListener = FragmentResultListener { requestKey, bundle ->
        if (bundle.getInt("TWS_DIALOG_FRAGMENT_RESULT_CODE") == 1 &&
            StringUtils.areEqual("YOUR_ORDER_QUANTITY_CURRENTLY_CURRENCY_MUST_BE_SHARES", requestKey)
        ) {
            submitOrder()
        }
    }

    /**
     * Registered while the controller is built, because AndroidX requires result launchers to be
     * registered before the host reaches STARTED.
     */
    private val activityLauncher = orderEditProvider.registerForActivityResult(ActivityResultCallback<ActivityResult> { result ->
        if (result.resultCode == ActivityResults.OCA_RESULT) {
            // The flag check and notification run later through BaseTwsPlatform.post instead of
            // inside the callback.
            BaseTwsPlatform.post {
                // Only a present and true "wasModified" extra triggers notifyOcaChanged; missing
                // extras or false change nothing.
                result.data?.extras?.getBoolean("atws.act.order.orderData.oca.wasModified")?.let {
                    if (it) {
                        notifyOcaChanged()
                    }
                }
            }
        }
    })

    init {
        // Only a primary order records its local id as the primary order id; secondary orders
        // opened from the OCA editor leave it untouched.
        if (!orderEditProvider.isOCASecondaryOrder()) {
            AccountManager.instance().setPrimaryOrderId(orderEditProvider.localOrderId())
        }

        // Both containers start hidden; updateVisibility and onOrderStatusChanged decide when they
        // appear.
        ocaSectionContainer.visibility = View.GONE
        listFragmentContainer.visibility = View.GONE

        // The empty state, the add row and the add button all lead to the same onAddOrderClicked
        // flow.
        emptyStateView?.setOnClickListener {
            onAddOrderClicked()
        }
        addRowButton?.setOnClickListener {
            onAddOrderClicked()
        }
        row.findViewById<View>(ResourceIds2.ocaAddButton)?.setOnClickListener {
            onAddOrderClicked()
        }
        removeButton?.setOnClickListener {
            orderEditProvider.showOcaRemoveDialog()
        }

        // Initial rows come from the list read when the field was initialised.
        rebuildStagedOrderRows()

        groupTypeSelector.update(GroupTypeSelector.GroupTypeItem(AccountManager.instance().stagedGroupType()))
    }

    /**
     * Badges, and through them rules and visibility, refresh on every call. Rows, the selector and
     * listeners update only on a real change; for example, clearing a non-empty list removes every
     * row and notifies, while a repeat call with unchanged state only refreshes badges.
     */
    override fun onStagedOrdersChanged(o: Any?) {
        refreshBadges()
        val currentStagedOrders: List<StagedOrder> = AccountManager.instance().stagedOrders()
        val currentGroupType: OneCancelsAnotherGroupType = AccountManager.instance().stagedGroupType()

        if (stagedOrders != currentStagedOrders || groupType != currentGroupType) {
            stagedOrders = currentStagedOrders
            // stagedOrders must be assigned first because rebuildStagedOrderRows reads the field.
            rebuildStagedOrderRows()
            groupType = currentGroupType
            groupTypeSelector.update(GroupTypeSelector.GroupTypeItem(AccountManager.instance().stagedGroupType()))
            notifyOcaChanged()
        }
    }

    /**
     * Pushes field, tif and qty into every staged order's saved data and request, including
     * attached profit-taker and stop-loss requests when present; null values are passed on as
     * null.
     */
    fun propagateFieldValues(field: String?, tif: Char?, qty: Double?) {
        val orders: List<StagedOrder> = AccountManager.instance().stagedOrders()
        for (stagedOrder in orders) {
            stagedOrder.orderData().updateValues(field, tif?.toString(), qty?.toString())
            val orderReq = stagedOrder.orderRequest()
            orderReq.setField(field)
            orderReq.setTif(tif)
            orderReq.setQuantity(qty)
            // applyValues receives the same three values after the individual setters.
            orderReq.applyValues(field, tif, qty)
            orderReq.profitTakerOrder()?.applyValues(field, tif, qty)
            orderReq.stopLossOrder()?.applyValues(field, tif, qty)
        }
    }

    /**
     * Nothing is staged when there is no holder or it builds no order data; unlike
     * createStagedOrder, this also passes the provider's contract selection.
     */
    fun saveStagedOrder(orderRequest: OrderRequest) {
        val dataParcelable = holder?.buildOrderData(OrderDataParcelable.ParcelableContext.SAVE_STATE)
        if (dataParcelable != null) {
            val stagedOrder = StagedOrder.createWithSelection(
                orderEditProvider.localOrderId(),
                createRecordSnapshot(),
                recordSnapshotHolder,
                dataParcelable,
                orderRequest,
            )
            AccountManager.instance().addStagedOrder(stagedOrder)
        }
    }

    /**
     * Null when the provider is not an OrderEditFragmentProvider.
     */
    val orderEditFragment: BaseOrderEditFragment<*, *>?
        get() = (orderEditProvider as? OrderEditFragmentProvider)?.fragment()

    /**
     * Example: the rules list the holder's sec type for a new primary order. When the section is
     * not hidden, checkOne and ocaAllowed are true and the section shows unless isOcaOrder. When
     * it is hidden, checkOne is false, the section stays gone, and the holder still gets
     * setOcaAvailable(true).
     */
    fun updateVisibility(orderRulesResponse: OrderRulesResponse?) {
        val checkOne: Boolean
        val ocaAllowed: Boolean

        val jsonStr = orderRulesResponse?.ocaRulesJson()
        val ocaRules = jsonStr?.let {
            JsonMapper.fromJson(it, OneCancelsAnotherRules::class.java)
        }

        // The show-all flag replaces the rules with the four default codes; missing rules or a
        // rule without sec types give an empty list, so no sec type matches.
        val allowedOcaSecTypes: List<String> = if (showAllOcaTypes.get()) {
            allowedSecTypes
        } else if (ocaRules != null) {
            ocaRules.rule()?.secTypes() ?: emptyList()
        } else {
            emptyList()
        }
        this.allowedOcaSecTypes = allowedOcaSecTypes.toTypedArray()

        // Secondary orders and a missing holder never show the section.
        if (holder != null && !orderEditProvider.isOCASecondaryOrder()) {
            val secType = holder.secType()
            // Codes are mapped through SecurityType.fromCode so they compare with holder.secType()
            // by type.
            val secTypes = allowedOcaSecTypes.map { SecurityType.fromCode(it) }
            val isIntended = secTypes.contains(secType)
            if (allowedOcaSecTypes.isNotEmpty() && logger.extLogEnabled()) {
                logger.log(".checkOneCancelsAnotherVisibility secType: $secType, allowed ocaSecTypes: $allowedOcaSecTypes, canBeShown: $isIntended")
            }

            if (isIntended && holder.isNewOrder()) {
                // a hidden section still counts as available for the holder
                checkOne = !holder.isOcaHidden()
                ocaAllowed = true
            } else {
                checkOne = false
                ocaAllowed = false
            }
        } else {
            checkOne = false
            ocaAllowed = false
        }
        // An order already in an OCA group keeps the editable section hidden even when allowed.
        val isOca = checkOne && !isOcaOrder
        ocaSectionContainer.visibility = if (isOca) View.VISIBLE else View.GONE
        holder?.setOcaAvailable(checkOne || ocaAllowed)
    }

    @Throws(InvalidDataException::class)
    private fun buildOrderRequest(): OrderRequest {
        return orderEditProvider.createOrderRequest(true, false)
    }

    /**
     * Provider's current contract selection, possibly null; only saveStagedOrder passes it.
     */
    private val recordSnapshotHolder: ContractSelectedParcelable?
        get() = orderEditProvider.contractSelectedParcelable()

    /**
     * Builds a new parcelable from the provider's record or snapshot on each call.
     */
    fun createRecordSnapshot(): ContractSelectedParcelable {
        return ContractSelectedParcelable.fromRecord(orderEditProvider.getRecordOrSnapshot())
    }

    @Throws(InvalidDataException::class)
    private fun createStagedOrder(holder: BaseOrderEntryDataHolder): StagedOrder {
        val dataParcelable = holder.buildOrderData(OrderDataParcelable.ParcelableContext.SAVE_STATE)
        return StagedOrder.create(
            orderEditProvider.localOrderId(),
            createRecordSnapshot(),
            dataParcelable,
            buildOrderRequest(),
        )
    }

    /**
     * Calls onStagedOrdersChanged directly so rows, selector and listeners update at once.
     */
    fun clearStagedOrders() {
        AccountManager.instance().clearStagedOrders()
        onStagedOrdersChanged(null)
    }

    val stagedOrderRequests: List<OrderRequest>
        get() {
            val orders: List<StagedOrder> = AccountManager.instance().stagedOrders()
            return orders.map { it.orderRequest() }
        }

    /**
     * Each refresh re-runs updateRules with the current rules before setting badge visibility from
     * the OCA intro.
     */
    override fun refreshBadges() {
        updateRules(getOrderRules())
        for (badgeView in badgeViews) {
            BaseUIUtil.setVisible(badgeView, OrderEntryIntro.OCA.badgeCanBeShown())
        }
    }

    /**
     * Reads the live group type, not the groupType field.
     */
    fun getGroupTypeCodeName(): String {
        val codeName: String = AccountManager.instance().stagedGroupType().codeName()
        return codeName
    }

    val hasStagedOrders: Boolean
        get() = stagedOrders.isNotEmpty()

    /**
     * The holder's rules take precedence; the stored response matters only without a holder.
     */
    fun getOrderRules(): OrderRulesResponse? {
        return if (holder != null) holder.orderRules() else orderRulesResponse
    }

    /**
     * Checks run in order: account selected, verification warning, request build. A request that
     * differs from the primary staged order's request goes to the host's onOrderChanged; only a
     * matching one reaches commitStagedOrder and the editor.
     */
    fun submitOrder() {
        if (holder == null) return

        if (AccountUtils.isNotSelected(holder.account)) {
            orderEditProvider.showAccountNotSelectedDialog()
            return
        }

        val warning: String = holder.getVerificationMessage(BaseOrderEntryDataHolder.VerificationType.SaveOsaGroup)
        if (StringUtils.isNotEmpty(warning)) {
            orderEditProvider.setMessageState(warning)
            return
        }

        try {
            val orderRequest = buildOrderRequest()
            val stagedOrder = AccountManager.instance().primaryStagedOrder()

            if (!StringUtils.areEqual(orderRequest, stagedOrder?.orderRequest())) {
                getOrderEntryHost()?.onOrderChanged(orderRequest)
            } else {
                commitStagedOrder()
            }
        } catch (e: InvalidDataException) {
            orderEditProvider.setMessageState(e.message)
        }
    }

    /**
     * Must be given the fragment whose child manager shows the dialog in onAddOrderClicked, since
     * fragment results reach only listeners on the same manager.
     */
    fun registerResultListener(fragment: Fragment?) {
        fragment?.childFragmentManager?.setFragmentResultListener(
            "YOUR_ORDER_QUANTITY_CURRENTLY_CURRENCY_MUST_BE_SHARES",
            fragment,
            resultListener,
        )
    }

    /**
     * The empty state and the editable group with summary are mutually exclusive; add and remove
     * controls show only for new orders.
     */
    private fun updateViewVisibility(isOcaOrderSaved: Boolean) {
        BaseUIUtil.setVisible(emptyStateView, !isOcaOrderSaved)
        BaseUIUtil.setVisible(editableGroup, isOcaOrderSaved)

        val isNewOrder = holder?.isNewOrder() ?: false
        BaseUIUtil.setVisible(removeButton, isNewOrder)
        BaseUIUtil.setVisible(addRowButton, isNewOrder)
        // This later call sets the add row's final visibility, also hiding it when the holder
        // disables adding rows.
        BaseUIUtil.setVisible(addRowButton, isNewOrder && !(holder?.isAddRowDisabled() ?: false))

        BaseUIUtil.setVisible(summaryContainer, isOcaOrderSaved)
    }

    /**
     * The intro is closed and its badge hidden before staging, even if staging then fails; no
     * order data means no staging and no editor.
     */
    fun commitStagedOrder() {
        if (holder == null) return

        val intro = OrderEntryIntro.OCA
        intro.close()
        intro.hideNewBadge()

        val activity = orderEditProvider.getActivity()
        if (activity != null && holder.buildOrderData(OrderDataParcelable.ParcelableContext.SAVE_STATE) != null) {
            try {
                createStagedOrder(holder).also { stagedOrder ->
                    AccountManager.instance().stagePrimaryOrder(stagedOrder)
                    Navigator.openOcaEditor(activity, activityLauncher, allowedOcaSecTypes)
                }
            } catch (e: InvalidDataException) {
                orderEditProvider.setMessageState(e.message)
            }
        }
    }

    /**
     * A host is found only when the holder's edit host is an OrderEditFragmentProvider.
     */
    fun getOrderEntryHost(): OrderEntryBase? {
        val host = holder?.orderEditHost() as? OrderEditFragmentProvider
        return host?.orderEntry()
    }

    /**
     * Stores the rules, updates the section, then switches empty state against editable views by
     * the live staged list.
     */
    fun updateRules(orderRules: OrderRulesResponse?) {
        orderRulesResponse = orderRules

        updateVisibility(orderRules)

        val stagedOrders: List<StagedOrder> = AccountManager.instance().stagedOrders()

        updateViewVisibility(stagedOrders.isNotEmpty())
    }

    /**
     * A group id containing "oco-" adds the pending list for that group, shows its container and
     * hides the section; otherwise the fragment is removed and the container hidden. Without an
     * edit fragment, the container is hidden.
     */
    fun onOrderStatusChanged(orderStatusRecord: OrderSubscription) {
        val ocaGroup = orderStatusRecord.ocaGroupId
        isOcaOrder = ocaGroup != null && ocaGroup.contains("oco-")
        val isActive = orderEditFragment?.let { fragment ->

            val childFragmentManager = fragment.childFragmentManager
            if (childFragmentManager != null) {
                if (isOcaOrder) {
                    val lid = getOrderEntryHost()?.getOrderIdValue()
                    if (lid != null) {
                        // ocaGroup cannot be null here because isOcaOrder requires it.
                        Navigator.fragments().addFragment(childFragmentManager, OcaOrderListArgs(ocaGroup!!, lid, orderStatusRecord.orderStatus), "PENDING_OCA_ORDER_LIST_FRAGMENT_TAG", ResourceIds2.ocaPendingList)
                    }
                    true
                } else {
                    Navigator.fragments().removeFragment(childFragmentManager, "PENDING_OCA_ORDER_LIST_FRAGMENT_TAG")
                    false
                }
            } else {
                false
            }
        } ?: false

        listFragmentContainer.visibility = if (isActive) View.VISIBLE else View.GONE

        // The section is only hidden here; showing it again is left to updateVisibility.
        if (isActive) {
            ocaSectionContainer.visibility = View.GONE
        }
    }

    override fun canShowOca(): Boolean {
        return !orderEditProvider.isOCASecondaryOrder() && AccountManager.instance().stagedOrders().isNotEmpty()
    }

    /**
     * Refreshes the primary staged order from the current edits, only for a primary order while
     * the last-read list is not empty.
     */
    fun saveStagedOrderIfNeeded() {
        if (holder == null) return

        if (hasStagedOrders && !orderEditProvider.isOCASecondaryOrder()) {
            try {
                val stagedOrder = createStagedOrder(holder)
                AccountManager.instance().updatePrimaryOrder(stagedOrder)
            } catch (e: InvalidDataException) {
                orderEditProvider.setMessageState(e.message)
            }
        }
    }

    /**
     * Clears and inflates one row per staged order; a divider shows on all rows but the last, so
     * with three orders rows 0 and 1 get one.
     */
    private fun rebuildStagedOrderRows() {
        ordersContainer.removeAllViews()

        val context: Context = ordersContainer.context
        val inflater = LayoutInflater.from(context)
        val cnt = stagedOrders.size
        for (i in 0 until cnt) {
            val stagedOrder: StagedOrder = stagedOrders[i]
            // Inflated without a parent, so addView supplies the row's layout params.
            val view: View? = inflater.inflate(LayoutIds.ocaStagedOrderRow, null)
            val contract: Record = stagedOrder.contract().toRecord()

            view?.findViewById<TextView>(ResourceIds2.ocaContract)?.apply {
                text = OrderTextFormatter.combineLabel(OrderTextFormatter.formatSymbol(contract), BaseUIUtil.contractSubtitle(context, contract))
            }

            view?.findViewById<TextView>(ResourceIds2.ocaSide)?.apply {
                val side = stagedOrder.quantityDescription()
                // The value named tif is the request's side code, read by
                // TransactionType.fromCode.
                val tif: Char = stagedOrder.orderRequest().side()
                text = OrderTextFormatter.formatSide(context, side, TransactionType.fromCode(tif))
            }

            // The limit price view is hidden when the text is empty.
            val limitPriceText = stagedOrder.limitPriceText()
            view?.findViewById<TextView>(ResourceIds2.ocaLimitPrice)?.apply {
                visibility = if (StringUtils.isNotEmpty(limitPriceText)) View.VISIBLE else View.GONE
            }

            view?.findViewById<TextView>(ResourceIds2.ocaLimitPrice)?.apply {
                text = limitPriceText
            }

            // Both attached order kinds are filled alike from the staged price text, the attached
            // request and its details.
            val profitTakerOrderRequest = stagedOrder.orderRequest().profitTakerOrder()
            val profitTakerPrice: String? = stagedOrder.profitTakerPrice()
            AttachedOrderViews.setAttachedOrderText(
                view?.findViewById<TextView>(ResourceIds2.ocaProfitTaker),
                profitTakerPrice,
                profitTakerOrderRequest,
                AttachedOrderType.PROFIT_TAKER,
            )
            AttachedOrderViews.setAttachedOrderDetails(view?.findViewById<TextView>(ResourceIds2.ocaProfitTakerDetails), stagedOrder.profitTakerDetails())

            val stopLossOrderRequest = stagedOrder.orderRequest().stopLossOrder()
            val stopLossPrice: String? = stagedOrder.stopLossPrice()
            AttachedOrderViews.setAttachedOrderText(view?.findViewById<TextView>(ResourceIds2.ocaStopLoss), stopLossPrice, stopLossOrderRequest, AttachedOrderType.STOP_LOSS)
            AttachedOrderViews.setAttachedOrderDetails(view?.findViewById<TextView>(ResourceIds2.ocaStopLossDetails), stagedOrder.stopLossDetails())

            view?.findViewById<View>(ResourceIds2.ocaDivider)?.apply {
                visibility = if (i < stagedOrders.size - 1) View.VISIBLE else View.GONE
            }
            ordersContainer.addView(view)
        }
    }

    /**
     * The change notifier is told before the provider's OCA group callback.
     */
    private fun notifyOcaChanged() {
        changeNotifier().onValueChanged(this, true)
        orderEditProvider.onOcaGroupChanged()
    }

    /**
     * A currency quantity first asks through a dialog; if showDialog returns null the order is
     * submitted at once, and without an edit fragment nothing happens.
     */
    private fun onAddOrderClicked() {
        if (holder == null) return
        if (holder.isCurrencyQuantity()) {
            orderEditFragment?.let { fragment ->
                val shownDialog = TwsDialogFragment.showDialog(
                    fragment.childFragmentManager,
                    StringKeys.OCA_QUANTITY_CURRENCY.text(),
                    "YOUR_ORDER_QUANTITY_CURRENTLY_CURRENCY_MUST_BE_SHARES",
                )
                if (shownDialog == null) {
                    submitOrder()
                }
            }
        } else {
            submitOrder()
        }
    }

    /**
     * The flag is shared by every controller instance.
     */
    companion object {
        // when set, the default sec types are offered regardless of the order rules
        private val showAllOcaTypes = AtomicBoolean()

        private val allowedSecTypes: List<String> = listOf(
            SecurityType.STOCK.code,
            SecurityType.FUTURES.code,
            SecurityType.OPTIONS.code,
            SecurityType.FUTURES_OPTIONS.code,
        )

        /**
         * Returns the AtomicBoolean itself so callers can set it; updateVisibility reads it on its
         * next run.
         */
        @JvmStatic
        fun getShowAllFlag(): AtomicBoolean = showAllOcaTypes
    }
}
