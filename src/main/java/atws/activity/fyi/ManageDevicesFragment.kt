/*
 * Shows the user's devices in a RecyclerView and lets them switch into an edit mode and save
 * changes, with ManageDevicesSubscription holding the state. While the view is at least STARTED,
 * the fragment collects the subscription's view state and renders it. Each state carries one-shot
 * events for the device list and for the toolbar. render applies whichever events are set and then
 * asks the subscription to clear them, so a later emission does not apply them again. The toolbar
 * has two modes: in browse mode it shows a back icon and an Edit button when devices exist; in
 * edit mode it shows a close icon and a Done button that saves. Back in edit mode only leaves edit
 * mode.
 */
package atws.activity.fyi

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import atws.activity.base.BaseFragment
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.ui.TwsToolbar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import resources.StringResources

class ManageDevicesFragment : BaseFragment<ManageDevicesSubscription>() {

    /**
     * Enabled from creation; it is registered against viewLifecycleOwner, so it is removed when
     * the view is destroyed.
     */
    private val onBackPressedCallBack = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            processBackPress()
        }
    }

    /**
     * The first back press while editing only turns editing off; a back press in browse mode
     * closes the hosting activity.
     */
    private fun processBackPress() {
        val sub = getOrCreateSubscription()
        if (sub.getViewState().value.isEditing()) {
            sub.setEditing(false)
        } else {
            requireActivity().finish()
        }
    }

    /**
     * Set only between view creation and destruction, so render calls made without a view do
     * nothing to the list.
     */
    private var adapter: DeviceListAdapter? = null

    override fun loggerName(): String {
        return "ManageDevicesFragment"
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        getOrCreateSubscription()
    }

    override fun createSubscription(subscriptionKey: BaseSubscription.SubscriptionKey, vararg extraData: Any?): ManageDevicesSubscription {
        return ManageDevicesSubscription(subscriptionKey)
    }

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.manage_devices_fragment, container, false)
    }

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(view, savedInstanceState)

        val sub = getOrCreateSubscription()

        val newAdapter = DeviceListAdapter(sub)
        adapter = newAdapter

        view.findViewById<RecyclerView>(R.id.recycler).adapter = newAdapter

        // repeatOnLifecycle stops collecting when the view drops below STARTED and starts again on
        // return. collectLatest drops a render still in progress when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                getOrCreateSubscription().getViewState().collectLatest {
                    render(it)
                }
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallBack)
    }

    override fun onDestroyViewGuarded() {
        adapter = null
        super.onDestroyViewGuarded()
    }

    /**
     * Example: a state with a devices event and no toolbar event refreshes only the list and
     * clears only that event.
     */
    private fun render(state: ManageDevicesViewState) {
        if (state.getDevicesUpdatedEvent() != null) {
            // The list gets the visible devices, while the toolbar decides on the Edit button from
            // the full device list.
            adapter?.updateDevices(state.getVisibleDevices(), state.isEditing())
            getOrCreateSubscription().clearDevicesEvent()
        }
        if (state.getToolbarUpdatedEvent() != null) {
            updateToolbar(state.getDevices().isNotEmpty(), state.isEditing())
            getOrCreateSubscription().clearToolbarEvent()
        }
    }

    private fun updateToolbar(hasDevices: Boolean, isEditing: Boolean) {
        // The cast throws if this fragment is hosted by any other activity.
        val activity = requireActivity() as ManageDevicesActivity
        if (isEditing) {
            activity.setNavigationType(TwsToolbar.NavDefaultDrawable.CLOSE)
            activity.setTitle(StringResources.getString(R.string.EDIT_DEVICES))
            activity.removeToolbarToolView(EDIT_VIEW_TAG)
            // Checking first keeps repeated toolbar events from adding a second Done button.
            if (activity.findViewInToolbar(DONE_VIEW_TAG).isEmpty()) {
                activity.addToolbarCustomToolView(
                    R.layout.manage_devices_done_toolbar_button,
                    Gravity.CENTER, 0, 0, 0, 0,
                    DONE_VIEW_TAG
                )
            }

            // The listener is set again on every render, including on a button that already
            // existed.
            activity.findViewInToolbar(DONE_VIEW_TAG).forEach {
                it.setOnClickListener {
                    getOrCreateSubscription().saveDeviceChanges()
                }
            }
        } else {
            activity.setNavigationType(TwsToolbar.NavDefaultDrawable.BACK)
            activity.setTitle(StringResources.getString(R.string.MANAGE_DEVICES))
            activity.removeToolbarToolView(DONE_VIEW_TAG)
            if (hasDevices) {
                if (activity.findViewInToolbar(EDIT_VIEW_TAG).isEmpty()) {
                    activity.addToolbarCustomToolView(
                        R.layout.manage_devices_edit_toolbar_button,
                        Gravity.CENTER, 0, 0, 0, 0,
                        EDIT_VIEW_TAG
                    )
                }
            }
            activity.findViewInToolbar(EDIT_VIEW_TAG).forEach {
                it.setOnClickListener {
                    getOrCreateSubscription().setEditing(true)
                }
            }
        }
    }


    companion object {
        /**
         * Tags identify this fragment's custom toolbar views for lookup and removal.
         */
        private const val EDIT_VIEW_TAG = "ManageDevicesFragment.EDIT"
        private const val DONE_VIEW_TAG = "ManageDevicesFragment.DONE"
    }

}
