package atws.activity.layoutmanager.debug

internal data class TestCell(
        override val id: String,
        val value:  String,
        val mktDataValue: String
) : ILayoutManagerDebugCell {
    /**
     * This type is fixed, so TestCellAdapter always binds a TestCellHolder.
     */
    override val itemType: ILayoutManagerDebugCell.ItemType = ILayoutManagerDebugCell.ItemType.TEST_CELL
}
