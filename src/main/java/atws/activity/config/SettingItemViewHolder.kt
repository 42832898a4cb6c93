/*
 * Base view holder for one setting row: it inflates the given layout and finds the logo, title and
 * description views. On bind it fills them from a SettingsAdapter.Item and sends row clicks to the
 * adapter's openSetting with the item's id. Subclasses only supply the icon tint.
 */
package atws.activity.config

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import atws.app.R
import utils.inflate

abstract class SettingItemViewHolder(
    parent: ViewGroup,
    layoutRes: Int,
    val m_adapter: SettingsAdapter
) : BaseSettingViewHolder(parent.inflate(layoutRes)) {

    val logoView: ImageView = itemView.findViewById(R.id.setting_logo)
    val titleView: TextView = itemView.findViewById(R.id.setting_title)
    val descriptionView: TextView = itemView.findViewById(R.id.setting_description)

    override fun bind(setting: SettingsAdapter.Item) {
        logoView.setImageResource(setting.iconRes())
        // Items without a tint get null, which clears a tint left behind by a recycled row.
        logoView.imageTintList = if (setting.hasTint()) getIconTint() else null
        titleView.setText(setting.title())
        descriptionView.setText(setting.description())
        itemView.setOnClickListener { m_adapter.openSetting(it.context, setting.id()) }
    }

    abstract fun getIconTint(): ColorStateList?
}
