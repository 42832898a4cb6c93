/*
 * Runs the impact-themed contract search screen: text typed in the editor is queried through the
 * base query activity, and the results come back through typeAheadLoaded or typeAheadFailed, which
 * fill ImpactTypeAheadAdapter and switch between the result list and a no-results view. While no
 * search is active, a suggestions container is shown instead. Intent extras decide whether it
 * holds a tabbed ViewPager2 of quote lists and scanners or a single quote-list fragment.
 * setScreenStateInt and setTypeAheadLoading share the visibility of the list, spinner, no-results
 * and suggestion views. The logo callback and the watchlist broadcast receiver are added and
 * removed in paired lifecycle methods, and both redraw rows only during type-ahead search.
 */
package atws.impact.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import atws.activity.selectcontract.BaseQueryContractActivity
import atws.activity.selectcontract.BaseQuoteListContainerFragment
import atws.activity.selectcontract.ContractSearchAdapter
import atws.activity.selectcontract.QueryContractSubscription
import atws.activity.selectcontract.QueryContractSubscription.ScreenState
import atws.app.R
import atws.impact.quotes.ImpactQuotesPredefinedFragment
import atws.impact.quotes.ImpactQuotesUtils
import atws.impact.search.scanner.ImpactQuoteListContainerFragment
import atws.impact.search.scanner.QuoteListAndScannerFragmentAdapter
import atws.impact.search.scanner.ScannerType
import atws.shared.logos.CompanyLogoLoader
import atws.shared.selectcontract.RedirectTarget
import atws.shared.ui.table.ItemSpacingDecoration
import atws.shared.util.BaseUIUtil
import atws.ui.AsciiEditText

import app.impact.contract.ImpactTypeAheadAdapter

import atws.shared.sectype.BaseContractRequest2
import atws.shared.sectype.OptionChainList
import atws.shared.sectype.OptionChainsTag
import atws.shared.sectype.SecurityType

import capabilities.ImpactActivityCallback

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textfield.TextInputLayout

import contract.ContractMessage
import contract.ContractSelector

import control.AppController

import quote.QuoteItem

import app.contract.select.ContractSelectedParcelable

import remotefileloader.RemoteFileLoader

import utils.Logger2

import resources.StringResources

class ImpactQueryContractActivity : BaseQueryContractActivity(), ImpactQuotesPredefinedFragment.Listener {

    override fun supportsTheming(): Boolean {
        return true
    }

    override fun supportsWideScreen(): Boolean {
        return true
    }

    /**
     * Records whether recents existed when the suggestions were last built, so onResumeGuarded can
     * rebuild the no-tab fragment only when that changes.
     */
    private var m_hasRecents: Boolean = false

    /**
     * Used only when tabs are not allowed, both at creation and on resume. It clears the
     * container's child views, then puts a fresh quote-list fragment built from the intent extras
     * in its place.
     */
    fun setFragmentsForNoTabs() {
        m_instrumentSuggestionsContainer.removeAllViews()
        val fragment = quoteListContainerFragment(intent.extras)
        supportFragmentManager.beginTransaction().replace(R.id.instrumentSuggestionsContainer, fragment).commit()
    }

    /**
     * Both arguments are ignored, and any logo arrival just redraws the type-ahead rows so the new
     * image can appear.
     */
    private val m_companyLogoCallback: RemoteFileLoader.LogoCallback =
        RemoteFileLoader.LogoCallback { logoSource: String?, logoName: String? -> this.onCompanyLogoUpdate() }

    /**
     * After the base handling of a result message, the type-ahead rows are redrawn so their
     * watchlist state is refreshed. Errors show as a snackbar instead. The receiver is registered
     * in onStart and unregistered in onStop.
     */
    private val m_broadcastReceiver: ImpactQuotesUtils.AddToWatchlistResultBroadcastReceiver =
        object : ImpactQuotesUtils.SimpleAddToWatchlistResultBroadcastReceiver() {
            override fun onResultMessage(message: String) {
                super.onResultMessage(message)
                if (screenState() == ScreenState.TYPE_AHEAD_SEARCH) {
                    m_typeAheadAdapter.notifyDataSetChanged()
                }
            }

            override fun onErrorMessage(text: String) {
                makeSnackbar(text)
            }
        }

    /**
     * These lateinit fields are set in onCreateGuarded, and reading one earlier throws
     * UninitializedPropertyAccessException. The adapter is set only after super.onCreateGuarded
     * and the tab setup have run.
     */
    lateinit var m_typeAheadAdapter: ImpactTypeAheadAdapter
    lateinit var m_typeAheadRecyclerView: RecyclerView
    lateinit var m_typeAheadLoading: View
    lateinit var m_typeAheadNoResults: View
    lateinit var m_instrumentSuggestionsContainer: LinearLayout
    lateinit var m_editor: AsciiEditText

