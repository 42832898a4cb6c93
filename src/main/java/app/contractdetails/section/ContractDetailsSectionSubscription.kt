/*
 * Ties one contract details section to live data: on construction it builds a
 * ContractDetails4DataSubscriber from the contract record, the section's market data flags and its
 * partition flags, then registers itself with the fragment logic's subscription registry. The
 * holder's lifecycle drives that subscriber: startSubscription and stopSubscription subscribe and
 * unsubscribe it when shouldManageSubscription allows, and each always calls its Extra hook
 * afterwards. Subclasses change behaviour through createPartFlags, createDataSubscriber,
 * shouldManageSubscription and the Extra hooks. Opening another contract goes through an activity
 * task that needs a FragmentActivity.
 */
package app.contractdetails.section

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import atws.activity.base.BaseFragment2
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails.SubscriptionRegistry
import atws.activity.contractdetails4.ContractDetails4DataSubscriber
import atws.activity.contractdetails4.ContractDetails4TabFragment2
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic
import atws.shared.activity.base.ActivityHolder
import atws.shared.activity.base.BaseSubscription
import control.Record
import devices.ManageDevicesSubscription
import mktdata.BondFlagsList
import portfolio.PartitionFlags

/*
    Base contract details feature subscription
    Manages market and part data for ContractDetails4SectionFragLogic feature
*/
open class ContractDetailsSectionSubscription(key: BaseSubscription.SubscriptionKey, fragLogic: ContractDetails4SectionFragLogic, val cdData: ContractDetailsData, val sectionDescriptor: ContractDetails4SectionDescriptor) : ActivityHolder(key, true) {
    /**
     * Assigned once in the init block, so it exists for every lifecycle method below; subclasses
     * supply a different subscriber through createDataSubscriber.
     */
    val dataSubscriber: ContractDetails4DataSubscriber

    override fun loggerName(): String = "ContractDetails4SectionSubscription"

    /**
     * Recomputed from the descriptor and contract data on each call; the init block calls it once
     * to build the subscriber.
     */
    fun getMktDataFlags(): BondFlagsList = sectionDescriptor.sectionMktDataFlags(cdData)

    open fun createPartFlags(): PartitionFlags = PartitionFlags()

    /**
     * Returning false leaves subscribe and unsubscribe uncalled, while onStartExtra and
     * onStopExtra still run.
     */
    open fun shouldManageSubscription(): Boolean = true

    override fun onStart() {
        // The subscriber is told of the fragment start before the base holder's own start handling
        // runs.
        dataSubscriber.onFragmentStart()
        super.onStart()
    }

    override fun onFragmentAttached(f: BaseFragment2) {
        super.onFragmentAttached(f)
        // The cast throws ClassCastException if any other fragment type is attached.
        dataSubscriber.setFragment(f as ContractDetails4TabFragment2)
    }

    final override fun startSubscription() {
        if (shouldManageSubscription()) {
            dataSubscriber.subscribe()
        }
        onStartExtra()
    }

    open fun onStartExtra() {
        // NOP
    }
    /**
     * Mirrors startSubscription: unsubscribes under the same condition, then always calls onStopExtra.
     */
    final override fun stopSubscription() {
        if (shouldManageSubscription()) {
            dataSubscriber.unsubscribe()
        }
        onStopExtra()
    }

    open fun onStopExtra() {
        // NOP
    }

    fun openContractDetails(conidEx: String, exchange: String?, onComplete: Runnable?, forceReload: Boolean) {
        // The arguments are captured in an OpenContractDetailsState, whose showImpl receives the
        // activity to open the contract from.
        OpenContractDetailsState(conidEx, exchange, onComplete, forceReload).execute()
    }

    /** Runs the action on a contract (description, security type); its one caller asks for no confirmation. */
    fun confirmAndRun(description: String?, secType: String?, action: Runnable, confirm: Boolean) {
        action.run()
    }

    /**
     * Called from the init block, so an override runs before the subclass's own properties are
     * initialised and must not read them.
     */
    open fun createDataSubscriber(record: Record, mktFlags: BondFlagsList, partFlags: PartitionFlags): ContractDetails4DataSubscriber = ContractDetails4DataSubscriber(record, mktFlags, partFlags)

    inner class OpenContractDetailsState(val m_conidEx: String, val m_exch: String?, val m_onComplete: Runnable?, val m_forceReload: Boolean) : ActivityTaskState() {
        override fun showImpl(activity: Activity) {
            if (activity is FragmentActivity) {
                // Passes this subscription together with the activity and all captured arguments;
                // any Activity that is not a FragmentActivity only produces the error log below.
                ManageDevicesSubscription().openContractForced(this@ContractDetailsSectionSubscription, activity, m_conidEx, m_exch, m_onComplete, m_forceReload)
            } else {
                logger().err("OpenCdState. Can't open Contract Details. Activity is null or not FragmentActivity. Activity: $activity")
            }
        }
    }

    /**
     * If the fragment logic has no registry, the subscriber is still built but the subscription is
     * only logged, never registered.
     */
    init {
        val record: Record = cdData.record()
        dataSubscriber = createDataSubscriber(record, getMktDataFlags(), createPartFlags())
        val subManager: SubscriptionRegistry? = fragLogic.subscriptionManager()
        if (subManager != null) {
            subManager.registerSubscription(this, fragLogic.registrationKey())
        } else {
            logger().err(".constructor can't register subscription. CD subscription manager was not found")
        }
    }
}
