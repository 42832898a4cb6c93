/*
 * Holds the state behind a swap order screen: an account, an order security type, a quantity, and
 * two contract controllers, a primary and a secondary. onStart resubscribes any existing
 * controllers, then either asks the current AccountProvider for a default account or, when there
 * is none, requests the primary contract from the fragment's conidExchange argument. The
 * default-account callback either opens an account switch popup and listens once for the result,
 * or requests the primary contract directly. Each request replaces the controller for that side,
 * links it to the other side's conidExchange and asks ContractRequester for the contract. The
 * quantity starts from the primary record's independent position, and the primary controller's
 * order rules and max quantity govern stepping, typing and validating it.
 */
package atws.shared.orders.swap

import account.Account
import account.AccountSelectionListener
import atws.activity.base.BaseFragment2
import atws.shared.activity.base.ActivityHolder
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.orders.AccountRepository
import atws.shared.activity.orders.CostReportService
import atws.shared.app.AccountProvider
import atws.shared.ui.component.PopupComponents
import atws.shared.util.BaseUIUtil
import atws.shared.sectype.ContractId
import atws.shared.sectype.SecurityType
import control.AppController
import java.text.DecimalFormat
import res.StringIds
import kotlin.math.max
import l7.ContractRecord
import l8.StringUtils
import orders.OrderRulesResponse
import orders.OrderTypeToken
import portfolio.PortfolioUtils
import u6.ContractRequester
import utils.AccountUtils
import utils.Logger2
import utils.ResponseCallback
import resources.StringResources

class SwapSubscription(key: BaseSubscription.SubscriptionKey) : ActivityHolder(key) {
    /**
     * Stays null until the user types or steps a value, or until getQuantity fills it from the
     * loaded primary position.
     */
    private var quantity: Double? = null
    /**
     * Starts as the app's selected account, or null when that account is the none account.
     */
    var account: Account? = findDefaultAccount()
    var orderType: SecurityType = SecurityType.UNKNOWN
    var primaryController: SwapContractController? = null
    var secondaryController: SwapContractController? = null

    fun getContractName(): String? = primaryController?.record()?.contractName()

    /**
     * Null when no fragment is bound or the argument is missing, and then callers skip the
     * contract request.
     */
    fun getConidExchangeArg(): String? = fragment?.arguments?.getString("atws.activity.conidExchange", null)

    private fun findDefaultAccount(): Account? =
        AppController.getInstance().selectedAccount.let { if (!Account.isNone(it)) it else null }

    fun requestPrimaryContract(conidEx: String) {
        // Nothing to reload while both the contract and the account are unchanged
        if (!StringUtils.notEquals(primaryController?.getConidExchange(), conidEx) && !StringUtils.notEquals(primaryController?.getAccountId(), account)) {
            return
        }

        // The old controller is unsubscribed before its reference is overwritten, because
        // afterwards nothing here holds it.
        primaryController?.unsubscribe()
        primaryController = PrimarySwapContract(conidEx, orderType, account)

        // Null when no secondary exists yet, so the primary is created unpaired.
        primaryController!!.setPairedConidExchange(secondaryController?.getConidExchange())
        submitContractRequest(conidEx, primaryController!!)
    }

    fun requestSecondaryContract(conidEx: String) {
        // Uses the same skip rule as the primary side: nothing is reloaded unless the
        // conidExchange or the account differs.
        if (!StringUtils.notEquals(secondaryController?.getConidExchange(), conidEx) && !StringUtils.notEquals(secondaryController?.getAccountId(), account)) {
            return
        }

        secondaryController?.unsubscribe()
        secondaryController = SecondarySwapContract(conidEx, orderType, account)

        // Pairs the new secondary with the primary's conidExchange, or with null when no primary
        // exists.
        secondaryController?.setPairedConidExchange(primaryController?.getConidExchange())
        submitContractRequest(conidEx, secondaryController!!)
    }