    /**
     * Views are bound before the super call, and the adapter, the initial RECENT_SEARCH state and
     * the logo callback come after it. Focus is requested last so typing can start at once.
     */
    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        setContentView(R.layout.impact_search)
        m_typeAheadRecyclerView = findViewById(R.id.type_ahead_result_list)
        m_typeAheadLoading = findViewById(R.id.type_ahead_loading)
        m_instrumentSuggestionsContainer = findViewById(R.id.instrumentSuggestionsContainer)
        m_editor = findViewById(R.id.EditTextContractSelect)
        m_editor.setInvalidCharacterListener {
            Toast.makeText(this, StringResources.getString(R.string.INVALID_CHARACTER_WARNING), Toast.LENGTH_LONG).show()
        }

        val m_tilSymbols = findViewById<TextInputLayout>(R.id.search_symbols)
        // The end icon clears the search text and also dismisses the keyboard.
        m_tilSymbols.setEndIconOnClickListener {
            m_editor.setText("")
            BaseUIUtil.hideKeyboard(this, m_editor.windowToken)
        }

        m_editor.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (!hasFocus) {
                BaseUIUtil.hideKeyboard(this, m_editor.windowToken)
            }
        }

        m_typeAheadNoResults = findViewById(R.id.type_ahead_no_results)
        super.onCreateGuarded(savedInstanceState)

        // This value is cached here and compared again in onResumeGuarded.
        m_hasRecents = hasRecents()
        if (allowTabs()) {
            // The adapter is told whether the selection leaves the screen (returnOnExit or a
            // redirect), which derivative type is required, and whether recents exist.
            val adapter = QuoteListAndScannerFragmentAdapter(
                this, returnOnExit || hasRedirect(), requiredDerivativeSecType(), m_hasRecents
            )
            val tabLayout: TabLayout = m_instrumentSuggestionsContainer.findViewById(R.id.instrumentSuggestionsTabLayout)
            val viewPager2: ViewPager2 = m_instrumentSuggestionsContainer.findViewById(R.id.instrumentSuggestionsViewPager)
            viewPager2.setAdapter(adapter)
            TabLayoutMediator(tabLayout, viewPager2) { tab: TabLayout.Tab, position: Int ->
                tab.setText(adapter.getPageTitle(position))
            }.attach()

            if (savedInstanceState == null) {
                // The extra is an index into ScannerType.entries, and -1 (extra missing) selects
                // the adapter's default page through null. For example, 0 opens the tab of the
                // first ScannerType. The page is set only on a fresh start, so a restored pager
                // keeps its own page.
                val i = intent.getIntExtra("atws.selectcontract.scanner_type", -1)
                viewPager2.setCurrentItem(adapter.positionOf(if (i == -1) null else ScannerType.entries[i]), false)
            }
        } else {
            setFragmentsForNoTabs()
        }
        // Any list update sets keepOpen to true. typeAheadLoaded later passes that flag to the
        // adapter, reading null as false.
        val listUpdListener = ContractSearchAdapter.ListUpdateListener { subscription.keepOpen = true }
        m_typeAheadAdapter = ImpactTypeAheadAdapter(this, listUpdListener)
        m_typeAheadRecyclerView.setAdapter(m_typeAheadAdapter)
        m_typeAheadRecyclerView.addItemDecoration(ItemSpacingDecoration(this))
        setScreenState(ScreenState.RECENT_SEARCH)
        CompanyLogoLoader.getInstance().addCallback(m_companyLogoCallback)
        m_editor.requestFocus()
    }

    override fun onDestroy() {
        CompanyLogoLoader.getInstance().removeCallback(m_companyLogoCallback)
        super.onDestroy()
    }

    private fun onCompanyLogoUpdate() {
        if (screenState() == ScreenState.TYPE_AHEAD_SEARCH) {
            m_typeAheadAdapter.notifyDataSetChanged()
        }
    }

    override fun onResumeGuarded() {
        super.onResumeGuarded()
        // Rebuild the suggestion fragments when the availability of recents changed
        if (!allowTabs() && (m_hasRecents != hasRecents())) {
            m_hasRecents = hasRecents()
            setFragmentsForNoTabs()
        }

        // When the subscription holds no contracts yet, the type group is marked as loaded.
        val subscription = subscription
        val contracts = subscription.contracts()
        if (contracts == null) {
            subscription.markTypeGroupLoaded()
        }
    }

    override fun onStart() {
        super.onStart()
        m_broadcastReceiver.register(LocalBroadcastManager.getInstance(this))
    }

    override fun onStop() {
        m_broadcastReceiver.unregister(LocalBroadcastManager.getInstance(this))
        super.onStop()
    }

    override fun createSubscription(): QueryContractSubscription {
        val subs = super.createSubscription()
        subs.setNewTaskFlag(false)
        return subs
    }

    override fun customTitleLayoutId(): Int {
        return R.layout.window_title_impact_search
    }

    /**
     * A null list means the results were cleared: the list scrolls to the top and is emptied, and
     * no no-results view is shown. Otherwise each item is cast to OptionChainList, so any other
     * type throws ClassCastException. The items are then filtered by filterDerivatives and shown
     * with a pattern built from the current search text.
     */
    override fun typeAheadLoaded(
        equityContracts: MutableList<out BaseContractRequest2>?,
        equityContractList: MutableList<OptionChainsTag.ChainKey>?,
        empty: MutableMap<String, MutableList<BaseContractRequest2>>?
    ) {
        if (equityContracts == null) {
            m_typeAheadRecyclerView.layoutManager!!.scrollToPosition(0)
            m_typeAheadAdapter.setItems(ArrayList())
        } else {
            val contracts =
                ArrayList<OptionChainList>()
            for (contract in equityContracts) {
                contracts.add(contract as OptionChainList)
            }

            val subscription = subscription
            m_typeAheadAdapter.updateData(
                filterDerivatives(contracts),
                createPattern(subscription.searchTextValue),
                !returnOnExit,
                subscription.getDefaultConids(null),
                Logger2.booleanValue(subscription.keepOpen, false),
                false
            )
        }

        // A result shows the list; a search that matched nothing shows "no results".
        if (!m_typeAheadAdapter.hasNoItems()) {
            m_typeAheadRecyclerView.visibility = View.VISIBLE
            m_typeAheadNoResults.visibility = View.GONE
            m_editor.announceForAccessibility(
                StringResources.getString(R.string.X_RESULTS_FOUND, m_typeAheadAdapter.itemCount)
            )
        } else if (equityContracts != null) {
            // A non-null result that ends up empty, for example three contracts all removed by
            // filterDerivatives, shows the no-results view just like a failed search.
            typeAheadFailed(ContractMessage.SearchType.TYPE_AHEAD)
        }
    }

    override fun typeAheadFailed(lastSearchType: ContractMessage.SearchType) {
        // Wrapped in runOnUiThread so it can be called from a thread other than the UI thread, and
        // so this path reaches the views safely.
        runOnUiThread {
            m_typeAheadRecyclerView.visibility = View.GONE
            m_typeAheadNoResults.visibility = View.VISIBLE
            m_editor.announceForAccessibility(StringResources.getString(R.string.IMPACT_NO_RESULTS_FOUND))
        }
    }

    override fun handleRedirect(target: RedirectTarget?): Boolean {
        return RedirectTarget.canRedirect(target)
    }

    /**
     * Forwards to the two-argument exitActivity with null as the second argument.
     */
    override fun exitActivity(contractSelectedParcelable: ContractSelectedParcelable) {
        exitActivity(contractSelectedParcelable, null)
    }

    override fun executeSearch() {
    }

    override fun quickAddToWatchlist(
        contractList: List<QuoteItem>,
        quickAddToWatchlist: ContractSelector.QuickAddToWatchlist
    ) {
        ImpactQuotesUtils.addToWatchlist(
            contractList,
            quickAddToWatchlist,
            LocalBroadcastManager.getInstance(this)
        )
    }

    override fun editor(): AsciiEditText {
        return m_editor
    }

    override fun allowShowNavMenu(): Boolean {
        return false
    }

    /**
     * The empty-list message is shown only while type-ahead search is active and the adapter holds
     * no rows.
     */
    override fun checkEmptyList() {
        if (screenState() == ScreenState.TYPE_AHEAD_SEARCH) {
            if (m_typeAheadAdapter.itemCount == 0) {
                showMessage(StringResources.getString(R.string.QUOTES_MSG_1))
            }
        }
    }

    override fun showFeedbackButton(): Boolean {
        return false
    }

    override fun loggerName(): String {
        return "ImpactQueryContractActivity"
    }

    override fun requiredDerivativeSecType(): SecurityType {
        // The same extra is read in two forms: here it is parsed into a SecurityType, and the next
        // method returns the raw string, which is null when the extra is missing.
        return SecurityType.fromCode(intent.getStringExtra("atws.selectcontract.required_derivative_sec_type"))
    }

    override fun requiredDerivativeString(): String? {
        return intent.getStringExtra("atws.selectcontract.required_derivative_sec_type")
    }

    /**
     * Nothing happens unless RedirectTarget.canRedirect accepts the target. When the session still
     * needs options capabilities, they are requested through the subscription, which is cast to
     * ImpactActivityCallback, instead of exiting. Only otherwise does finishExit run.
     */
    override fun redirect(activityIntent: Intent, selected: ContractSelectedParcelable?, target: RedirectTarget?) {
        if (handleRedirect(target)) {
            if (AppController.getInstance().sessionInfo().needsOptionsCapabilities()) {
                (subscription as ImpactActivityCallback).requestOptionsCapabilities()
            } else {
                finishExit(activityIntent, target, returnOnExit)
            }
        }
    }

    /**
     * Each branch acts only on an actual change of state, so setting the current state again
     * leaves the views as they are. RECENT_SEARCH hides the spinner and all result views and shows
     * the suggestions.
     */
    override fun setScreenStateInt(mode: ScreenState) {
        when (mode) {
            ScreenState.RECENT_SEARCH -> if (screenState() !== mode) {
                setTypeAheadLoading(false)
                m_typeAheadRecyclerView.visibility = View.GONE
                m_typeAheadNoResults.visibility = View.GONE
                m_instrumentSuggestionsContainer.visibility = View.VISIBLE
            }

            ScreenState.TYPE_AHEAD_SEARCH -> if (screenState() !== mode) {
                // The no-results view is shown only when the adapter is empty and no load is
                // running. An empty list with the spinner visible keeps the list shown.
                if (m_typeAheadAdapter.hasNoItems() && m_typeAheadLoading.visibility == View.GONE) {
                    m_typeAheadRecyclerView.visibility = View.GONE
                    m_typeAheadNoResults.visibility = View.VISIBLE
                } else {
                    m_typeAheadRecyclerView.visibility = View.VISIBLE
                    m_typeAheadNoResults.visibility = View.GONE
                }
                m_instrumentSuggestionsContainer.visibility = View.GONE
            }

            else -> {
                logger().warning("Unsupported ListViewMode arrived. $mode")
            }
        }
    }

    /**
     * Starting a load shows the list area and hides no-results. Stopping only hides the spinner
     * and leaves the list and no-results views as they were.
     */
    override fun setTypeAheadLoading(loading: Boolean) {
        m_typeAheadLoading.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) {
            m_typeAheadRecyclerView.visibility = View.VISIBLE
            m_typeAheadNoResults.visibility = View.GONE
        }
    }

    override fun toggleVisibilities(s: Editable?) {
    }

    override fun query(
        text: String,
        searchBy: ContractMessage.SearchBy?,
        exchange: String?,
        searchType: ContractMessage.SearchType?,
        industryFilter: String?,
        categoryFilter: String?
    ) {
        super.query(
            text,
            searchBy,
            exchange,
            searchType,
            if ((intent.getBooleanExtra("atws.form.selectcontract.swap_contract_search", false))) "*" else industryFilter,
            categoryFilter
        )
    }

    override fun makeSnackbar(text: String?) {
        // A null text throws NullPointerException here through the non-null assertion.
        Snackbar.make(contentView(), text!!, Snackbar.LENGTH_SHORT).show()
    }


    /**
     * Tabs are allowed whenever a required derivative type is given. Otherwise they are allowed
     * only when this is neither a swap search nor a redirect. For example, a swap search without
     * the derivative extra gives false, and a single fragment is used.
     */
    private fun allowTabs() = intent.hasExtra("atws.selectcontract.required_derivative_sec_type") ||
            !((intent.getBooleanExtra("atws.form.selectcontract.swap_contract_search", false) || hasRedirect()))

    /**
     * This is the no-tabs case of allowTabs with one more condition: no fund family conidex extra.
     * As a result, the industry filter can only be enabled in the single-fragment layout.
     */
    private val m_allowIndustryFilter: Boolean
        get() = (!(intent.hasExtra("atws.selectcontract.required_derivative_sec_type"))
                && (intent.getBooleanExtra("atws.form.selectcontract.swap_contract_search", false) || hasRedirect()) &&
                !intent.hasExtra("atws.form.selectcontract.fund_family_conidex"))

    private val m_hasRequiredDerivative: Boolean
        get() = intent.hasExtra("atws.selectcontract.required_derivative_sec_type")

    private val m_requiredDerivativeSecType: SecurityType
        get() = SecurityType.fromCode(intent.getStringExtra("atws.selectcontract.required_derivative_sec_type"))

    private val m_requiredDerivativeString: String?
        get() = intent.getStringExtra("atws.selectcontract.required_derivative_sec_type")

    private val m_swapContractSearch: Boolean
        get() = intent.getBooleanExtra("atws.form.selectcontract.swap_contract_search", false)

    /**
     * A null argument bundle is replaced by an empty one before the fragment arguments are built.
     */
    private fun quoteListContainerFragment(args: Bundle?): BaseQuoteListContainerFragment {
        val fragment = ImpactQuoteListContainerFragment()
        fragment.arguments = ImpactQuoteListContainerFragment.createArgs((args ?: Bundle()), m_allowIndustryFilter)
        return fragment
    }

}
