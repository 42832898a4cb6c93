/*
 * A fixed header cell for the debug table, holding an id and its text.
 */
package atws.activity.layoutmanager.debug

internal data class TestHeaderCell(
        @get:JvmName("itemId") val id: String,
        val text: String
) : ILayoutManagerDebugHeaderCell {
    override fun getItemType(): ILayoutManagerDebugHeaderCell.ItemType = ILayoutManagerDebugHeaderCell.ItemType.HEADER_CELL

    /**
     * The property's getter is renamed itemId so that it does not clash with this getId override.
     */
    override fun getId(): String = id
}
