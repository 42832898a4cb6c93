/*
 * Builds a settings sub-screen from one of two preference XML files, inside a layout the subclass
 * names. onCreatePreferences points the preference manager at the app's stored settings file
 * before loading the XML, so the preferences read and write there. onCreateView inflates the
 * subclass layout and adds the superclass's list view into its setting_list_holder.
 */
package atws.activity.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import atws.app.R
import atws.shared.activity.config.SettingScreen
import atws.shared.persistent.PersistentSettings2

/**
 * A settings sub-screen: its preferences (stored in the app's settings store) inside the screen's
 * own layout.
 */
abstract class BaseSettingFragment : SharedPreferenceFragmentCompat() {

    @JvmField val m_logic = SettingsLogic()

    abstract fun layoutResId(): Int
    abstract fun screenType(): SettingScreen

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.sharedPreferencesName = PersistentSettings2.PREFS_NAME
        // Only SECURITY gets security_settings; every other screen type, NOTIFICATION included,
        // gets trading_settings.
        setPreferencesFromResource(if (screenType() == SettingScreen.SECURITY) R.xml.security_settings else R.xml.trading_settings, rootKey)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(layoutResId(), container, false)
        // The !! throws if the subclass layout has no setting_list_holder.
        val holder = root.findViewById<ViewGroup>(R.id.setting_list_holder)!!
        holder.addView(super.onCreateView(inflater, holder, savedInstanceState))
        return root
    }
}
