package atws.shared.orders.swap

import account.Account
import atws.shared.sectype.SecurityType
import atws.shared.util.BaseUIUtil
import control.AppController
import control.Record
import control.RecordListener
import l7.ContractRecord
import l8.StringUtils
import mktdata.BondFlagsList
import mktdata.RequestConstants
import orders.OrderRulesListener
import orders.OrderRulesRequest
import orders.OrderRulesResponse
import portfolio.PortfolioUtils
import resources.StringResources
import atws.app.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * One side of a swap: a contract of the chosen account, its record (prices and the position) and
 * its order rules. It is loading until both have come and the record passes validateRecord; then
 * loaded, or failed with the error message (onFailure tells the owner).
 */
abstract class SwapContractController(private val conidEx: String, private val orderType: SecurityType, private val account: Account?) {
    enum class LoadingState { LOADING, LOADED, FAILED }

    private val record: Record = AppController.getInstance().getRecord(conidEx)
    private val swapRecord = SwapRecord()
    private val errorShown = AtomicBoolean(false)
    @Volatile private var loadingState = LoadingState.LOADING
    @Volatile private var rules: OrderRulesResponse? = null
    @Volatile private var errorMessage: String? = null
    private var pairedConidEx: String? = null
    private var subscribed = false

    private val recordListener = object : RecordListener {
        override fun flags(): BondFlagsList = BondFlagsList.ALL

        override fun onRecordChanged(record: Record) = check()
    }

    init {
        subscribe()
        val action: Char? = if (SecurityType.isFundType(orderType)) 'S' else null
        AppController.getInstance().requestOrderRules(
            OrderRulesRequest(conidEx, action, null, null, false, null, "SWAP", null),
            object : OrderRulesListener {
                override fun onRules(response: OrderRulesResponse?) {
                    rules = response
                    check()
                }

                override fun onError(errorText: String?) = fail(errorText ?: "")
            })
    }

    fun getConidExchange(): String = conidEx

    fun getAccountId(): Account? = account

    fun setPairedConidExchange(conidEx: String?) {
        pairedConidEx = conidEx
    }

    fun record(): ContractRecord = swapRecord

    /** The contract's details as the record holds them (its sec type code is known before they come). */
    fun contractDetails(): SwapRecord = swapRecord

    fun orderRules(): OrderRulesResponse? = rules

    /** Loading, loaded or failed; a loading contract checks its data again first (the record may fill in unannounced). */
    fun loadingState(): LoadingState {
        check()
        return loadingState
    }

    fun errorMessage(): String? = errorMessage

    fun errorShown(): AtomicBoolean = errorShown

    fun statusText(): String? = when (loadingState()) {
        LoadingState.LOADING -> StringResources.getString(R.string.swap_loading)
        LoadingState.FAILED -> errorMessage
        LoadingState.LOADED -> "${swapRecord.contractName()}: ${swapRecord.formattedIndependentPosition() ?: ""}"
    }

    fun subscribe() {
        if (!subscribed) {
            subscribed = true
            record.addListener(recordListener, false)
        }
    }

    fun unsubscribe() {
        subscribed = false
        record.removeListener(recordListener)
    }

    /** Told when the contract failed (errorMessage() says why). */
    abstract fun onFailure()

    /** Told when the contract loaded; nothing by default. */
    open fun onLoaded() {}

    /** The error of a record that can't be swapped: no rules or no SWAP order type in them. */
    open fun validateRecord(recordData: ContractRecord, rules: OrderRulesResponse?): String? =
        if (rules == null || rules.orderTypes().none { "SWAP" == it.orderType().code() }) StringResources.getString(R.string.swap_not_allowed) else null

    /** Whether the contract's data came: its sec type, its name (the sheet shows it) and its rules. */
    open fun isContractLoaded(checkData: Boolean): Boolean =
        rules != null && !SecurityType.UNKNOWN.equals(record.securityType()) && swapRecord.contractName() != null

    @Synchronized
    private fun check() {
        if (loadingState != LoadingState.LOADING || !isContractLoaded(false)) {
            return
        }
        val error = validateRecord(swapRecord, rules)
        if (StringUtils.isNotEmpty(error)) {
            fail(error!!)
        } else if (isContractLoaded(true)) {
            loadingState = LoadingState.LOADED
            onLoaded()
        }
    }

    private fun fail(error: String) {
        errorMessage = error
        loadingState = LoadingState.FAILED
        onFailure()
    }

    /** The record of the contract with the account's position, as the swap reads it. */
    inner class SwapRecord : ContractRecord {
        override fun secType(): SecurityType = record.securityType()

        fun secTypeCode(): String? = record.getSecTypeCode()

        override fun contractName(): String? = record.symbol() ?: record.description()

        override fun position(): String? = record.field(RequestConstants.POSITION)

        override fun formattedPosition(): String? = position()?.let { BaseUIUtil.toDisplayText(it).toString() }

        override fun independentPosition(): String? = position()

        override fun formattedIndependentPosition(): String? = formattedPosition()

        override fun maxQuantity(): Double? =
            position()?.takeIf { PortfolioUtils.hasPosition(it) }?.let { BaseUIUtil.parseNumber(it) }?.let { abs(it) }
    }
}
