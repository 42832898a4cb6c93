/*
 * Backs a RecyclerView with one row per Item. Every position gets a Row built on setting_item that
 * holds this adapter and is bound to its Item. settingItems() gives three items in order: TRADING,
 * SECURITY and NOTIFICATION. openSetting unwraps a context down to its Activity and starts the
 * settings screen with the sub-screen whose id matches.
 */
package atws.activity.config

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import atws.app.R
import atws.shared.activity.config.SettingScreen
import atws.shared.util.BaseUIUtil

/**
 * The settings list (the settings screen opened from the nav menu): one row per sub-screen; a row
 * opens its sub-screen.
 */
class SettingsAdapter(private val items: List<Item>) : RecyclerView.Adapter<BaseSettingViewHolder>() {

    class Item(val screen: SettingScreen, private val icon: Int, private val titleRes: Int, private val descriptionRes: Int) {
        fun id(): String = screen.id
        fun iconRes(): Int = icon
        /**
         * hasTint is true for every item; Row's getIconTint supplies the theme's
         * colorControlNormal colors.
         */
        fun hasTint(): Boolean = true
        fun title(): Int = titleRes
        fun description(): Int = descriptionRes
    }

    /**
     * There is one view type, so every position gets a new Row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSettingViewHolder = Row(parent, this)

    override fun onBindViewHolder(holder: BaseSettingViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    /** Opens the settings sub-screen with the id over the screen of the context. */
    fun openSetting(context: Context, id: String) {
        var activity: Context = context
        // Walks down ContextWrapper base contexts until it reaches an Activity, such as a themed
        // wrapper around one. If the chain ends without an Activity, the cast below throws
        // ClassCastException.
        while (activity !is Activity && activity is ContextWrapper) {
            activity = activity.baseContext
        }
        // first throws NoSuchElementException when no SettingScreen has that id.
        SettingsActivity.startConfigurationActivityWithSubScreen(activity as Activity, SettingScreen.values().first { it.id == id })
    }

    private class Row(parent: ViewGroup, adapter: SettingsAdapter) : SettingItemViewHolder(parent, R.layout.setting_item, adapter) {
        override fun getIconTint(): ColorStateList? =
            BaseUIUtil.getAttrColorStateList(itemView.context, androidx.appcompat.R.attr.colorControlNormal)
    }

    companion object {
        /**
         * JvmStatic lets Java call settingItems() as a static method.
         */
        @JvmStatic
        fun settingItems(): List<Item> = listOf(
            Item(SettingScreen.TRADING, R.drawable.ic_settings, R.string.I17_TRADING_SETTINGS, R.string.settings_trading_description),
            Item(SettingScreen.SECURITY, R.drawable.ic_settings, R.string.I17_SECURITY_SETTINGS, R.string.settings_security_description),
            Item(SettingScreen.NOTIFICATION, R.drawable.ic_settings, R.string.NOTIFICATIONS, R.string.settings_notification_description))
    }
}
