package atws.shared.fyi

import androidx.fragment.app.Fragment
import ab.BrandingText
import control.AppController

class NotificationTabsAdapter(provider: INotificationFragmentProvider, fragment: Fragment)
    : NotificationPagerAdapter(provider, fragment) {

    init {
        tabs.add(NotificationTab(NotificationMode.FYI))
        tabs.add(NotificationTab(NotificationMode.BULLETIN))

        if (AppController.getInstance().getAuthStateInstance().twsPushAllowed()) {
            tabs.add(NotificationTab(NotificationMode.TWS_PUSH))
        }
    }

    inner class NotificationTab(mode: NotificationMode) : NotificationPagerAdapter.NotificationTab(mode) {
        override val title: String
            get() = when (mode) {
                NotificationMode.BULLETIN -> bulletinsTitle!!
                NotificationMode.FYI -> fyiTitle!!
                NotificationMode.TWS_PUSH -> BrandingText.substitute("\${companyName}")!!
                else -> ""
            }

        override fun createFragment2(): Fragment {
            val fragmentProvider = provider as INotificationFragmentProvider
            return when (mode) {
                NotificationMode.BULLETIN -> fragmentProvider.bulletinFragment().fragment
                NotificationMode.TWS_PUSH -> fragmentProvider.twsPushFragment().fragment
                else -> super.createFragment2()
            }
        }
    }
}
