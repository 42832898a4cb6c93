/*
 * Builds a notification centre: a TabLayout over a ViewPager2 whose pages are created by a
 * NotificationPagerAdapter. The adapter depends on whether impact mode is active. The adapter
 * builds its pages through the factory methods here, which keep references to the bulletin and
 * push pages. initFragments fills the same fields when the fragments already exist. Bulletin and
 * FYI updates refresh the tab titles and the bulletin count badge on the UI thread. Page selection
 * tells the bulletin page whether it is the one on screen.
 */
package atws.activity.fyi

import android.annotation.SuppressLint
import app.fyi.ImpactFyiFragmentLogic
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import atws.activity.base.BaseActivity
import atws.activity.base.BaseFragment2
import atws.activity.base.ToolbarHost
import atws.activity.bulletin.BulletinDetailsFragment
import atws.activity.config.SettingsActivity
import atws.activity.ibpush.TwsPushFragment
import atws.app.R
import atws.shared.activity.config.SettingScreen
import atws.shared.app.BaseTwsPlatform
import atws.shared.bulletin.BulletinsMessageHandler
import atws.shared.fyi.INotificationFragmentProvider
import atws.shared.fyi.NotificationMode
import atws.shared.fyi.NotificationPagerAdapter
import atws.shared.fyi.NotificationTabsAdapter
import atws.shared.ui.CounterBadgeTextView
import atws.shared.util.BaseUIUtil
import bulletin.BulletinViewer
import com.google.android.material.tabs.TabLayout
import control.ControlState
import com.google.android.material.tabs.TabLayoutMediator
import atws.shared.dialogs.NavigationHolder

class NotificationFragment : BaseNotificationFragment(), INotificationFragmentProvider {

    /**
     * Null until the view is created; updateTabs and updateBulletinsBadge return early while it is
     * null.
     */
    private var m_tabs: TabLayout? = null
    private var m_bulletinViewer: BulletinViewer? = null
    private var m_twsPushFragment: TwsPushFragment? = null

    override fun loggerName(): String {
        return "NotificationFragment"
    }

    override fun allowGlobalSearch(): Boolean {
        return false
    }

