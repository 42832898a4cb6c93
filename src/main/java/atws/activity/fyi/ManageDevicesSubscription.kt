/*
 * Loads push delivery preferences from the FYI handler, groups them by device name into
 * ManagedDevice rows and publishes them as ManageDevicesViewState through a MutableStateFlow.
 * subscribe starts the loading state and requests the preferences. Each fetch or remove callback
 * ends that state through refreshDevices. Edit mode works on a copy of the shown list:
 * removeDevice drops entries from the copy, and saveDeviceChanges asks the server to remove every
 * preference whose device name is gone. The copy becomes the shown list once the server confirms.
 * A switch toggle writes its flag into every preference with that device name and sends them.
 */
package atws.activity.fyi

import atws.activity.base.BaseFragment2
import atws.app.TwsApp
import atws.shared.activity.base.ActivityHolder
import atws.shared.activity.base.BaseSubscription
import atws.shared.app.BaseClient
import com.ibpush.service.PushRegistrationUtils
import feature.fyi.lib.model.DeliveryPrefs
import lorvavia.LocalDataStore
import ja.DeliveryPrefsFetchCallback
import ja.DeliveryPrefsUpdateCallback
import kotlinx.coroutines.flow.MutableStateFlow

class ManageDevicesSubscription(key: BaseSubscription.SubscriptionKey) : ActivityHolder(key) {
    val busyState: ActivityHolder.BusyState = BusyState()
    /**
     * Each change runs busyState.notifyChanged; subscribe and saveDeviceChanges start it, and
     * refreshDevices finishes it.
     */
    val refreshController: ActivityHolder.LoadingState = LoadingState(true, Runnable { busyState.notifyChanged() })
    /**
     * Raw preferences, possibly several per device name; buildDeviceList, updateDeviceSetting and
     * saveDeviceChanges all read from it.
     */
    private val devices = mutableListOf<DeliveryPrefs.DeliveryPreference>()
    private val viewStateFlow = MutableStateFlow<ManageDevicesViewState>(ManageDevicesViewState(emptyList(), mutableListOf(), false, null, null))

    val deliveryPrefsCallback: DeliveryPrefsFetchCallback = object : DeliveryPrefsFetchCallback {
        override fun onError(error: String?) {
            logger().err("deliveryPrefsCallback error(): $error")
            // A failed fetch still ends the loading state but leaves the device list as it was.
            refreshDevices()
        }

        override fun onLoaded(response: DeliveryPrefs.Response?) {
            refreshDevices()
            devices.clear()
            // A null response empties the list.
            devices.addAll(response?.preferences ?: emptyList())
            val currentDeviceId = LocalDataStore(TwsApp.instance()).getString("GcmRegistrationId")
            // A null response still publishes the empty list, but without the redraw events.
            viewStateFlow.value = viewStateFlow.value.copy(devices = buildDeviceList(PushRegistrationUtils.constructRegistrationId(currentDeviceId)), devicesUpdatedEvent = if (response != null) SessionContext() else null, toolbarUpdatedEvent = if (response != null) ToolbarUpdatedEvent() else null)
        }

        override fun onOk(permId: Int) {
            logger().log("deliveryPrefsCallback onOK(): $permId")
        }
    }

    private val deliveryPrefUpdateCallback: DeliveryPrefsUpdateCallback = object : DeliveryPrefsUpdateCallback {
        override fun onError(error: String?) {
            logger().err("deliveryPrefUpdateCallback error(): $error")
            // Reloads the preferences so the shown settings match what the server holds.
            subscribe()
        }

        override fun onOk(permId: Int) {
            logger().log("deliveryPrefUpdateCallback onOK(): $permId")
        }
    }

    private val deliveryPrefRemoveCallback: DeliveryPrefsUpdateCallback = object : DeliveryPrefsUpdateCallback {
        override fun onError(error: String?) {
            logger().err("deliveryPrefRemoveCallback error(): $error")
            refreshDevices()
        }

        override fun onOk(permId: Int) {
            logger().log("deliveryPrefRemoveCallback onOK(): $permId")
            refreshDevices()
            // Copied before the state is replaced, because the new state gets a fresh, empty
            // edited list.
            val editedDevices = viewStateFlow.value.getEditedDevices().toList()
            val currentDevices = editedDevices.map { it.name }.toSet()
            // Keeps only preferences whose device name is still in the edited list, to match what
            // the server removed.
            devices.removeIf { it.deviceName !in currentDevices }
            viewStateFlow.value = viewStateFlow.value.copy(devices = editedDevices, editedDevices = mutableListOf(), isEditing = false, devicesUpdatedEvent = SessionContext(), toolbarUpdatedEvent = ToolbarUpdatedEvent())
        }
    }

