package app.layoutstate

/**
 * Only rowClickedEvent is mutable, and equals/copy still include it.
 */
data class LayoutManagerDebugState(
    val list: List<*>,
    val headerList: List<*>,
    val columnWidthList: List<*>,
    var rowClickedEvent: RowClickedEvent?,
)
