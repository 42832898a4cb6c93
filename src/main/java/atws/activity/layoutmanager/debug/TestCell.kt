/*
 * One immutable test cell; JvmName renames the id getter so it does not clash with the overridden
 * getId().
 */
package atws.activity.layoutmanager.debug

internal data class TestCell(
        @get:JvmName("itemId") val id: String,
        val value:  String,
        val mktDataValue: String
) : ILayoutManagerDebugCell {
    override fun getItemType(): ILayoutManagerDebugCell.ItemType = ILayoutManagerDebugCell.ItemType.TEST_CELL

    override fun getId(): String = id
}
