/*
 * List logic for FYI screens that keeps the base behaviour but returns an
 * ImpactFyiTableModelAdapter, passing itself as the logic, when the base asks for an adapter.
 */
package app.fyi

import android.app.Activity
import atws.shared.fyi.BaseFyiListLogic
import atws.shared.fyi.BaseFyiTableModelAdapter
import atws.shared.fyi.FyiListTableModel
import atws.shared.fyi.FyiScreen

class ImpactFyiListLogic(provider: FyiScreen) : BaseFyiListLogic(provider) {
    override fun createAdapter(
        activity: Activity,
        tableModel: FyiListTableModel
    ): BaseFyiTableModelAdapter {
        return ImpactFyiTableModelAdapter(activity, this, tableModel)
    }
}