    override fun loggerName(): String {
        return "ManageDevicesSubscription"
    }

    override fun subscribe() {
        refreshController.start()
        BaseClient.getInstance().fyiHandlerField?.requestDeliveryPreferences(deliveryPrefsCallback)
    }

    override fun unsubscribe() {}

    override fun bindFragment(fragment: BaseFragment2) {
        super.bindFragment(fragment)
        // Fresh events make a newly bound fragment redraw both the list and the toolbar.
        viewStateFlow.value = viewStateFlow.value.copy(devicesUpdatedEvent = SessionContext(), toolbarUpdatedEvent = ToolbarUpdatedEvent())
    }

    /**
     * Example: preferences A (off, id x), A (on, id y) and B (off, id z) with current id y give A
     * (enabled, this device) then B (disabled); a group is enabled if any of its preferences is.
     */
    private fun buildDeviceList(currentDeviceId: String?): List<ManagedDevice> {
        val devicesByName = devices.groupBy { it.deviceName }

        return devicesByName.map {
            ManagedDevice(it.key, it.value.any { device -> device.isEnabled }, it.value.any { device -> (device as DeliveryPrefs.DeliveryMobilePreference).id == currentDeviceId })
        }.sortedWith(DeviceComparator())
    }

    fun removeDevice(device: ManagedDevice) {
        // Changes the edited list inside the current state without assigning a new value, so the
        // StateFlow emits nothing and the caller must refresh the view.
        viewStateFlow.value.getEditedDevices().remove(device)
    }

    fun setEditing(editing: Boolean) {
        // Entering edit mode copies the shown list so removals leave it untouched; leaving edit
        // mode throws the edits away.
        viewStateFlow.value = viewStateFlow.value.copy(editedDevices = if (editing) viewStateFlow.value.getDevices().toMutableList() else mutableListOf(), isEditing = editing, devicesUpdatedEvent = SessionContext(), toolbarUpdatedEvent = ToolbarUpdatedEvent())
    }

    fun refreshDevices() {
        refreshController.finish()
        notifyStateChanged()
    }

    fun clearDevicesEvent() {
        // Clears the event in place without emitting, so later copies of the state no longer carry
        // an event that was already handled.
        viewStateFlow.value.setDevicesUpdatedEvent(null)
    }

    fun getViewState(): MutableStateFlow<ManageDevicesViewState> = viewStateFlow

    fun clearToolbarEvent() {
        viewStateFlow.value.setToolbarUpdatedEvent(null)
    }

    fun updateDeviceSetting(device: ManagedDevice) {
        val devicePrefs = devices.filter { it.deviceName == device.name }
        // Every preference sharing the device name gets the same flag, matching how
        // buildDeviceList merged them.
        devicePrefs.forEach { it.isEnabled = device.updateEnabled }
        BaseClient.getInstance().fyiHandlerField?.updateDeliveryPreferences(devicePrefs, deliveryPrefUpdateCallback)
    }

    fun saveDeviceChanges() {
        val editedDevices = viewStateFlow.value.getEditedDevices().map { it.name }.toSet()
        // Example: preferences for names A, A and B with edited list [A] give one removal, the B
        // preference.
        val devicesToRemove = devices.filterNot { it.deviceName in editedDevices }
        if (devicesToRemove.isNotEmpty()) {
            BaseClient.getInstance().fyiHandlerField?.removeDeliveryPreferences(devicesToRemove, deliveryPrefRemoveCallback)
            // The loading state stays on until deliveryPrefRemoveCallback ends it.
            refreshController.start()
        } else {
            // Nothing to remove, so edit mode is left at once without a server call.
            viewStateFlow.value = viewStateFlow.value.copy(editedDevices = mutableListOf(), isEditing = false, devicesUpdatedEvent = SessionContext(), toolbarUpdatedEvent = ToolbarUpdatedEvent())
        }
    }
}
