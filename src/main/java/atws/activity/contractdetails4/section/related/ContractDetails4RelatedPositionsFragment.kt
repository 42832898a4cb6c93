/*
 * Shows a contract's related positions as a fixed-column table inside a contract details section,
 * and hides the section when the record has no symbol. The fragment builds a row adapter around
 * the subscription's positions model, stores the adapter's model back into the subscription, and
 * reports the row count to a header view model it shares with the parent fragment. The nested
 * subscription outlives the views: it pauses the model on stop, pushes the current symbol and
 * refreshes on start, and sets the adapter as scroll controller when a fragment attaches. Row
 * clicks go through the subscription to open the tapped record's contract.
 */
package atws.activity.contractdetails4.section.related

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import atws.activity.base.BaseFragment2
import atws.activity.contractdetails.BottomSheetToHeaderViewModel
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails2.RelatedPositionRow
import atws.activity.contractdetails2.RelatedPositionsAdapter
import atws.activity.contractdetails4.ContractDetails4BaseFragment
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic
import atws.app.R
import atws.shared.activity.base.ActivityHolder
import atws.shared.activity.base.BaseSubscription
import atws.shared.ui.table.ActivityProvider
import atws.shared.ui.table.FixedColumnTableLayoutManager
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView
import atws.shared.ui.table.TableLayouts
import atws.shared.util.BaseUIUtil
import control.Record
import control.RecordUiCallback
import atws.shared.sectype.ContractDetailsNavigator
import resources.StringResources
import app.contractdetails.section.ContractDetailsSectionSubscription
import contractdetails.RelatedPositionsModel
import l8.StringUtils
import tables.ContractDetailsRowAdapter

class ContractDetails4RelatedPositionsFragment : ContractDetails4BaseFragment<ContractDetails4RelatedPositionsFragment.RelatedPositionsSubscription>() {

    private var headerViewModel: BottomSheetToHeaderViewModel? = null
    private var rootView: View? = null
    private var list: OneWayScrollPaceableRecyclerView? = null
    var adapter: RelatedPositionsAdapter? = null
    /**
     * -1 is a sentinel no row count can equal, so the first updateTableHeight call always
     * measures, even for zero rows.
     */
    private var lastPositionsNum = -1
    private var sectionTitle: View? = null
    private var sectionDivider: View? = null

    override fun loggerName() = "ContractDetails4RelatedPositionsFragment"

