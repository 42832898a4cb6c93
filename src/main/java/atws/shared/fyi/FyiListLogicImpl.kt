/*
 * FYI list logic that builds the default table adapter over itself.
 */
package atws.shared.fyi

import android.app.Activity

class FyiListLogicImpl(provider: FyiScreen) : BaseFyiListLogic(provider) {
    override fun createAdapter(activity: Activity?, model: FyiListTableModel?): BaseFyiTableModelAdapter {
        // A null activity or model throws a NullPointerException here.
        return DefaultFyiTableModelAdapter(activity!!, this, model!!)
    }
}