    private fun formatQuantity(quantity: Double?): String {
        if (quantity == null) {
            return ""
        }
        // The format may be null before order rules arrive; sizes are always formatted as FUND
        // with 'S', whatever orderType holds.
        val quantityFormatter: DecimalFormat? = primaryController?.orderRules()?.sizeFormat()
        val formatted = OrderRulesResponse.formatSize(quantity, SecurityType.FUND, 'S', quantityFormatter)
        return BaseUIUtil.toDisplayText(formatted).toString()
    }

    // Falls back to the loaded independent position until a quantity is set
    fun getQuantity(): Double? {
        // The position is read only while quantity is null. Once parsed it is kept, so later
        // position updates do not overwrite a value the user already has.
        if (quantity == null && isPrimaryLoaded()) {
            primaryController?.record()?.independentPosition()?.let {
                quantity = BaseUIUtil.parseNumber(it)
            }
        }

        return quantity
    }

    fun isPrimaryLoaded(): Boolean = isLoaded(primaryController)

    fun isPrimaryLoading(): Boolean = isLoading(primaryController)

    fun isPrimaryFailed(): Boolean = isFailed(primaryController)

    fun isSecondaryLoaded(): Boolean = isLoaded(secondaryController)

    fun isSecondaryLoading(): Boolean = isLoading(secondaryController)

    fun isSecondaryFailed(): Boolean = isFailed(secondaryController)

    private fun isLoaded(controller: SwapContractController?): Boolean =
        SwapContractController.LoadingState.LOADED == controller?.loadingState()

    private fun isLoading(controller: SwapContractController?): Boolean =
        SwapContractController.LoadingState.LOADING == controller?.loadingState()

    private fun isFailed(controller: SwapContractController?): Boolean =
        SwapContractController.LoadingState.FAILED == controller?.loadingState()

    fun getPrimaryStatusText(): String? = primaryController?.statusText()

    fun getSecondaryStatusText(): String? = secondaryController?.statusText()

    /**
     * A fund order type counts as the default, and both controllers' validateRecord branch on
     * this.
     */
    fun isDefaultOrderType(): Boolean = SecurityType.isFundType(orderType)

    /**
     * Clearing the reference makes the primary status checks return false. The next
     * requestPrimaryContract then always builds a new controller, since null never equals the new
     * conidExchange.
     */
    fun closePrimaryController() {
        primaryController?.unsubscribe()
        primaryController = null
    }

    fun closeSecondaryController() {
        secondaryController?.unsubscribe()
        secondaryController = null
    }

    private fun submitContractRequest(conid: String, controller: SwapContractController) {
        // The security type comes from the controller's contract details, and the activity is null
        // when no fragment is bound.
        val securityType = SecurityType.fromCode(controller.contractDetails().secTypeCode())
        ContractRequester.request(fragment?.activity, ContractId(conid), securityType)
    }

    fun getQuantityFormatted(): String = formatQuantity(getQuantity())

    // Steps the quantity up by the size increment, capped at the maximum quantity
    fun maxQuantity(): String {
        // Despite its name, this holds the rules' size increment, not a minimum.
        val minQuantity = primaryController?.orderRules()?.sizeIncrement()
        val quantity = getQuantity()
        val maxQuantity = primaryController?.record()?.maxQuantity()

        return if (minQuantity == null || quantity == null || maxQuantity == null) {
            ""
        } else if ((quantity + minQuantity) >= maxQuantity) {
            maxQuantity.also { this.quantity = it }
                .let { formatQuantity(it) }
        } else {
            quantity
                .plus(minQuantity)
                .toInt()
                .also { this.quantity = it.toDouble() }
                .let { formatQuantity(it.toDouble()) }
        }
    }

    // Steps the quantity down by the size increment
    fun adjustQuantity(): String {
        val minQuantity = primaryController?.orderRules()?.sizeIncrement()
        val quantity = getQuantity()

        return if (minQuantity == null || quantity == null) {
            ""
        } else if (quantity < minQuantity) {
            formatQuantity(quantity)
        } else {
            when {
                // A whole quantity drops by one increment but never below it, so 3 with increment
                // 2 gives max(2, 1) = 2. A fractional quantity only loses its fraction, so 7.5
                // becomes 7.
                quantity % 1 == 0.0 -> max(minQuantity.toDouble(), (quantity - minQuantity))
                else -> quantity
            }.toInt().also { this.quantity = it.toDouble() }
                .let { formatQuantity(it.toDouble()) }
        }
    }

