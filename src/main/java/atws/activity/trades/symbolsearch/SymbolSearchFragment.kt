/*
 * Shows a searchable list of trade symbols with checkboxes, and a horizontal row of filter pills
 * that mirrors the symbols currently selected. The view model owns the symbol list and search
 * text, and its symbolsLiveData observer pushes the visible rows into SymbolSearchAdapter while it
 * adds or removes pills one symbol at a time. The Select All row, the Clear All action and pill
 * removal each edit the pills and the view model together, then call refreshSelection. Done hands
 * the view model's filter string back to the host activity as a result and finishes it.
 */
package atws.activity.trades.symbolsearch

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import atws.activity.base.BaseFragment
import atws.activity.trades.filtertrades.FilterTradesViewModel
import atws.impact.search.scanner.NoResultPresenter
import atws.shared.activity.base.BaseSubscription
import atws.shared.util.ActivityResults
import atws.shared.util.BaseUIUtil
import app.trades.ui.FilterPillAdapter
import app.trades.ui.FilterPillsListener
import java.text.MessageFormat
import resources.StringResources
import org.json.JSONException

/**
 * Fragment hosting symbol search UI.
 */
class SymbolSearchFragment : BaseFragment<BaseSubscription>(), FilterPillsListener {

    companion object {
        /**
         * Arguments are stored on the fragment, so the view model factory in onCreateGuarded can
         * read them as its default state.
         */
        fun newInstance(args: Bundle?): SymbolSearchFragment {
            return SymbolSearchFragment().apply { arguments = args }
        }
    }

    /**
     * Set in onCreateGuarded, which runs before any view callback that reads it.
     */
    private lateinit var viewModel: SymbolSearchViewModel

    /**
     * The fragment uses no live subscription, so it returns the shared empty one.
     */
    override fun createSubscription(key: BaseSubscription.SubscriptionKey, vararg extraData: Any?): BaseSubscription =
        BaseSubscription.EMPTY

    private var symbolsAdapter: SymbolSearchAdapter? = null
    private var filterPillsAdapter: FilterPillAdapter? = null
    private var backButton: ImageView? = null
    private var searchEditText: EditText? = null
    private var noResultPanel: View? = null
    private var noResultPresenter: NoResultPresenter? = null
    private var selectAllCheckbox: CheckBox? = null
    private var selectAllLinearLayout: LinearLayout? = null
    /**
     * Built once per fragment; argument 0 of the pattern receives the current search text when no
     * rows match.
     */
    private val noResultText = MessageFormat(StringResources.getString(atws.app.R.string.TRADES_SYMBOL_SEARCH_NO_RESULT_FOR))
    /**
     * Remove all currently visible symbols from the selected filters (used when Select All gets unchecked)
     */
    private fun clearVisibleSelections() {
        // Only rows held by the symbol adapter are touched, so pills for symbols hidden by the
        // search stay in place.
        val visible = symbolsAdapter?.getItems() ?: return
        visible.forEach { s ->
            filterPillsAdapter?.removeItem(
                FilterTradesViewModel.FilterTradeItem(s.symbol, FilterTradesViewModel.TradeFilterType.SYMBOL)
            )
        }
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        // Passing arguments as default state lets the view model read the launch bundle through
        // its saved state.
        val factory = SavedStateViewModelFactory(requireActivity().application, this, arguments)
        viewModel = ViewModelProvider(this, factory)[SymbolSearchViewModel::class.java]
    }

