/*
 * Debug screen showing a scrolling table with a separate header row. Both lists are laid out by
 * one shared RecyclerTableFragmentLogic, built from the view model's column widths.
 * onViewCreatedGuarded binds the views, builds that logic and wires the adapters and layout
 * managers. It then collects the view model's state while the view is started. render feeds rows
 * and header cells to the adapters, and for a row-click event it shows a toast and calls
 * resetState on the view model.
 */
package atws.activity.layoutmanager.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import atws.activity.base.BaseFragment
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.ui.recyclertable.TableContainerLayoutManager
import atws.shared.ui.recyclertable.TableRowLayoutManager
import atws.shared.util.BaseUIUtil
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.layoutstate.LayoutManagerDebugState
import org.json.JSONException
import recyclertable.RecyclerTableFragmentLogic
import recyclertable.TableItemDecoration

internal class LayoutManagerDebugFragment : BaseFragment<LayoutManagerDebugViewModel>() {

    companion object {
        fun create() = LayoutManagerDebugFragment()
    }

    private lateinit var rvList: RecyclerView
    private lateinit var rvHeader: RecyclerView
    private lateinit var headerAdapter: TestHeaderCellAdapter

    private lateinit var btnToggleMktData: Button

    private lateinit var recyclerTableFragmentLogic: RecyclerTableFragmentLogic

    private lateinit var layoutManagerDebugAdapter: LayoutManagerDebugAdapter

    override fun createSubscription(key: BaseSubscription.SubscriptionKey, vararg extraData: Any?): LayoutManagerDebugViewModel {
        return LayoutManagerDebugViewModel(key)
    }

    private fun assignViewReferences(rootView: View) {
        with(rootView) {
            btnToggleMktData = findViewById(R.id.btnToggleMktData)
            rvList = findViewById(R.id.rvList)
            rvHeader = findViewById(R.id.rvHeader)
        }
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {}

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_layout_manager_debug, container, false)
    }

    /**
     * Needs onViewCreatedGuarded to have run first, since the lateinit recyclerTableFragmentLogic
     * is only assigned there.
     */
    override fun onSaveInstanceGuarded(outState: Bundle) {
        super.onSaveInstanceGuarded(outState)
        recyclerTableFragmentLogic.saveInstanceState(outState)
    }

    @Throws(JSONException::class)
    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(view, savedInstanceState)

        assignViewReferences(view)

        // Result is discarded; the call only makes sure the view model exists before the lines
        // below read from it.
        getOrCreateSubscription()

        val availableWidth = BaseUIUtil.getAvailableWidth(activity)
        val tableSettings = getOrCreateSubscription().uiState.columnWidthList
        // The Bundle passed here is the one onSaveInstanceGuarded filled through
        // saveInstanceState, so the table logic can read back what it wrote.
        recyclerTableFragmentLogic = RecyclerTableFragmentLogic(rvList, rvHeader, availableWidth, tableSettings, savedInstanceState)

        // The cast throws ClassCastException at runtime unless the view model implements
        // LayoutManagerDebugAdapter.RowClickListener.
        layoutManagerDebugAdapter = LayoutManagerDebugAdapter(recyclerTableFragmentLogic, getOrCreateSubscription() as LayoutManagerDebugAdapter.RowClickListener)

        with(rvList) {
            itemAnimator = null
            setHasFixedSize(true)
            adapter = layoutManagerDebugAdapter
            // Rows and header both receive the same recyclerTableFragmentLogic, so they share one
            // set of column widths.
            layoutManager = TableContainerLayoutManager(recyclerTableFragmentLogic, view.context)
        }

        headerAdapter = TestHeaderCellAdapter()

        with(rvHeader) {
            itemAnimator = null
            setHasFixedSize(true)
            layoutManager = TableRowLayoutManager(recyclerTableFragmentLogic, true)
            adapter = headerAdapter
            addItemDecoration(TableItemDecoration(recyclerTableFragmentLogic, context))
        }

        // Renders the latest state while the view is at least started
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels an unfinished block when a newer state arrives.
                // repeatOnLifecycle stops collecting below STARTED and starts again when the view
                // returns to STARTED.
                getOrCreateSubscription().stateFlow.collectLatest { render(it) }
            }
        }

        btnToggleMktData.setOnClickListener {
            getOrCreateSubscription().toggleAutoRefresh()
        }
    }

    fun render(state: LayoutManagerDebugState) {
        layoutManagerDebugAdapter.submitList(state.list)
        headerAdapter.submitList(state.headerList)

        // When a row-click event is present, its message is shown as a toast, and resetState is
        // called right after.
        state.rowClickedEvent?.let {
            Toast.makeText(context, it.msg, Toast.LENGTH_SHORT).show()
            getOrCreateSubscription().resetState()
        }
    }
}