    fun onQuantityTyped(typedQuantity: String): String {
        try {
            val newQuantity: Double = primaryController?.orderRules()?.roundSize(typedQuantity.toDouble()) ?: typedQuantity.toDouble()
            val error = checkQuantity(typedQuantity, newQuantity)
            // On a validation error the previous quantity is kept and returned formatted, so the
            // field reverts.
            if (StringUtils.isEmpty(error)) {
                quantity = newQuantity
            }
        } catch (e: NumberFormatException) {
            // Unparseable text is answered with the current formatted quantity.
            return getQuantityFormatted()
        }

        return getQuantityFormatted()
    }

    private fun checkQuantity(qty: String, qtyNumber: Double): String? {
        val maxQuantity = primaryController?.record()?.maxQuantity()
        return when {
            // Exceeding the record's max quantity wins. Otherwise CostReportService checks the
            // value against the rules' SWAP order type entry, which is null when the rules do not
            // offer SWAP.
            maxQuantity != null && qtyNumber > maxQuantity -> StringResources.getString(StringIds.swap_quantity_exceeds_position)
            else -> primaryController?.orderRules()?.orderTypes()
                ?.firstOrNull { it.orderType() == OrderTypeToken.SWAP }
                .let { CostReportService.getOrderErrorMessage(qtyNumber, qty, null, it, primaryController?.orderRules(), false, null, SecurityType.FUND, false) }
        }
    }

    private inner class PrimarySwapContract(conidEx: String, orderType: SecurityType, account: Account?) :
        SwapContractController(conidEx, orderType, account) {

        /**
         * compareAndSet lets this controller close itself and show its error dialog once.
         * onDataModelChanged runs on every failure, with or without a message.
         */
        override fun onFailure() {
            errorMessage()?.let {
                if (errorShown().compareAndSet(false, true)) {
                    closePrimaryController()
                    fragment?.showErrorDialog(it)
                }
            }

            fragment?.onDataModelChanged()
        }

        /**
         * Returns the first non-empty result among the base error, the stock requirement for a
         * non-default order type, and the need for a held position; otherwise null.
         */
        override fun validateRecord(recordData: ContractRecord, rules: OrderRulesResponse?): String? {
            var errorMessage = super.validateRecord(recordData, rules)
            when {
                StringUtils.isNotEmpty(errorMessage) -> errorMessage
                !isDefaultOrderType() && !SecurityType.isStock(recordData.secType()) -> StringResources.getString(StringIds.swap_stock_required)
                !PortfolioUtils.hasPosition(recordData.formattedIndependentPosition()) -> StringResources.getString(StringIds.swap_no_position)
                else -> null
            }.let { errorMessage = it }

            return errorMessage
        }

        /**
         * Besides the base check, all four position fields of the record must be non-null. The
         * details are logged only when checkData is set.
         */
        override fun isContractLoaded(checkData: Boolean): Boolean {
            var loaded = super.isContractLoaded(checkData)
            loaded = loaded && StringUtils.allNotNull(
                record().position(),
                record().formattedPosition(),
                record().independentPosition(),
                record().formattedIndependentPosition()
            )

            if (!loaded && checkData) {
                Logger2.log(
                    "isContractLoaded: not loaded. " +
                            "position=" + record().position() + ", " +
                            "formattedPosition=" + record().formattedPosition() + ", " +
                            "independentPosition=" + record().independentPosition() + ", " +
                            "formattedIndependentPosition=" + record().formattedIndependentPosition()
                )
            }
            return loaded
        }
    }

