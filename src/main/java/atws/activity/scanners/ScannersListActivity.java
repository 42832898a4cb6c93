/*
 * Hosts one ScannersListFragment and shapes its window around openInRoot(). Opened as a navigation
 * root, it uses the plain 3-dot title, counts as navigation root and is opaque, and its nav button
 * opens the menu. Otherwise it shows back and search in the title, is transparent, and the nav
 * button goes back. Page config items come from the fragment.
 */
package atws.activity.scanners;

import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.ConfigItemsHost;
import atws.activity.base.NavMenuHost;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;

import java.util.List;

public class ScannersListActivity extends BaseSingleFragmentActivity<ScannersListFragment> implements ConfigItemsHost, NavMenuHost {
    @Override
    public ScannersListFragment createFragment() {
        return new ScannersListFragment();
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        // The host's config menu lists whatever the fragment builds, so the actions live in the
        // fragment.
        return fragment().configItemsList();
    }

    @Override
    public int customTitleLayoutId() {
        return openInRoot() ? R.layout.window_title_default_3dot : R.layout.window_title_default_back_search_3dot;
    }

    @Override
    public boolean isNavigationRoot() {
        return openInRoot();
    }

    @Override
    public boolean isTransparent() {
        return !openInRoot();
    }

    @Override
    public void onNavMenuClick(View view) {
        // The same button opens the nav menu only at root; elsewhere it acts as back, matching the
        // back-style title chosen above.
        if (openInRoot()) {
            super.onNavMenuClick(view);
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
