package account

import atws.shared.sectype.ContractId
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Values of the account's fund (cash) contract as the account data hands them on: each [Watcher]
 * that is subscribed is told the updates of the contract ids it watches.
 */
object FundAccountSupport {
    @JvmField
    val FUND_CONTRACT_ID = ContractId("FUND")

    private val watchers = CopyOnWriteArrayList<Watcher>()

    /** Hands an update of a contract's value on to the watchers of that contract id. */
    @JvmStatic
    fun update(contractId: ContractId?, reqId: String?, value: String?, details: String?, account: AccountInfo?) {
        watchers.filter { it.contractIds.contains(contractId) }
            .forEach { it.listener.onFundAccountUpdate(contractId, reqId, value, details, account) }
    }

    fun interface Listener {
        fun onFundAccountUpdate(contractId: ContractId?, reqId: String?, value: String?, details: String?, account: AccountInfo?)
    }

    class Watcher(val contractIds: Array<ContractId>, val listener: Listener) {
        fun subscribe() {
            watchers.addIfAbsent(this)
        }

        fun unsubscribe() {
            watchers.remove(this)
        }
    }
}
