package atws.shared.fyi;

import atws.activity.base.BaseFragment2;

/**
 * Gives the pager of the notification screen its FYI list page.
 */
public interface FyiFragmentProvider {
    /**
     * The FYI list page, or null when there is none.
     */
    BaseFragment2 fyiFragment();
}
