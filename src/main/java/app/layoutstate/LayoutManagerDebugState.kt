/*
 * Read-only lists of debug items, header cells and column widths, with one mutable slot for a
 * pending row-click event.
 */
package app.layoutstate

import atws.activity.layoutmanager.debug.ILayoutManagerDebugHeaderCell
import atws.activity.layoutmanager.debug.ILayoutManagerDebugItem

data class LayoutManagerDebugState(
    val list: List<ILayoutManagerDebugItem>,
    val headerList: List<ILayoutManagerDebugHeaderCell>,
    val columnWidthList: List<*>,
    var rowClickedEvent: RowClickedEvent?,
)
