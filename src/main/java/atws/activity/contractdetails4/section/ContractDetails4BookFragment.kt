/*
 * Shows the order book for a contract as one section of the contract details screen. The book
 * table is handed to BookFragmentLogic, and market-data state lives in a nested subscription. The
 * fragment builds that subscription from the record's conidExch. It creates the logic when the
 * layout is inflated and hides the contract and watermark panels that layout carries. The
 * subscription registers itself with the section's subscription manager when constructed, passes
 * attach and detach on to the logic, refreshes on resume, and reloads order rules when the default
 * account no longer matches them.
 */
package atws.activity.contractdetails4.section

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import atws.activity.base.BaseFragment2
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails4.ContractDetails4BaseFragment
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.app.AccountDataManager
import booktrader.BookFragmentLogic
import booktrader.BookFragmentView
import l8.StringUtils
import marketdata.ContractDetailsSubscription
import utils.AccountUtils

class ContractDetails4BookFragment : ContractDetails4BaseFragment<ContractDetails4BookFragment.BookSubscription>(), BookFragmentView {

    /**
     * Set only in onCreateViewGuarded, so recenterTable and the subscription's attach and detach
     * calls do nothing before the view exists.
     */
    private var m_logic: BookFragmentLogic? = null

    override fun createSubscriptionImpl(
        key: BaseSubscription.SubscriptionKey,
        fragLogic: ContractDetails4SectionFragLogic,
        contractDetailsData: ContractDetailsData,
        vararg extraData: Any?
    ): BookSubscription {
        return BookSubscription(key, fragLogic, contractDetailsData.record().conidExch())
    }

    /**
     * Returning false keeps the screen open when an error occurs.
     */
    override fun closeScreenWhenError() = false

    override fun getIntent(): Intent? = activity?.intent

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.booktrader_levels_new, container, false)
        // The logic needs the inflated root view, so it can only be created here, and it gets the
        // subscription through getOrCreateSubscription.
        m_logic = BookFragmentLogic(this, rootView, inflater, getOrCreateSubscription())
        return rootView
    }

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(view, savedInstanceState)
        // The lookups are null-safe, so a layout without these panels is tolerated; the panel and
        // the watermark are hidden in this section.
        view.findViewById<View>(R.id.contract_panel)?.visibility = View.GONE
        view.findViewById<View>(R.id.watermark_sub_panel_id)?.visibility = View.GONE
    }

    override fun recenterTable(direction: Int) {
        m_logic?.recenter(direction)
    }

    override fun startActivityRWMode(intent: Intent) {
        roRwSwitchLogic().startActivity(intent)
    }

    /**
     * Left empty, so requests to open this view do nothing here.
     */
    override fun openJaltaVio() {}

    class BookSubscription(key: BaseSubscription.SubscriptionKey, fragLogic: ContractDetails4SectionFragLogic, conidExch: String) : ContractDetailsSubscription(key, conidExch) {

        /**
         * Registration happens during construction; if the section has no subscription manager,
         * the subscription stays unregistered and only an error is logged.
         */
        init {
            val subscriptionManager = fragLogic.subscriptionManager()
            if (subscriptionManager != null) {
                subscriptionManager.registerSubscription(this, fragLogic.registrationKey())
            } else {
                logger().err(".constructor can't register subscription. CD subscription manager was not found")
            }
        }

        override fun getBookView() = fragment() as BookFragmentView

        override fun loggerName() = "ContractDetails4BookSubscription"

        override fun onFragmentAttached(fragment: BaseFragment2) {
            super.onFragmentAttached(fragment)
            // The account check waits until the account data manager is ready and is skipped if
            // the subscription is no longer subscribed by then.
            AccountDataManager.instanceProvider().whenReady { accountDataManager ->
                if (isSubscribed()) {
                    val orderRules = orderRules()
                    val accountKey = AccountUtils.accountKey(orderRules)
                    val accountData = accountDataManager.getDefaultAccountData(accountKey)
                    // Reload when there is no default account or it differs from the account of the current order rules
                    if (accountData == AccountDataManager.NO_ACCOUNT_DATA || !StringUtils.isEqual(accountData.account(), orderRules?.costInfo()?.account())) {
                        reloadOrderRules()
                    }
                }
            }
            // The type check leaves other fragment types untouched, and m_logic is still null if
            // the view was never created.
            if (fragment is ContractDetails4BookFragment) {
                fragment.m_logic?.onAttached()
            }
        }

        override fun onFragmentDetached(fragment: BaseFragment2) {
            super.onFragmentDetached(fragment)
            if (fragment is ContractDetails4BookFragment) {
                fragment.m_logic?.onDetached()
            }
        }

        override fun onFragmentResumed(fragment: BaseFragment2) {
            super.onFragmentResumed(fragment)
            onResumeRefresh()
        }
    }
}
