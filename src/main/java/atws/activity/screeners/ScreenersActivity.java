/*
 * Hosts one ScreenersFragment, and its nav menu button acts as back instead of opening the menu.
 */
package atws.activity.screeners;

import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;

public final class ScreenersActivity extends BaseSingleFragmentActivity<ScreenersFragment> {
    @Override
    public ScreenersFragment createFragment() {
        return new ScreenersFragment();
    }

    @Override
    public void onNavMenuClick(View view) {
        onBackPressed();
    }
}
