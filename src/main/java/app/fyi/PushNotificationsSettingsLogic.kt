/*
 * Settings logic for push notifications. The base adapter gets the push notification layout and
 * the manage devices layout, and the constructor wires the manage devices click. Each row the base
 * asks for becomes a PushNotificationsSettingsItem, which uses the impact_fyi_setting layout.
 */
package app.fyi

import android.content.Intent
import android.view.ViewGroup
import atws.app.R
import atws.shared.dialogs.NavigationHolder
import atws.shared.fyi.FyiFragmentHost
import atws.shared.fyi.CryptoUtils
import atws.shared.fyi.FyiSettingsAdapter
import ka.CheckScanParser

class PushNotificationsSettingsLogic
    (provider: FyiFragmentHost) : FyiSettingsAdapter(provider, R.layout.impact_fyi_settings_push_notifications, R.layout.impact_manage_devices_setting) {
    init {
        // The manage devices row opens the registry's manage devices screen.
        provider.findViewById(R.id.manage_devices_setting)?.setOnClickListener { view ->
            view.context.startActivity(Intent(view.context, NavigationHolder.getWebNavigation().manageDevicesActivityClass))
        }
    }

    override fun createRow(
        fyiConfig: CheckScanParser,
        configurationData: CryptoUtils.SettingsData,
        sectionData: CryptoUtils.SettingInfo,
        container: ViewGroup,
        listener: ValueChangeListener,
        provider: FyiFragmentHost
    ): FyiSettingRow {
        return PushNotificationsSettingsItem(
            fyiConfig,
            configurationData,
            sectionData,
            container,
            listener,
            provider
        )
    }

    // Differs from the base row only in the layout it reports; as an inner class it holds a
    // reference to the enclosing settings logic.
    inner class PushNotificationsSettingsItem
        (
        fyiConfig: CheckScanParser,
        configurationData: CryptoUtils.SettingsData, sectionData: CryptoUtils.SettingInfo, parent: ViewGroup,
        listener: ValueChangeListener, provider: FyiFragmentHost
    ) : FyiSettingRow(fyiConfig, configurationData, sectionData, parent, listener, provider) {
        override fun getLayoutResId(): Int {
            return R.layout.impact_fyi_setting
        }
    }
}
