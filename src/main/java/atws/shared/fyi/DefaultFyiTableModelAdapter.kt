/*
 * Configures the base FYI table adapter with the fyi_list_row layout and a row-holder factory that
 * shares the same list logic.
 */
package atws.shared.fyi

import android.app.Activity
import atws.shared.ui.table.TableModel
import res.LayoutIds

class DefaultFyiTableModelAdapter(
    context: Activity,
    fyiLogic: BaseFyiListLogic,
    savedModel: TableModel) : BaseFyiTableModelAdapter(
        context,
        fyiLogic,
        LayoutIds.fyi_list_row,
        FyiRowViewHolderFactory(fyiLogic),
        savedModel)
