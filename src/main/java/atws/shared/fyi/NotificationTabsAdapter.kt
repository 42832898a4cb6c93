/*
 * Builds the notification pager tabs and maps each tab's mode to its title and fragment.
 */
package atws.shared.fyi

import androidx.fragment.app.Fragment
import branding.BrandingText
import control.AppController

class NotificationTabsAdapter(provider: INotificationFragmentProvider, fragment: Fragment)
    : NotificationPagerAdapter(provider, fragment) {

    init {
        m_tabs.add(NotificationTab(NotificationMode.FYI))
        m_tabs.add(NotificationTab(NotificationMode.BULLETIN))

        // Tabs are ordered FYI, then bulletins, then the push tab, which is added only when the
        // auth state allows push.
        if (AppController.getInstance().getAuthStateInstance().twsPushAllowed()) {
            m_tabs.add(NotificationTab(NotificationMode.TWS_PUSH))
        }
    }

    inner class NotificationTab(mode: NotificationMode) : NotificationPagerAdapter.BaseTab(mode) {
        /**
         * The push tab is titled with the resolved company name. Any other mode gets an empty
         * title.
         */
        override fun getTitle(): String =
            when (m_mode) {
                NotificationMode.BULLETIN -> BULLETIN_TITLE!!
                NotificationMode.FYI -> FYI_TITLE!!
                NotificationMode.TWS_PUSH -> BrandingText.resolve("\${companyName}")!!
                else -> ""
            }

        override fun createFragment2(): Fragment {
            val fragmentProvider = m_fragmentProvider as INotificationFragmentProvider
            // FYI and any other mode fall back to the base pager's fragment creation.
            return when (m_mode) {
                NotificationMode.BULLETIN -> fragmentProvider.bulletinFragment().fragment
                NotificationMode.TWS_PUSH -> fragmentProvider.twsPushFragment().fragment
                else -> super.createFragment2()
            }
        }
    }
}
