/*
 * A row of the debug table: an id and its cells in order.
 */
package atws.activity.layoutmanager.debug

internal data class TestRow(
        @get:JvmName("itemId") val id: String,
        val cells: List<ILayoutManagerDebugCell>
) : ILayoutManagerDebugItem {
    override fun getItemType(): ILayoutManagerDebugItem.ItemType = ILayoutManagerDebugItem.ItemType.TEST_ROW

    /**
     * The id getter's rename to itemId leaves getId free for this override.
     */
    override fun getId(): String = id
}
