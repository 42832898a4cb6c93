package atws.activity.layoutmanager.debug

internal data class TestFullScreenRow(
        override val id: String,
        val value:  String
) : ILayoutManagerDebugItem {
    /**
     * This type is fixed, so the adapter routes these rows to FullScreenRowHolder.
     */
    override val itemType: ILayoutManagerDebugItem.ItemType = ILayoutManagerDebugItem.ItemType.FULL_SCREEN_ROW
}