    override fun onCreateViewGuarded(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val rootView = inflater.inflate(atws.app.R.layout.symbol_search_fragment, container, false)

        searchEditText = rootView.findViewById(atws.app.R.id.search_edittext)
        backButton = rootView.findViewById(atws.app.R.id.back_button_imageview)

        symbolsAdapter = SymbolSearchAdapter(SymbolSelectionListener(this))
        filterPillsAdapter = FilterPillAdapter(this)

        selectAllCheckbox = rootView.requireViewById<CheckBox>(atws.app.R.id.select_all_checkbox)

        selectAllCheckbox?.setOnClickListener {
            // A CheckBox toggles itself before the click listener runs, so isChecked already holds
            // the new state here.
            val checked = selectAllCheckbox?.isChecked == true
            if (checked) {
                symbolsAdapter?.selectAll()
                filterPillsAdapter?.mergeItems(
                    viewModel.symbolsLiveData.value?.map {
                        FilterTradesViewModel.FilterTradeItem(
                            it.symbol,
                            FilterTradesViewModel.TradeFilterType.SYMBOL
                        )
                    }
                )
            } else {
                clearVisibleSelections()
            }
            viewModel.refreshSelection()
        }

        selectAllLinearLayout = rootView.requireViewById<LinearLayout>(atws.app.R.id.select_all_linearlayout)

        selectAllLinearLayout?.setOnClickListener {

            // A tap on the surrounding row does not toggle the box, so the new state is computed
            // and applied by hand before the same select or clear logic runs.
            val checked = !(selectAllCheckbox?.isChecked ?: false)

            selectAllCheckbox?.isChecked = checked

            if (checked) {
                symbolsAdapter?.selectAll()
                filterPillsAdapter?.mergeItems(
                    viewModel.symbolsLiveData.value?.map {
                        FilterTradesViewModel.FilterTradeItem(
                            it.symbol,
                            FilterTradesViewModel.TradeFilterType.SYMBOL
                        )
                    }
                )
            } else {
                clearVisibleSelections()
            }

            viewModel.refreshSelection()
        }

        val doneButton = rootView.requireViewById<View>(atws.app.R.id.done_button)
        doneButton.setOnClickListener {

            // The click is ignored if the fragment is no longer attached.
            val activity = activity ?: return@setOnClickListener

            val filterString = viewModel.getFilterString()

            val resultIntent = Intent().apply {
                // The host reads the filter string from this extra when it receives
                // RESULT_FILTERS.
                putExtra("UNLIMITED_TRADES_FILTERS", filterString)
            }

            activity.setResult(ActivityResults.RESULT_FILTERS, resultIntent)
            activity.finish()
        }

        val filterPillRecyclerView: RecyclerView = rootView.requireViewById(atws.app.R.id.filter_pills_recyclerview)

        // Registered before the first mergeItems, so the observer also receives the notification
        // from the initial pill load.
        filterPillsAdapter?.registerAdapterDataObserver(
            FilterPillsScrollObserver(filterPillRecyclerView)
        )

        // Pills start from symbols that are already selected, taken directly from the view model
        // rather than waiting for the LiveData observer.
        filterPillsAdapter?.mergeItems(
            viewModel.getSymbols()
                .filter { it.isSelected }
                .map {
                    FilterTradesViewModel.FilterTradeItem(
                        it.symbol,
                        FilterTradesViewModel.TradeFilterType.SYMBOL
                    )
                }
        )

        filterPillRecyclerView.adapter = filterPillsAdapter
        filterPillRecyclerView.layoutManager =
            LinearLayoutManager(filterPillRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)

        val symbolRecyclerView: RecyclerView = rootView.requireViewById(atws.app.R.id.symbols_recyclerview)

        symbolRecyclerView.addItemDecoration(
            DividerItemDecoration(symbolRecyclerView.context, DividerItemDecoration.VERTICAL)
        )

        symbolRecyclerView.adapter = symbolsAdapter
        symbolRecyclerView.layoutManager = LinearLayoutManager(symbolRecyclerView.context)

        rootView.requireViewById<View>(atws.app.R.id.clear_all_textview).setOnClickListener {

            symbolsAdapter?.getItems()
            // Clearing pills, view model selections and the box together keeps all three in step,
            // because no observer callback is relied on here.
            filterPillsAdapter?.clearAllFilters()

            viewModel.clearSelections()

            selectAllCheckbox?.isChecked = false
        }

        val panel = rootView.requireViewById<View>(atws.app.R.id.no_result_panel)

        noResultPresenter = NoResultPresenter(
            panel,
            atws.app.R.id.no_result_message,
            atws.app.R.id.no_result_details,
            atws.app.R.id.no_result_image
        ).apply { show(null, null) }
        noResultPanel = panel

        return rootView
    }