    @SuppressLint("MissingSuperCall")
    override fun allowFeedback(): Boolean {
        return false
    }

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        // Assigned before the super call, so m_tabs is already set for any of this class's
        // overrides that the base setup invokes.
        m_tabs = view.findViewById(R.id.tabs)
        super.onViewCreatedGuarded(view, savedInstanceState)
    }

    override fun createPagerAdapter(): NotificationPagerAdapter {
        // Both adapters receive this fragment twice: as the host fragment and as the page
        // provider.
        return if (ControlState.isImpactMode()) ImpactFyiFragmentLogic(this, this) else NotificationTabsAdapter(this, this)
    }

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.notification_center, container, false)
        return view
    }

    override fun onBulletinsUpdated(update: BulletinsMessageHandler?) {
        updateTabs()
    }

    override fun fyiUpdateArrived(arguments: Bundle?) {
        super.fyiUpdateArrived(arguments)
        updateTabs()
    }

    /**
     * Always returns true after refreshing the tabs.
     */
    fun onFyisUpdated(): Boolean {
        updateTabs()
        return true
    }

    /**
     * Bulletin and push pages are kept here; any other fragment is handed to the base class.
     */
    override fun initFragments(fragment: Fragment) {
        if (fragment is BulletinViewer) {
            m_bulletinViewer = fragment
        } else if (fragment is TwsPushFragment) {
            m_twsPushFragment = fragment
        } else {
            super.initFragments(fragment)
        }
    }

    override fun onPageSelectedInt(position: Int) {
        super.onPageSelectedInt(position)
        // tell the bulletin viewer whether its page is shown
        m_bulletinViewer?.run {
            // Example: with bulletins at index 1, selecting page 1 calls onScreen(true) and page 0
            // calls onScreen(false). A null index always gives false.
            val newsPosition: Int? = adapter?.indexOfMode(NotificationMode.BULLETIN)
            onScreen(newsPosition != null && position == newsPosition)
        }
    }

    override fun setupTabLayoutMediator(viewPager2: ViewPager2) {
        m_tabs?.run {
           // For each tab the callback inflates the tab item layout, sets the adapter's title and
           // colours the counter badge from the theme's bg_red attribute.
           val tabLayoutMediator =  TabLayoutMediator(this, viewPager2) { tab: TabLayout.Tab, position: Int ->
                tab.setCustomView(R.layout.tws_tab_item)
                tab.text = adapter?.getPageTitle(position)

                tab.customView?.findViewById<CounterBadgeTextView>(R.id.counter)?.also {
                    it.setBadgeColorResId(BaseUIUtil.getResIdFromAttribute(it.context, R.attr.bg_red))
                }
            }
            // Until attach is called, the tabs are not bound to the pager.
            tabLayoutMediator.attach()
        }
    }

    override fun bulletinFragment(): BaseFragment2 {
        val frag = BulletinDetailsFragment()
        frag.arguments = arguments
        // Both sides are nullable Ints. If m_tabs and the adapter are both null, null equals null,
        // so the page starts marked as on screen.
        frag.onScreen(m_tabs?.selectedTabPosition == adapter?.indexOfMode(NotificationMode.BULLETIN))
        m_bulletinViewer = frag
        return frag
    }

    override fun fyiFragment(): BaseFragment2? {
        // A new FYI page is made on every call and becomes the m_fyiProvider.
        val frag = FyiFragment()
        frag.arguments = arguments
        m_fyiProvider = frag
        return frag
    }

    override fun twsPushFragment(): BaseFragment2? {
        // The push page is created only once; later calls return the same instance.
        if (m_twsPushFragment == null) {
            val fragment = TwsPushFragment()
            fragment.arguments = arguments
            m_twsPushFragment = fragment
        }
        return m_twsPushFragment
    }

    override fun addConfigurationIcon(accessor: ToolbarHost): List<View> {
        // The base call's result is cast to List<View> without a type check.
        return accessor.addToolbarToolView(R.drawable.ic_settings, R.id.configure, "config") as List<View>
    }

    override fun onConfigureClicked() {
        SettingsActivity.startConfigurationActivityWithSubScreen(requireActivity(), SettingScreen.NOTIFICATION)
    }

    fun updateTabs() {
        // The toolbar icons are refreshed even when there are no tabs yet.
        BaseActivity.updateIconsVisibility(activity)
        val tabs = m_tabs?: return
        // Titles and the badge are changed in a block run through the platform's UI-thread helper,
        // since updates may arrive on other threads.
        BaseTwsPlatform.runOnUiThread {
            for (i in 0 until tabs.tabCount) {
                val tab = tabs.getTabAt(i)
                tab?.text = adapter?.getPageTitle(i)
            }
            updateBulletinsBadge()
        }
    }

    private fun updateBulletinsBadge() {
        val tabs = m_tabs?: return
        // A null adapter gives a null position, and the badge is left unchanged.
        val pagerPosition: Int? = adapter?.indexOfMode(NotificationMode.BULLETIN)
        pagerPosition?.let {
            // -1: no bulletins page
            if (it != -1) {
                tabs.getTabAt(pagerPosition)?.let { tab ->
                    tab.customView?.let { tabView ->
                        tabView.findViewById<CounterBadgeTextView>(R.id.counter)?.let { textView ->
                            val messages: BulletinsMessageHandler? = NavigationHolder.getSessionController().appHost?.messages
                            // If the app host or its bulletins are unavailable,
                            // the badge shows no number.
                            val newBulletinsCounter = messages?.bulletins?.size?.toString() ?: ""
                            // Example: three bulletins held by the app host show "3".
                            textView.text = newBulletinsCounter
                        }
                    }
                }
            }
        }
    }
}