    private inner class SecondarySwapContract(conidEx: String, orderType: SecurityType, account: Account?) :
        SwapContractController(conidEx, orderType, account) {

        override fun onFailure() {
            errorMessage()?.let {
                if (errorShown().compareAndSet(false, true)) {
                    closeSecondaryController()
                    fragment?.showErrorDialog(it)
                }
            }

            fragment?.onDataModelChanged()
        }

        /**
         * Unlike the primary, the security type checks come before the base error. A default fund
         * order type with a non-fund record gives fund_required even when the base check passed.
         * No position check is made here.
         */
        override fun validateRecord(recordData: ContractRecord, rules: OrderRulesResponse?): String? {
            var errorMessage = super.validateRecord(recordData, rules)
            when {
                isDefaultOrderType() && !SecurityType.isFundType(recordData.secType()) -> StringResources.getString(StringIds.swap_fund_required)
                !isDefaultOrderType() && !SecurityType.isStock(recordData.secType()) -> StringResources.getString(StringIds.swap_stock_required)
                !StringUtils.isNotEmpty(errorMessage) -> null
                else -> errorMessage
            }.let { errorMessage = it }

            return errorMessage
        }
    }

    val accountListener: AccountSelectionListener = object : AccountSelectionListener {
        override fun accountSelected(selectedAccount: Account?) {
            // The listener removes itself on its first callback, so each account switch is handled
            // once.
            AppController.getInstance().removeAccountListener(this)
            fragment?.onAccountChanged(selectedAccount)
        }
    }

    val defaultAccountCallback: ResponseCallback = object : ResponseCallback {
        override fun done(result: Any?) {
            (result as AccountProvider.AccountResult).let {
                val defaultAccount: Account? = findDefaultAccount()
                val allocations = AccountRepository.allocationsForDefault(null)
                val resultAccount: Account? = it.account()
                val isConidExchangeSet: Boolean = fragment?.arguments?.containsKey("atws.activity.conidExchange") == true

                val accountToSelect = AccountRepository.chooseAccount(
                    allocations,
                    defaultAccount,
                    resultAccount,
                    isConidExchangeSet,
                    false,
                    null
                )

                // With a none account, nothing is switched or requested.
                if (Account.isNone(accountToSelect)) {
                    return
                }

                // For a different account, the listener is registered before the switch popup
                // opens, and loading is left to the fragment's onAccountChanged. For the same
                // account, the primary contract is requested at once.
                if (!StringUtils.areEqual(account, accountToSelect)) {
                    AppController.getInstance().addAccountListener(accountListener)
                    PopupComponents.switchAccount(accountToSelect, true, fragment?.context)
                } else {
                    getConidExchangeArg()?.let { requestPrimaryContract(it) }
                }
            }
        }

        override fun fail(reason: String?) {
            // Only logs the reason, so no contract is requested on this path.
            logger().err(".defaultAccountCallback.fail Reason: $reason")
        }
    }

    override fun loggerName(): String = "SwapSubscription"

    /**
     * The safe cast yields null for any other fragment type, so every fragment?. call in this
     * class then does nothing.
     */
    override fun getFragment(): SwapBottomSheetDialogFragment? = super.getFragment() as? SwapBottomSheetDialogFragment

    override fun onBindFragment(fragment: BaseFragment2) {
        super.onBindFragment(fragment)
        // Rebinding triggers a model refresh, so the new fragment reflects controllers that
        // already exist.
        if (fragment is SwapBottomSheetDialogFragment) {
            (fragment as SwapBottomSheetDialogFragment).onDataModelChanged()
        }
    }

    override fun onStart() {
        // Resubscribes controllers kept from an earlier onStop.
        primaryController?.subscribe()
        secondaryController?.subscribe()
        // With a provider, contract loading waits for the default-account callback; without one,
        // the primary is requested right away.
        AccountProvider.current().ifPresentOrElse(
            { it!!.requestDefaultAccount(defaultAccountCallback, false) },
            {
                getConidExchangeArg()?.let { requestPrimaryContract(it) }
            }
        )
    }

    override fun onStop() {
        // References are kept so the next onStart can resubscribe the same controllers.
        primaryController?.unsubscribe()
        secondaryController?.unsubscribe()
    }
}
