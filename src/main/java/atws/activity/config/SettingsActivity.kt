/*
 * Hosts the settings screens in a navigation host fragment and offers the entry point that opens
 * it on a chosen SettingScreen. The companion builds the intent with the screen id as an extra.
 * For a permanent-token session aimed at a screen that needs authentication, it first goes through
 * ActivityAuth and launches only after that. syncAutoReconnectPreference forwards to the shown
 * child when that child is a SecuritySettingFragment.
 */
package atws.activity.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import atws.shared.activity.base.ActivityAuth
import atws.app.R
import atws.shared.activity.configmenu.ConfigMenuSupport
import atws.shared.activity.config.SettingScreen
import atws.shared.app.BaseClient

class SettingsActivity : BaseSettingsActivity(), ConfigMenuSupport {

    override fun customTitleLayoutId(): Int {
        return R.layout.window_title_tws_settings
    }

    override fun configItemsPresent(): Boolean {
        return allowFeedback()
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        // The content view, fragment holder and app bar fields are set before the base setup runs,
        // and title handling is set up after it.
        setContentView(R.layout.settings)
        m_fragmentHolder = findViewById(R.id.nav_host_fragment)
        m_appbar = findViewById<ViewGroup>(R.id.appBarLayout)
        super.onCreateGuarded(savedInstanceState)
        setupTitleHandling()
    }

    override fun syncAutoReconnectPreference() {
        // Takes the nav host's primary child fragment; when nothing is shown or the child is
        // another type, the is check fails and nothing happens.
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                ?.childFragmentManager?.primaryNavigationFragment.let { f ->
                    if (f is SecuritySettingFragment) {
                        f.syncRequiredPreference()
                    }
                }
    }

    override fun dismissPageConfigurationDialog() {
        super.dismissPageConfigurationDialog()
    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun startConfigurationActivityWithSubScreen(
                activity: Activity,
                targetPreferenceScreen: SettingScreen,
                extras: Bundle? = null
        ) {
            // Only a permanent-token session opening a screen whose needAuthentication is true
            // waits for ActivityAuth; every other combination starts the activity at once.
            if (BaseClient.getInstance().isPermanentTokenSession && targetPreferenceScreen.needAuthentication()) {
                ActivityAuth.runAfterAuth(activity, null, { launchAfterAuth(activity, targetPreferenceScreen, extras, it as Context) }, null, null)
            } else {
                startSettingsIntent(activity, targetPreferenceScreen, extras)
            }
        }

        fun startSettingsIntent(activity: Activity, targetPreferenceScreen: SettingScreen, extras: Bundle?) {
            val intent = Intent(activity, SettingsActivity::class.java)
                    .putExtra("atws.configuration.settings_sub_screen", targetPreferenceScreen.id)
            if (extras != null) {
                // Caller extras are added after the sub-screen id, so an extra with the same key
                // replaces it.
                intent.putExtras(extras)
            }
            activity.startActivity(intent)
        }

        private fun launchAfterAuth(
                activity: Activity,
                targetPreferenceScreen: SettingScreen,
                extras: Bundle?,
                context: Context
        ) {
            startSettingsIntent(activity, targetPreferenceScreen, extras)
        }
    }
}
