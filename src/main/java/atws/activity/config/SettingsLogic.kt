package atws.activity.config

import androidx.preference.PreferenceGroup
import androidx.preference.TwoStatePreference
import atws.shared.persistent.PersistentSettings2

/**
 * Keeps the switches of the bound settings screen in step with the values the app stores.
 */
class SettingsLogic {
    private var m_fragment: BaseSettingFragment? = null
    private var m_loaded = false

    fun reset() {
        m_fragment = null
        m_loaded = false
    }

    fun bindFragment(fragment: BaseSettingFragment) {
        m_fragment = fragment
        refresh()
    }

    fun dispose() {
        m_fragment = null
    }

    /** Reads the stored values once. */
    fun loadSettings() {
        m_loaded = true
        refresh()
    }

    /** Sets each switch of the bound screen to its stored value (after loadSettings). */
    fun refresh() {
        val screen = m_fragment?.preferenceScreen ?: return
        if (m_loaded) {
            apply(screen)
        }
    }

    fun loadTradingData() = loadSettings()

    fun refreshTradingData() = refresh()

    private fun apply(group: PreferenceGroup) {
        for (i in 0 until group.preferenceCount) {
            val p = group.getPreference(i)
            if (p is PreferenceGroup) {
                apply(p)
            } else if (p is TwoStatePreference) {
                p.isChecked = PersistentSettings2.registry.getBoolean(p.key, p.isChecked)
            }
        }
    }
}
