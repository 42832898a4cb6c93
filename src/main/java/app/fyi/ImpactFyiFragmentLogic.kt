/*
 * Pager adapter for the FYI screen that registers a single tab, in NotificationMode.FYI, when
 * constructed.
 */
package app.fyi

import androidx.fragment.app.Fragment
import atws.shared.fyi.FyiFragmentProvider
import atws.shared.fyi.NotificationMode
import atws.shared.fyi.NotificationPagerAdapter

class ImpactFyiFragmentLogic(provider: FyiFragmentProvider, fragment: Fragment) : NotificationPagerAdapter(provider, fragment) {
    init {
        m_tabs.add(BaseTab(NotificationMode.FYI))
    }
}
