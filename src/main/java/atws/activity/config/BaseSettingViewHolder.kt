package atws.activity.config

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the settings list; it shows the item that it is bound to.
 */
abstract class BaseSettingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(setting: SettingsAdapter.Item)
}