    override fun createSubscriptionImpl(key: BaseSubscription.SubscriptionKey, fragLogic: ContractDetails4SectionFragLogic, contractDetailsData: ContractDetailsData, vararg extraData: Any?) =
        RelatedPositionsSubscription(key, fragLogic, contractDetailsData, fragLogic.sectionDescriptor())

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A new layout manager is created on every configuration change, so table column widths
        // are worked out again for the new screen.
        list?.layoutManager = fixedColumnTableLayoutManager()
    }

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.contract_details_4_related_positions, container, false)!!
        rootView = view
        val parentFragment = requireParentFragment()
        // Scoped to the parent fragment, so the title state read here and the row count written in
        // updateFromRecordUi are shared with the header.
        headerViewModel = ViewModelProvider(parentFragment)[BottomSheetToHeaderViewModel::class.java]
        val subscription = getOrCreateSubscription() as RelatedPositionsSubscription
        val model = subscription.positionsModel
        val adapter = ContractDetailsRowAdapter(ActivityProvider.BaseActivityProvider(this),
            null, model, R.layout.cd_4_related_positions_row, StringResources.getDimensionPixelSize(R.dimen.general_gap), TableLayouts.getRelatedPositionsLayoutForCd4())
        this.adapter = adapter
        // From here on the subscription holds the adapter's model, so onStartExtra, onStopExtra
        // and updateFromRecordUi all act on the model the list shows.
        subscription.positionsModel = adapter.getModel()
        list = view.findViewById(R.id.related_positions_list)
        list!!.layoutManager = fixedColumnTableLayoutManager()
        list!!.setHasFixedSize(true)
        // updateTableHeight gives the list its full content height, so the list does not need to
        // scroll on its own.
        list!!.isNestedScrollingEnabled = false
        list!!.itemAnimator = null
        list!!.adapter = adapter
        list!!.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        list!!.setOnRowClickListener { position, _ ->
            subscription.openRecordAt(position)
        }
        // Stays hidden until updateFromRecordUi sees a non-empty symbol and a model.
        view.visibility = View.GONE
        sectionTitle = view.findViewById(R.id.section_title)
        sectionDivider = view.findViewById(R.id.section_divider)
        val headerViewModel = headerViewModel!!
        // Either LiveData changing re-runs the same visibility check, which reads both current
        // values.
        headerViewModel.titleMode.observe(viewLifecycleOwner) { handleVisibility() }
        headerViewModel.titleState.observe(viewLifecycleOwner) { handleVisibility() }
        return view
    }

    override fun onDestroyViewGuarded() {
        // Unpauses the model and resets the row-count sentinel, so a recreated view measures its
        // height again.
        adapter?.getModel()?.setPaused(false)
        lastPositionsNum = -1
        list?.adapter = null
        adapter = null
        super.onDestroyViewGuarded()
    }

    private fun fixedColumnTableLayoutManager() = FixedColumnTableLayoutManager(context, 0, 0)

    private fun handleVisibility() {
        val headerViewModel = headerViewModel ?: return
        val titleState = headerViewModel.titleState.value
        // With hidesWhenEmpty false the title always shows; with it true, a null state or a count
        // of 0 hides it, and a count of 2 shows it.
        val visible = !headerViewModel.hidesWhenEmpty ||
                (titleState != null && titleState.count > 0)
        BaseUIUtil.setVisible(sectionTitle, visible)
        BaseUIUtil.setVisible(sectionDivider, visible)
    }

    // Sizes the list to the summed height of all rows, recalculated only when the row count changes
    private fun updateTableHeight() {
        val table = list ?: return
        val adapter = adapter ?: return
        val size = adapter.getItemCount()
        if (size == lastPositionsNum) {
            return
        }
        lastPositionsNum = size
        val layoutParams = table.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Width is capped at the table's width; the height spec of 0 is UNSPECIFIED mode, so each
        // row takes its natural height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(table.width, View.MeasureSpec.AT_MOST)
        var totalHeight = 0;
        for (i in 0 until size) {
            // A fresh, unbound holder is measured for each row, so three rows of 48px set the
            // height to 144px.
            val holder = adapter.onCreateViewHolder(null, adapter.getItemViewType(i))
            holder.itemView.apply {
                measure(widthSpec, 0)
                totalHeight += measuredHeight
            }
        }
        layoutParams.height = totalHeight
        table.layoutParams = layoutParams
        table.requestLayout()
    }

    override fun updateFromRecordUi(record: Record, recordUiCallback: RecordUiCallback?) {
        val model = adapter?.getModel()
        val symbol = record.symbol()
        val rootView = rootView
        val headerViewModel = headerViewModel
        if (rootView == null || headerViewModel == null) return
        // A missing symbol or model hides the whole section and reports 0 rows to the header.
        if (!StringUtils.isNotEmpty(symbol) || model == null) {
            rootView.visibility = View.GONE
            headerViewModel.tableRowCount.value = 0
            return
        }
        rootView.visibility = View.VISIBLE
        var recordChanged = false
        subscription?.apply {
            // Counts as a change only while subscribed and when the symbol differs; after
            // onStopExtra clears recordSymbol, any non-null symbol differs.
            if (subscribed() && !StringUtils.isEqual(symbol, recordSymbol)) {
                recordChanged = true
            }
            recordSymbol = symbol
            model.updateRecordSymbol(symbol, recordChanged)
        }
        updateTableHeight()
        // The header gets the model's own count, which need not match the adapter's item count
        // used for the height.
        headerViewModel.tableRowCount.value = model.positionsCount()
    }

    class RelatedPositionsSubscription(key: BaseSubscription.SubscriptionKey, fragLogic: ContractDetails4SectionFragLogic, cdData: ContractDetailsData, sectionDescriptor: ContractDetails4SectionDescriptor) : ContractDetailsSectionSubscription(key, fragLogic, cdData, sectionDescriptor) {

        /**
         * Yields null when no fragment is given or its wrapped fragment is null.
         */
        fun adapterFor(fragment: BaseFragment2?) = (fragment?.fragment as ContractDetails4RelatedPositionsFragment?)?.adapter

        override fun loggerName() = "ContractDetails4RelatedPositionsSubscription"
        /**
         * On start, pushes the live record's symbol as changed and refreshes, but only when there
         * is both a symbol and a model.
         */
        override fun onStartExtra() {
            val symbol = dataSubscriber.record.symbol()
            val model = positionsModel
            if (StringUtils.isNotEmpty(symbol) && model != null) {
                model.updateRecordSymbol(symbol, true)
                model.refresh()
            }
        }

        override fun onStopExtra() {
            // Clearing the symbol means the first update after a restart is treated as a record
            // change.
            recordSymbol = null
            positionsModel?.setPaused(true)
        }

        override fun onStart() {
            // The attached fragment's adapter is stopped before the base start logic runs;
            // onFragmentAttached starts it again.
            adapterFor(fragment())?.stop()
            super.onStart()
        }

        override fun onFragmentAttached(fragment: BaseFragment2) {
            val adapter = adapterFor(fragment)
            positionsModel?.apply {
                // The adapter may be null here, and then it is passed on as a null scroll
                // controller.
                setScrollController(adapter)
                setScrollEnabled(true)
            }
            // The adapter is started only after the model has its scroll controller and scrolling
            // is enabled.
            adapter?.start()
            super.onFragmentAttached(fragment)
        }

        var recordSymbol: String? = null

        var positionsModel: RelatedPositionsModel? = null

        fun openRecordAt(position: Int) {
            // A missing adapter, row or record leaves the click doing nothing.
            val item = adapterFor(fragment())?.getItem(position) as RelatedPositionRow?
            val record = item?.record()
            if (record != null) {
                (fragment()?.activity as FragmentActivity?)?.also {
                    // Opens the contract by its conid-exchange and security type, with a default
                    // loading state.
                    ContractDetailsNavigator().openContractSimple(ActivityHolder.DefaultLoadingState(), it, record.conidExchange(), record.secType())
                }
            }
        }
    }
}
