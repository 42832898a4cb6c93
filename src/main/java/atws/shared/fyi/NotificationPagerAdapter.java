/*
 * Supplies ViewPager2 pages and titles for notification tabs. Each BaseTab in m_tabs holds a
 * NotificationMode, and its list position is the page position, so the item count, fragment
 * creation, titles and mode lookups all index the same list. Only the FYI mode yields a fragment,
 * taken from the FyiFragmentProvider. Titles join a fixed label with a live count for the FYI,
 * bulletin and push tabs.
 */
package atws.shared.fyi;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import atws.activity.base.BaseFragment2;
import atws.shared.app.AppHost;

import branding.BrandingText;

import b7.NotificationSettings;

import java.util.ArrayList;
import java.util.List;

import atws.shared.dialogs.NavigationHolder;

import res.StringIds;

import utils.Logger2;

import resources.StringResources;

public abstract class NotificationPagerAdapter extends FragmentStateAdapter {
    /**
     * Both labels are read once from string resources when the class loads.
     */
    public static final String FYI_TITLE;
    public static final String BULLETIN_TITLE;
    public final List<BaseTab> m_tabs;
    public final FyiFragmentProvider m_fragmentProvider;
    public final AppHost m_appHost;

    public class BaseTab {
        public final NotificationMode m_mode;

        public BaseTab(NotificationMode mode) {
            this.m_mode = mode;
        }

        public Fragment createFragment2() {
            NotificationMode notificationMode = this.m_mode;
            Fragment fragment = null;
            if (notificationMode == NotificationMode.FYI) {
                BaseFragment2 bf = NotificationPagerAdapter.this.m_fragmentProvider.fyiFragment();
                if (bf != null) {
                    fragment = bf.getFragment();
                }
            } else {
                // A non-FYI mode gets no fragment: the warning is logged and null is returned.
                Logger2.warning(String.format("NotificationPagerAdapter: unknown Tab '%s'.", notificationMode));
            }
            return fragment;
        }

        public String getTitle() {
            String title = null;
            NotificationMode notificationMode = this.m_mode;
            if (notificationMode == NotificationMode.FYI) {
                // Titles start with a space and end with the count in brackets; an FYI count of 3
                // gives a space, the FYI label, then (3).
                title = String.format(" %s (%s)", NotificationPagerAdapter.FYI_TITLE, FyiUnreadCounterMgr.INSTANCE.getCountWithZero());
            } else if (notificationMode == NotificationMode.BULLETIN) {
                // With no app host the bulletin count falls back to 0.
                int bullCount = NotificationPagerAdapter.getAppHost(NotificationPagerAdapter.this) != null
                        ? NotificationPagerAdapter.getAppHost(NotificationPagerAdapter.this).getMessages().getBulletins().size() : 0;
                title = String.format(" %s (%s)", NotificationPagerAdapter.BULLETIN_TITLE, Integer.valueOf(bullCount));
            } else if (notificationMode == NotificationMode.TWS_PUSH) {
                // The push tab label is the branding text resolved from the companyName
                // placeholder; any other mode gets a null title.
                title = String.format(" %s (%s)", BrandingText.resolve("${companyName}"), Integer.valueOf(NotificationSettings.getInstance().messageCount()));
            }
            return title;
        }
    }

    static {
        FYI_TITLE = StringResources.getString(StringIds.fyi_title);
        BULLETIN_TITLE = StringResources.getString(StringIds.bulletins);
    }

    public NotificationPagerAdapter(FyiFragmentProvider fragmentProvider, Fragment activity) {
        super(activity);
        this.m_tabs = new ArrayList<>();
        this.m_fragmentProvider = fragmentProvider;
        // The app host is taken once at construction and may be null, which getTitle checks.
        this.m_appHost = NavigationHolder.getSessionController().getAppHost();
    }

    public static AppHost getAppHost(NotificationPagerAdapter adapter) {
        return adapter.m_appHost;
    }

    /**
     * Returns the index of the first tab with this mode, or -1 when none has it.
     */
    public int indexOfMode(NotificationMode mode) {
        for (int i = 0; i < this.m_tabs.size(); i++) {
            if (this.m_tabs.get(i).m_mode == mode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Out-of-range indexes give null instead of throwing.
     */
    public NotificationMode getModeAt(int index) {
        if (index >= 0 && index < this.m_tabs.size()) {
            return this.m_tabs.get(index).m_mode;
        }
        return null;
    }

    @Override
    public Fragment createFragment(int index) {
        // Unlike getModeAt, the index is not checked; one outside m_tabs throws
        // IndexOutOfBoundsException.
        return this.m_tabs.get(index).createFragment2();
    }

    @Override
    public int getItemCount() {
        return this.m_tabs.size();
    }

    public CharSequence getPageTitle(int position) {
        return this.m_tabs.get(position).getTitle();
    }
}
