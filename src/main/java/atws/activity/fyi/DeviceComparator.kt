/*
 * Sorts managed devices so the one flagged as this device comes first.
 */
package atws.activity.fyi

class DeviceComparator : Comparator<ManagedDevice> {
    override fun compare(a: ManagedDevice, b: ManagedDevice): Int = compareValues(b.thisDevice, a.thisDevice)
}
