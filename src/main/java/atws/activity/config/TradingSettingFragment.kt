/*
 * Sets up the trading settings screen. After the base setup it loads and refreshes trading data
 * through m_logic. It then attaches click handlers, found by preference key, that open trading
 * presets, the delivery page, or single sign-on pages for trading permissions and paper trading
 * reset. A key that is not present is skipped by the safe call. The FX precise orders switch is
 * locked when the registry reports that feature as off.
 */
package atws.activity.config

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import atws.activity.base.BaseActivity
import atws.activity.trades.TradingSettingsActivity
import atws.app.R
import atws.shared.activity.config.SettingScreen
import atws.shared.persistent.PersistentSettings2
import m7.ChartNavigator
import ssoserver.SsoAction
import resources.StringResources

class TradingSettingFragment : BaseSettingFragment() {

    override fun layoutResId(): Int = R.layout.simple_setting_fragment
    override fun screenType(): SettingScreen = SettingScreen.TRADING

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        m_logic.loadTradingData()
        m_logic.refreshTradingData()
        findPreference<Preference>("TRADING_SETTINGS")?.setOnPreferenceClickListener {
            // The cast throws if the host activity is not a BaseActivity.
            val activity = (requireActivity() as BaseActivity<*>)
            TradingSettingsActivity.openMainScreen(activity, StringResources.getString(R.string.TRADING_PRESETS))
            // Each handler returns false, so the listener reports the click as not handled.
            false
        }
        findPreference<Preference>("TradingPermissions")?.setOnPreferenceClickListener {
            // Builds the SSO action from positional arguments, with config set to
            // TradingPermissions as its only parameter.
            ChartNavigator.openSso(requireActivity(), SsoAction(
                    "AccountSettings",
                    "AM.LOGIN",
                    true,
                    mapOf("config" to "TradingPermissions"),
                    StringResources.getString(R.string.NAVMENU_TRADING_PERMISSIONS))
            )
            false
        }
        findPreference<Preference>("DELIVERY_INTENT")?.setOnPreferenceClickListener {
            val activity = (requireActivity() as BaseActivity<*>)
            TradingSettingsActivity.openDeliveryPage(activity)
            false
        }
        findPreference<Preference>("PAPER_TRADING_RESET")?.setOnPreferenceClickListener {
            ChartNavigator.openSso(requireActivity(), SsoAction.accountSettings()
                    .withParams(mapOf("config" to "PaperTradingReset"))
                    .withTitle(StringResources.getString(R.string.RESET_PAPER_BALANCES))
            )
            false
        }
        findPreference<TwoStatePreference>("ALLOW_FX_PRECISE_ORDERS")?.let {
            // Only disables; when the feature is on, the preference keeps whatever enabled and
            // selectable state it already has.
            if (!PersistentSettings2.registry.isFxPreciseOrdersEnabled) {
                it.isEnabled = false
                it.isSelectable = false
            }
        }
    }
}
