/*
 * Sorts the given security types into two groups by their stored notified flag: group 0 holds
 * types still notified and group 1 holds masked ones. Every change writes the flag to
 * PersistentSettings3 and then calls rebuildGroups, which refills the same two lists in place, so
 * readers that hold the groups see the new contents. The order of items follows the order of the
 * secTypes list.
 */
package atws.activity.selectcontract

import atws.shared.persistent.PersistentSettings3
import atws.shared.sectype.SecurityType

class FilterLogic(private val secTypes: List<SecurityType>, private val storage: PersistentSettings3) {
    /*
     * Two groups of security types, split by their stored filter state.
     */
    val groups = listOf(
        SecTypeGroup(false),
        SecTypeGroup(true)
    )

    /**
     * Runs after groups is initialised because property initialisers and init blocks execute in
     * declaration order.
     */
    init {
        rebuildGroups()
    }

    /**
     * Resets the stored filter state of every security type and rebuilds the groups.
     */
    fun showAllSecTypes() {
        for (secType in secTypes) {
            // Marking every type notified puts all of them into group 0 once the groups are
            // rebuilt.
            storage.setNotified(secType, true)
        }
        rebuildGroups()
    }

    fun hasAvailable() = groups[0].items.isNotEmpty()

    fun hasAdded() = groups[1].items.isNotEmpty()

    fun toggleSecType(secType: SecurityType) {
        // Inverts the stored flag: a notified type becomes masked and moves to group 1, and a
        // masked one moves back to group 0.
        val hidden = !storage.isNotified(secType)
        storage.setNotified(secType, hidden)
        rebuildGroups()
    }

    fun rebuildGroups() {
        groups[0].items.clear()
        groups[1].items.clear()

        for (secType in secTypes) {
            val masked = !storage.isNotified(secType)
            // The item's selected flag equals masked, so all items in group 1 are selected and
            // none in group 0 are.
            val targetGroup = groups[if (masked) 1 else 0]
            val item = SecTypeItem(secType, secType.pluralDisplayName(), masked)
            targetGroup.items.add(item)
        }
    }

    class SecTypeGroup(val showAll: Boolean) {
        val items = mutableListOf<SecTypeItem>()
        val rowCount: Int
            get() {
                // For example, 3 items give 4 rows, and an empty group gives 0 rows with no
                // header.
                val count = items.size
                return if (count != 0) {
                    // add one for header
                    count + 1
                } else {
                    0
                }
            }
    }

    class SecTypeItem(val secType: SecurityType, val title: String, val selected: Boolean)
}
