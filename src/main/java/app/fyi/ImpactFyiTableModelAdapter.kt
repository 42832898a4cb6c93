/*
 * Table adapter for the FYI list that uses the impact_fyi_list_item layout and an
 * ImpactFyiRowHolderFactory built from the same logic, passing the given model through to the
 * base.
 */
package app.fyi

import android.app.Activity
import atws.app.R
import atws.shared.fyi.BaseFyiListLogic
import atws.shared.fyi.BaseFyiTableModelAdapter
import atws.shared.ui.table.TableModel

class ImpactFyiTableModelAdapter(
    context: Activity,
    fyiLogic: BaseFyiListLogic,
    savedModel: TableModel
) :
    BaseFyiTableModelAdapter(
        context,
        fyiLogic,
        R.layout.impact_fyi_list_item,
        ImpactFyiRowHolderFactory(
            fyiLogic
        ),
        savedModel
    )
