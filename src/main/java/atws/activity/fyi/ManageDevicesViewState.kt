/*
 * Holds the device screen state: the shown device list, a mutable working copy used while editing,
 * the edit flag and two one-shot events. getVisibleDevices returns the working copy while editing.
 */
package atws.activity.fyi

data class ManageDevicesViewState(
    private val devices: List<ManagedDevice>,
    private val editedDevices: MutableList<ManagedDevice>,
    private val isEditing: Boolean,
    private var devicesUpdatedEvent: SessionContext?,
    private var toolbarUpdatedEvent: ToolbarUpdatedEvent?,
){
    fun getVisibleDevices(): List<ManagedDevice> = if (isEditing) editedDevices else devices
    fun getDevices() : List<ManagedDevice> = devices
    fun getDevicesUpdatedEvent() = devicesUpdatedEvent
    fun getEditedDevices() = editedDevices
    fun getToolbarUpdatedEvent() = toolbarUpdatedEvent
    fun isEditing() = isEditing

    /**
     * These setters mutate in place and emit nothing.
     */
    fun setDevicesUpdatedEvent(event: SessionContext?) {
        devicesUpdatedEvent = event
    }

    fun setToolbarUpdatedEvent(event: ToolbarUpdatedEvent?) {
        toolbarUpdatedEvent = event
    }
}
