/*
 * Hosts the future spread view as a contract details section, pairing the shared future spread
 * fragment with per-section logic created from the fragment arguments. The section logic lives
 * from onAttach to onDestroy and is notified of view creation and destruction. It also supplies
 * the subscription registry, the key suffix and the registration key. Each subscription registers
 * itself with that registry when it is constructed.
 */
package atws.activity.contractdetails4.section

import android.content.Context
import android.os.Bundle
import android.view.View
import atws.activity.contractdetails.SubscriptionRegistry
import atws.activity.contractdetails4.ContractDetails4TabFragment2
import atws.activity.futurespread.FutureSpreadFragment
import atws.activity.futurespread.FutureSpreadParams
import atws.shared.activity.base.BaseSubscription
import org.json.JSONException
import spreads.FutureSpreadSubscriptionBase

class ContractDetails4FutureSpreadFragment : FutureSpreadFragment(), ContractDetails4TabFragment2 {

    var fragLogic: ContractDetails4SectionFragLogic? = null

    override fun createSubscription(key: BaseSubscription.SubscriptionKey, vararg extraData: Any?): FutureSpreadSubscriptionBase {
        // Fragment arguments are required to build the spread params; without them an
        // IllegalArgumentException is thrown.
        val arg = arguments ?: throw IllegalArgumentException("Can not create ContractDetails4FutureSpreadSubscription")
        return ContractDetails4FutureSpreadSubscription(key, FutureSpreadParams.fromBundle(arg), fragLogic)
    }

    override fun loggerName() = "ContractDetails4FutureSpreadFragment"

    override fun createSubscriptionKeyImpl(className: String, key: BaseSubscription.SubscriptionKey?, inc: Int): BaseSubscription.SubscriptionKey {
        // The section logic's key suffix is appended to the class name, so class name C and suffix
        // S give C_S, and keys differ per suffix. This throws if the logic has not been set yet.
        return super.createSubscriptionKeyImpl("${className}_${fragmentLogic().keySuffix()}", key, inc)
    }

    override fun onAttach(context: Context) {
        // The logic is created before the base onAttach runs, so it is already available to
        // anything the base attach triggers.
        fragLogic = ContractDetails4SectionFragLogic(arguments, this)
        super.onAttach(context)
    }

    override fun onDestroy() {
        fragLogic?.onDestroy()
        fragLogic = null
        super.onDestroy()
    }

    @Throws(JSONException::class)
    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(view, savedInstanceState)
        fragLogic?.onViewCreated(view)
    }

    override fun onDestroyViewGuarded() {
        fragLogic?.onDestroyView()
        super.onDestroyViewGuarded()
    }

    override fun subscriptionManager(): SubscriptionRegistry? = fragLogic?.subscriptionManager()

    fun fragmentLogic(): ContractDetails4SectionFragLogic {
        // This throws when called before onAttach or after onDestroy, the times when fragLogic is
        // null.
        return fragLogic ?: throw IllegalStateException("Fragment logic was not initialized")
    }

    class ContractDetails4FutureSpreadSubscription(
        key: BaseSubscription.SubscriptionKey,
        futureSpreadParams: FutureSpreadParams,
        logic: ContractDetails4SectionFragLogic?
    ) : FutureSpreadSubscriptionBase(key, futureSpreadParams) {

        override fun loggerName() = "ContractDetails4FutureSpreadSubscription"

        init {
            // Without logic or a registry the subscription is still created but left unregistered,
            // and only an error is logged.
            val manager = logic?.subscriptionManager()
            if (manager != null && logic != null) {
                manager.registerSubscription(this, logic.registrationKey())
            } else {
                logger().err(".constructor can't register subscription. CD subscription manager was not found")
            }
        }
    }
}
