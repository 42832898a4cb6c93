/*
 * A single text item spanning a row; JvmName keeps the id getter from clashing with the overridden
 * getId().
 */
package atws.activity.layoutmanager.debug

internal data class TestFullScreenRow(
        @get:JvmName("itemId") val id: String,
        val value:  String
) : ILayoutManagerDebugItem {
    override fun getItemType(): ILayoutManagerDebugItem.ItemType = ILayoutManagerDebugItem.ItemType.FULL_SCREEN_ROW

    override fun getId(): String = id
}
