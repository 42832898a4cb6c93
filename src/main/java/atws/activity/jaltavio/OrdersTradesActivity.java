package atws.activity.jaltavio;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The orders and trades screen that the navigator's class registry names. Shortest form: the
 * screen's own content is not part of this build, so it never searches.
 */
public class OrdersTradesActivity extends BaseActivity<BaseSubscription> {

    private boolean m_searchMode;

    /**
     * Whether the screen shows its symbol search (navigation then opens a new screen instead of
     * reconfiguring this one).
     */
    public boolean isInSearchMode() {
        return m_searchMode;
    }

    public void setSearchMode(boolean searchMode) {
        m_searchMode = searchMode;
    }
}
