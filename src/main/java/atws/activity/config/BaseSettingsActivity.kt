/*
 * Hosts one settings page chosen by the sub-screen extra. screen() matches the extra to a
 * SettingScreen id and defaults to TRADING. onCreateGuarded puts the matching fragment in
 * m_fragmentHolder, and setupTitleHandling puts the matching title in the toolbar. Both check the
 * raw extra first, so a missing extra gives the list and the Settings title rather than TRADING.
 */
package atws.activity.config

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import atws.activity.base.BaseActivity
import atws.activity.fyi.FyiSettingsFragment
import atws.app.R
import atws.shared.activity.config.AutoReconnectAware
import atws.shared.activity.config.SettingScreen
import atws.shared.activity.base.BaseSubscription

/**
 * Settings host: shows the sub-screen named by the extra atws.configuration.settings_sub_screen
 * (notification: the FYI settings) in m_fragmentHolder, and its title in the toolbar; without the extra
 * (the nav menu's Settings) the list of the sub-screens.
 */
abstract class BaseSettingsActivity : BaseActivity<BaseSubscription>(), AutoReconnectAware {

    /**
     * onCreateGuarded places no fragment while this is still null after super.onCreateGuarded.
     */
    @JvmField var m_fragmentHolder: View? = null
    @JvmField var m_appbar: ViewGroup? = null

    fun screen(): SettingScreen {
        val id = intent.getStringExtra("atws.configuration.settings_sub_screen")
        // For example, an unknown id gives TRADING, so TradingSettingFragment opens.
        return SettingScreen.values().firstOrNull { it.id == id } ?: SettingScreen.TRADING
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        val holder = m_fragmentHolder ?: return
        // On a restore the fragment manager brings back the earlier fragment, so none is added
        // again.
        if (savedInstanceState == null) {
            val fragment: Fragment = if (intent.getStringExtra("atws.configuration.settings_sub_screen") == null) SettingsListFragment() else when (screen()) {
                SettingScreen.SECURITY -> SecuritySettingFragment()
                // The FYI fragment receives all the intent's extras as its arguments.
                SettingScreen.NOTIFICATION -> FyiSettingsFragment().apply { arguments = intent.extras }
                else -> TradingSettingFragment()
            }
            // commitNow places the fragment before onCreateGuarded returns.
            supportFragmentManager.beginTransaction().replace(holder.id, fragment).commitNow()
        }
    }

    fun setupTitleHandling() {
        twsToolbar?.setTitleText(getString(if (intent.getStringExtra("atws.configuration.settings_sub_screen") == null) R.string.SETTINGS else when (screen()) {
            SettingScreen.SECURITY -> R.string.I17_SECURITY_SETTINGS
            SettingScreen.NOTIFICATION -> R.string.NOTIFICATIONS
            else -> R.string.I17_TRADING_SETTINGS
        }))
    }
}
