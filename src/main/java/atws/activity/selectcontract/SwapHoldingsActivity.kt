/*
 * Screen that lists contracts for a swap and returns the chosen one to its caller. It starts with
 * a loading indicator; the subscription then reports either companiesReceived, which shows an
 * empty-state view or hosts an ImpactQuotesPredefinedFragment filled with the records, or
 * companiesError, which shows a snackbar. When the fragment calls exitActivity, the selection is
 * packed into a result intent with RESULT_OK and the activity finishes.
 */
package atws.activity.selectcontract

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import atws.activity.base.BaseActivity
import atws.app.R
import atws.impact.quotes.ImpactQuotesPredefinedFragment
import atws.shared.util.BaseUIUtil
import com.google.android.material.snackbar.Snackbar
import atws.shared.sectype.SecurityType
import app.contract.select.ContractSelectedParcelable
import control.AppController
import control.ControlState
import control.Record
import resources.StringResources
import quote.QuoteItem
import utils.Logger2

class SwapHoldingsActivity : BaseActivity<CompaniesSubscription>(), ImpactQuotesPredefinedFragment.ContractExitListener {

    lateinit var m_contractListFragmentContainer: View
    lateinit var m_listLoading: View
    lateinit var m_noResultsView: View

    var m_subscription: CompaniesSubscription? = null
    /**
     * Lazily resolves the subscription: it reuses the cached one, otherwise it locates an existing
     * one or creates one from a new key, and caches the result.
     */
    override fun getSubscription(): CompaniesSubscription {
        m_subscription?.let { return it }
        return (locateSubscription() ?: CompaniesSubscription(createSubscriptionKey())).also { m_subscription = it }
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        // The title depends on whether the allocation holder reports a single account.
        setTitle(if (AppController.getInstance().allocationHolder.isSingleAccount()) R.string.IMPACT_SWAP_HOLDINGS else R.string.IMPACT_PORTFOLIO_LISTTITLE_MULTIACCOUNT)

        setContentView(R.layout.swap_holdings)

        m_contractListFragmentContainer = findViewById(R.id.contract_list_view)
        m_listLoading = findViewById(R.id.list_loading)
        m_noResultsView = findViewById(R.id.no_results)
        val noResultTitle = findViewById<TextView>(R.id.no_result_message)
        val noResultDescription = findViewById<TextView>(R.id.no_result_details)
        noResultTitle.text = StringResources.getString(R.string.IMPACT_NO_POSITIONS_TO_SWAP_)
        noResultDescription.text = StringResources.getString(R.string.IMPACT_NO_POSITIONS_TO_SWAP_DESCRIPTION_)

        getTwsToolbar()?.run {
            navigationView?.setOnClickListener { onBackPressed() }
        }

        // Must run after the views are found above; the list stays in its loading state until the
        // subscription reports back.
        showLoading()
    }

    override fun supportsWideScreen() = true

    override fun supportsTheming() = true

    override fun customTitleLayoutId() = R.layout.window_title_nofyi_noom_back

    override fun allowShowNavMenu() = false

    private fun showLoading() {
        m_listLoading.visibility = View.VISIBLE
        m_noResultsView.visibility = View.GONE
    }

    fun companiesReceived(topContracts: List<Record?>) {
        m_listLoading.visibility = View.GONE
        // An empty list shows the empty-state message; a non-empty one replaces the fragment with
        // the new records.
        if (topContracts.isEmpty()) {
            m_noResultsView.visibility = View.VISIBLE
        } else {
            displayContractListFragment(topContracts)
        }
    }

    fun companiesError() {
        Logger2.err("ImpactQueryContractActivity - Could not load top movers.")
        // Only hides loading; the empty-state view stays hidden, so the snackbar is the only
        // feedback.
        m_listLoading.visibility = View.GONE
        makeSnackbar(StringResources.getString(R.string.IMPACT_COULD_NOT_LOAD_CONTRACTS))
    }

    private fun displayContractListFragment(contracts: List<Record?>) {
        // Skips the fragment transaction when the activity is already finishing.
        if (isFinishing)
            return

        val fragment = ImpactQuotesPredefinedFragment().apply {
            arguments =
                Bundle().apply {
                    val parcelableArray = Array<Parcelable?>(contracts.size) { i ->
                        val quote = contracts[i]
                        // Each record, including a null one, is wrapped through a QuoteItem built
                        // from its conidExch object and then updated with the record itself.
                        ContractSelectedParcelable(
                            QuoteItem(quote?.conidExchObj()).also { it.updateRecord(quote) }
                        )
                    }
                    putParcelableArray("atws.quotes.contracts", parcelableArray)
                    putString("atws.quotes.pageName", "")
                    putString(
                        "atws.layout_id",
                        if (ControlState.isGlobal()) {
                            "GLOBAL_SWAP_HOLDINGS_CONTRACTS"
                        } else "IMPACT_SWAP_HOLDINGS_CONTRACTS"
                    )
                    // The fragment reads these argument keys, and the layout id differs between
                    // global and impact modes.
                    putBoolean("atws.selectcontract.redirect", true)
                }
        }

        // commitNow applies the replacement synchronously, so the fragment is attached before this
        // method returns.
        supportFragmentManager.beginTransaction().replace(R.id.contract_list_fragment_frame, fragment).commitNow()
    }

    private fun removeContractListFragment() {
        supportFragmentManager.findFragmentById(R.id.contract_list_fragment_frame)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
    }

    fun makeSnackbar(text: String?) {
        // The text must not be null because of the non-null assertion; the snackbar is anchored on
        // the contract list view.
        Snackbar.make(findViewById(R.id.contract_list_view), text!!, Snackbar.LENGTH_SHORT).show()
    }

    override fun exitActivity(contractSelected: ContractSelectedParcelable) {
        Intent().also { intent ->
            intent.putExtra("atws.contractdetails.data", contractSelected)
            putContractExtras(intent, contractSelected)
            // Passes the launcher's mirror_data string through unchanged, or null if the launching
            // intent had none.
            intent.putExtra(
                "atws.form.selectcontract.mirror_data",
                this@SwapHoldingsActivity.intent.extras?.getString("atws.form.selectcontract.mirror_data")
            )
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun putContractExtras(intent: Intent, contractSelected: ContractSelectedParcelable) {
        val cd = contractSelected.contractDetails
        // The raw secType code is stored in the intent, while SecurityType.fromCode is used only
        // for formatting the symbol.
        val secType = cd.secType
        val symbol = BaseUIUtil.formatSymbol(
            contractSelected.quoteKey, SecurityType.fromCode(secType), cd.symbol, cd.localSymbol,
            cd.category, cd.tradingClass, cd.isEventTrader
        )
        intent.putExtra("atws.activity.conidExchange", contractSelected.quoteKey)
        intent.putExtra("atws.activity.secType", secType)
        intent.putExtra("atws.activity.symbol", symbol)
        intent.putExtra("atws.activity.exchange", contractSelected.quoteItem.exchange)
    }
}
