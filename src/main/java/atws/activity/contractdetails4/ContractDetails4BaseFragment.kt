/*
 * Supplies the shared wiring for contract-details fragments: at attach it builds a
 * ContractDetails4SectionFragLogic from the fragment arguments, and then routes subscription
 * creation, subscription-key naming and the subscription registry through that object. Subclasses
 * only implement createSubscriptionImpl, which receives the logic and its contract data alongside
 * the key. The logic must exist before any of these calls, so onAttach has to run first; otherwise
 * fragmentLogic() throws.
 */
package atws.activity.contractdetails4

import android.content.Context
import android.os.Bundle
import atws.activity.base.BaseFragment
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails.SubscriptionRegistry
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic
import atws.shared.activity.base.BaseSubscription

/**
 * Base for CD4 fragments; its behaviour is customized via ContractDetails4SectionFragLogic and subclasses.
 */
abstract class ContractDetails4BaseFragment<SubscT : BaseSubscription> : BaseFragment<SubscT>(),
        ContractDetails4TabFragment2 {

    /**
     * Null until onAttach; other members read it only through fragmentLogic(), which turns a
     * missing value into an IllegalStateException.
     */
    private var fragLogic : ContractDetails4SectionFragLogic? = null

    final override fun createSubscription(key : BaseSubscription.SubscriptionKey, vararg extraData : Any?): SubscT {
        // extraData is handed on as one single element, not spread
        return createSubscriptionImpl(key, fragmentLogic(), fragmentLogic().contractDetailsData(), extraData)
    }

    abstract fun createSubscriptionImpl(key : BaseSubscription.SubscriptionKey, fragLogic : ContractDetails4SectionFragLogic,
            contractDetailsData : ContractDetailsData, vararg extraData : Any?) : SubscT

    override fun createSubscriptionKeyImpl(className : String, key : BaseSubscription.SubscriptionKey?, index : Int): BaseSubscription.SubscriptionKey {
        // The logic's suffix is appended to the class name before the base builds the key; e.g.
        // class name Foo with suffix X becomes Foo_X.
        return super.createSubscriptionKeyImpl(className + "_" + fragmentLogic().keySuffix(), key, index);
    }

    fun fragmentLogic() : ContractDetails4SectionFragLogic {
        return fragLogic ?: throw IllegalStateException("Fragment logic was not initialized")
    }

    override fun subscriptionManager() : SubscriptionRegistry? {
        return fragmentLogic().subscriptionManager()
    }

    override fun onAttach(context : Context) {
        // Assigned before super.onAttach so the logic is already available to anything the
        // superclass attach path reaches.
        fragLogic = ContractDetails4SectionFragLogic(arguments, this)
        super.onAttach(context)
    }

    override fun onCreateGuarded(savedInstanceState : Bundle?) {
        // Getting or creating the subscription needs the fragment logic, which onAttach has
        // already set.
        getOrCreateSubscription()
    }
}