    override fun onDestroyViewGuarded() {
        // These references point into the destroyed view hierarchy and are dropped so they are not
        // held past it.
        noResultPanel = null
        noResultPresenter = null
        super.onDestroyViewGuarded()
    }

    @Throws(JSONException::class)
    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {

        super.onViewCreatedGuarded(view, savedInstanceState)

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // is added again on recreation.
        observeLiveData()

        backButton?.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        searchEditText?.setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                // A missing activity is logged but not treated as an error; the keyboard is then
                // left open, focus is still cleared and the action is still consumed.
                val activity = activity ?: run {
                    logger().err("FragmentActivity was null inside ${loggerName()}")
                    null
                }

                activity?.let { BaseUIUtil.hideKeyboard(it, searchEditText?.windowToken) }

                searchEditText?.clearFocus()

                true
            } else false
        }

        searchEditText?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke goes to the view model, which filters the list and emits through
                // symbolsLiveData.
                viewModel.setSearchText(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun observeLiveData() {

        viewModel.symbolsLiveData.observe(viewLifecycleOwner) { symbols ->
            if (symbols != null) {

                // Rows marked hidden are left out of the adapter, while the checkbox state below
                // is computed over all symbols.
                val visible = symbols.filter { !it.isHidden }

                symbolsAdapter?.setItems(visible)

                // Each visible symbol adds or removes its own pill and calls refreshSelection, so
                // three visible symbols mean three refresh calls per emission.
                visible.forEach {
                    updateSymbol(
                        FilterTradesViewModel.FilterTradeItem(
                            it.symbol,
                            FilterTradesViewModel.TradeFilterType.SYMBOL
                        ),
                        it.isSelected
                    )
                }

                if (visible.isEmpty()) {

                    // With no matching rows, Select All is unchecked and disabled so it cannot act
                    // on an empty list.
                    noResultPanel?.visibility = View.VISIBLE

                    noResultPresenter?.show(
                        noResultText.format(arrayOf<Any?>(searchEditText?.text.toString())),
                        null
                    )

                    selectAllCheckbox?.let {
                        it.isChecked = false
                        it.isEnabled = false
                    }

                    selectAllLinearLayout?.isEnabled = false

                } else {

                    // INVISIBLE keeps the panel's space in the layout, unlike GONE.
                    noResultPanel?.visibility = View.INVISIBLE

                    selectAllCheckbox?.let {
                        // Checked only when every symbol is selected: with two visible rows
                        // selected and one hidden row unselected, the box stays unchecked.
                        it.isChecked = symbols.all { s -> s.isSelected }
                        it.isEnabled = true
                    }

                    selectAllLinearLayout?.isEnabled = true
                }
            }
        }
    }

    /**
     * Called for each visible row by the observer, and open to other callers in the module, with
     * checked as the row's new state.
     */
    internal fun updateSymbol(symbol: FilterTradesViewModel.FilterTradeItem, checked: Boolean) {

        if (checked) {
            // Selected symbols are inserted in sorted position rather than appended.
            filterPillsAdapter?.addItemSorted(symbol)
        } else {
            filterPillsAdapter?.removeItem(symbol)
        }

        selectAllCheckbox?.let {
            // After each pill change the box is recomputed from the view model, so deselecting one
            // row clears Select All.
            it.isChecked = viewModel.isAllSelected()
        }

        viewModel.refreshSelection()
    }

    /**
     * Called by the pill adapter when a pill is dismissed; the symbol is deselected by its value
     * in both the view model and the row adapter.
     */
    override fun removeFilter(filter: FilterTradesViewModel.FilterTradeItem) {

        viewModel.removeSymbol(filter.value)
        symbolsAdapter?.removeSymbol(filter.value)

        // The box is recomputed only while rows are shown; with an empty list it keeps the
        // unchecked, disabled state set by the observer.
        if (symbolsAdapter != null && symbolsAdapter!!.itemCount > 0) {
            selectAllCheckbox?.let {
                it.isChecked = viewModel.isAllSelected()
            }
        }

        viewModel.refreshSelection()
    }
}
